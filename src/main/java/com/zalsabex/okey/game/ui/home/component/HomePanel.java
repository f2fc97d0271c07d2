package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.event.ClickAction;
import com.zalsabex.okey.event.ClickEvent;
import com.zalsabex.okey.module.SoundModule;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.okey.widget.FloatingGroup;
import com.zalsabex.okey.widget.ImageTextButton;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Base of the home screen's groups: a FloatingGroup (hidden until navigate) with the looks the
 * menus share (full-screen sub menu, centred popup, bottom bar) and helpers for labels, images and
 * buttons. Labels and images take no touches, so a visible panel's own bounds swallow the taps
 * that reach no button. A click plays the click sound; "cancel" toggles the panel, an id naming a
 * ClickAction posts that ClickEvent to the main thread, any other id goes to clicked().
 */
class HomePanel extends FloatingGroup implements ClickCallback {

	final SoundModule soundModule = MGam.sound;
	final I18NBundle bundle = assetModule.getBundle("strings");
	final TextureAtlas commonAtlas = assetModule.getAtlas("common/common.atlas");
	/** World size. */
	final float sw = displayModule.viewport.getWorldWidth();
	final float sh = displayModule.viewport.getWorldHeight();

	/**
	 * Full-screen sub menu that fades in: background, gold title and a cancel button at the top
	 * right, as in SettingsMenu.
	 */
	void submenu(String title) {
		setSize(sw, sh);
		getColor().a = 0;
		image(this, new Image(assetModule.getTexture("common/submenu_bg.png")), 0, 0, sw, sh);
		label(this, title, 18, 0, sh - 32, sw, 30).setColor(Colors.COLOR_GOLD);
		// Its id "cancel" makes onButtonClick toggle this panel.
		icon(this, "cancel", "cancel_btn", sw - 44, sh - 46, 36, 36);
	}

	/**
	 * Dims the whole screen and returns the centred w x h popup box to fill.
	 */
	Group popup(float w, float h) {
		// The panel covers the whole screen, so taps outside the box reach no home button under
		// it.
		setSize(sw, sh);
		getColor().a = 0;
		image(this, new Image(assetModule.skin.getDrawable("transparent_black")), 0, 0, sw, sh);
		Group box = new Group();
		// Centred: in a world 800 x 480, a 260 x 140 box sits at (270, 170).
		box.setBounds((sw - w) / 2, (sh - h) / 2, w, h);
		addActor(box);
		image(box, new Image(assetModule.getTexture("home/popup_small.png")), 0, 0, w, h);
		return box;
	}

	/**
	 * A w x 36 bar on the bottom edge, shown at once; returns the invisible button over all of it.
	 */
	Actor bar(float w) {
		setSize(w, 36);
		// Visible at once, without the fade the other looks use.
		setVisible(true);
		image(this, new Image(assetModule.skin.getDrawable("transparent_black")), 0, 0, w, 36);
		Actor button = new Actor();
		button.setSize(w, 36);
		// Added after the background and before anything a subclass adds, so later children draw
		// above it.
		addActor(button);
		return button;
	}

	/** A centred, wrapped label. */
	Label label(Group into, String text, int size, float x, float y, float w, float h) {
		Label label = widgetModule.newLabel(text, size);
		label.setBounds(x, y, w, h);
		label.setAlignment(Align.center);
		label.setWrap(true);
		// Labels never take touches, so a label laid over a button leaves the button clickable.
		label.setTouchable(Touchable.disabled);
		into.addActor(label);
		return label;
	}

	<T extends Actor> T image(Group into, T image, float x, float y, float w, float h) {
		image.setBounds(x, y, w, h);
		image.setTouchable(Touchable.disabled);
		into.addActor(image);
		return image;
	}

	/** A button drawing the common atlas region; its clicks come to this panel. */
	ImageTextButton icon(Group into, String id, String region, float x, float y, float w, float h) {
		return new ImageTextButton.Builder().create().into(into).buttonId(id).bounds(x, y, w, h)
				.imageEnabled(commonAtlas.findRegion(region)).click(this);
	}

	/** A red button with a text. */
	ImageTextButton button(Group into, String id, String text, int size, float x, float y, float w, float h) {
		ImageTextButton button = icon(into, id, "red_btn", x, y, w, h);
		button.setText(text, size);
		return button;
	}

	/** Opens the panel on top of the others unless it is open. */
	public void show() {
		// Raised even when already open, so a repeat call only brings it to the front.
		toFront();
		if (!isOpened()) navigate();
	}

	/**
	 * Closes through navigate() so isOpened follows; navigate's own call (isOpened already false)
	 * runs the close animation.
	 */
	@Override
	public void close() {
		if (isOpened()) navigate();
		else super.close();
	}

	@Override
	public void onButtonClick(String id) {
		soundModule.playClick();
		// The cancel button is reachable only while the panel is open, so this toggle closes it.
		if (id.equals("cancel")) {
			navigate();
			return;
		}
		// An id equal to a ClickAction name is always posted and never reaches clicked().
		for (ClickAction action : ClickAction.values()) {
			if (action.name().equals(id)) {
				MAct.getBus().postToMain(new ClickEvent(action));
				return;
			}
		}
		// Any remaining id; the default clicked() ignores it.
		clicked(id);
	}

	/** Clicks of the panel's own buttons. */
	void clicked(String id) {
	}
}
