package com.zalsabex.okey.game.ui.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.support.gdx.base.GdxGroup;

/**
 * Modal message over the whole screen: a panel with the message and either one OK button
 * (showMessageOnly) or accept and cancel (showWithMessage, navigate). Add it to its parent
 * before showing it. A permanent popup is only hidden when closed, so navigate can show it
 * again; any other removes itself.
 */
public class MessagePopup extends GdxGroup {

	public interface MessagePopupListener {
		void onMessagePopupAccept(MessagePopup popup);

		void onMessagePopupCancel(MessagePopup popup);
	}

	final TextureAtlas commonAtlas = assetModule.getAtlas("common/common.atlas");
	final Label label;
	final TextButton okButton, acceptButton, cancelButton;
	MessagePopupListener listener;
	boolean isPermanent;
	boolean isMessageOnly;

	public MessagePopup() {
		// The popup covers the world size as it is at construction.
		float w = displayModule.viewport.getWorldWidth(), h = displayModule.viewport.getWorldHeight();
		I18NBundle bundle = assetModule.getBundle("strings");
		setBounds(0f, 0f, w, h);

		// Catches every touch outside the panel, so the screen below waits for an answer.
		Image bg = new Image(assetModule.skin.getDrawable("transparent_black"));
		bg.setBounds(0f, 0f, w, h);
		addActor(bg);

		Image panel = new Image(assetModule.getTexture("home/popup_small.png"));
		// A 280 by 150 panel, centred horizontally, with its middle 9 above the screen centre.
		panel.setBounds(w / 2f - 140f, h / 2f - 66f, 280f, 150f);
		addActor(panel);

		label = widgetModule.newLabel("", 16);
		label.setBounds(panel.getX() + 24f, panel.getY() + 24f, panel.getWidth() - 48f, panel.getHeight() - 40f);
		label.setWrap(true);
		label.setAlignment(Align.center);
		addActor(label);

		// The buttons sit 14 below the panel's bottom edge.
		float y = panel.getY() - 14f;
		// OK is 80 wide and centred; No and Yes are 80 wide on either side of a 20 gap.
		okButton = button(bundle.get("popupOk"), w / 2f - 40f, y, true);
		cancelButton = button(bundle.get("popupNo"), w / 2f - 90f, y, false);
		acceptButton = button(bundle.get("popupYes"), w / 2f + 10f, y, true);

		// Hidden until a show method runs.
		setVisible(false);
	}

	private TextButton button(String text, float x, float y, final boolean isAccept) {
		TextButton button = widgetModule.newTextButton(text, 14, assetModule.getFont(),
				commonAtlas.findRegion("red_btn"), commonAtlas.findRegion("red_btn_pressed"));
		button.setBounds(x, y, 80f, 28f);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MGam.sound.playClick();
				// Closes before calling the listener, so the listener can show a permanent popup
				// again.
				close();
				if (listener == null) return;
				if (isAccept) {
					listener.onMessagePopupAccept(MessagePopup.this);
				} else {
					listener.onMessagePopupCancel(MessagePopup.this);
				}
			}
		});
		addActor(button);
		return button;
	}

	public void setMessage(String message) {
		label.setText(message);
	}

	/** Point size of the message text (16 by default). */
	public void setLabelSize(int size) {
		// Scales by fontScaleSize, so size is in the same units as the size passed to newLabel.
		label.setFontScale(displayModule.fontScaleSize * size);
	}

	public void setIsPermanent(boolean isPermanent) {
		this.isPermanent = isPermanent;
	}

	public void setPopupListener(MessagePopupListener listener) {
		this.listener = listener;
	}

	/** One OK button; OK counts as accept. */
	public void showMessageOnly(String message) {
		setMessage(message);
		isMessageOnly = true;
		show();
	}

	public void showWithMessage(String message) {
		setMessage(message);
		isMessageOnly = false;
		show();
	}

	/** Shows the popup with the message set before, or closes it when it is showing. */
	public void navigate() {
		if (isVisible()) {
			close();
		} else {
			// Reuses the last message and the button layout chosen by isMessageOnly.
			show();
		}
	}

	private void show() {
		okButton.setVisible(isMessageOnly);
		acceptButton.setVisible(!isMessageOnly);
		cancelButton.setVisible(!isMessageOnly);
		// toFront keeps the popup above actors that were added to the parent after it.
		toFront();
		setVisible(true);
		// Clears a running fade so that each show starts from transparent.
		clearActions();
		getColor().a = 0f;
		addAction(Actions.fadeIn(0.2f));
	}

	private void close() {
		if (isPermanent) {
			setVisible(false);
		} else {
			// Detached from its parent; it must be added again before another show.
			remove();
		}
	}
}
