/*
 * Lays out a red background, the indicator tile and a caption whenever the button's size changes,
 * choosing side-by-side or stacked from the aspect ratio. Only the group has a click listener; the
 * tile and caption are untouchable. The Builder creates the button, can add it to a scene and set
 * the pulse and callback, and bounds sizes it last, which triggers the layout.
 */
package com.zalsabex.okey.game.ui.table.component;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.base.GdxScene;

/**
 * Offer to watch a rewarded video for a new indicator: a red button with the current indicator
 * tile and a caption, click id "watch". Wide bounds put the tile left of the caption, narrow
 * ones above it. animate(true) keeps the tile pulsing.
 */
public class WatchChangeButton extends GdxGroup {

	final String buttonId;
	ClickCallback callback;
	boolean isEnabled = true;
	final Image background = new Image(assetModule.getAtlas("common/common.atlas").findRegion("red_btn"));
	/**
	 * With no data the tile draws its back until setIndicator gives it a face.
	 */
	final Tile indicator = Tile.newBackTile();
	final Label label;

	WatchChangeButton(String buttonId, int fontSize) {
		this.buttonId = buttonId;
		addActor(background);
		indicator.setTouchable(Touchable.disabled);
		addActor(indicator);
		label = widgetModule.newLabel(assetModule.getBundle("strings").get("watchChange"), fontSize);
		label.setAlignment(Align.center);
		label.setTouchable(Touchable.disabled);
		addActor(label);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A disabled button, or one without a callback, makes no sound either.
				if (!isEnabled || callback == null) return;
				MGam.sound.playClick();
				callback.onButtonClick(buttonId);
			}
		});
	}

	public WatchChangeButton() {
		this("watch", 10);
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		float w = getWidth(), h = getHeight();
		// Wide means wider than 1.5 times the height. For example, at 120x40 the tile is 30 high
		// and 22.2 wide at (8, 5), and the caption fills the remaining 85.8 units. At 46x46 the
		// tile is 23 high, centred at x 14.49, y 19, with the caption 17 high below it.
		boolean wide = w > h * 1.5f;
		float th = wide ? h - 10f : h * 0.5f, tw = th * 0.74f;
		background.setSize(w, h);
		indicator.setBounds(wide ? 8f : (w - tw) / 2f, wide ? 5f : h - th - 4f, tw, th);
		// Set after setBounds, because the centre origin depends on the new size; it makes the
		// pulse scale around the middle.
		indicator.setOrigin(Align.center);
		label.setBounds(wide ? tw + 10f : 0f, wide ? 0f : 2f, wide ? w - tw - 12f : w, wide ? h : h - th - 6f);
	}

	public void setIndicator(TileData tileData) {
		// Tile.draw looks up a new face whenever the tileData object changes, so swapping it is
		// enough.
		indicator.tileData = tileData;
		indicator.open();
	}

	/** A disabled button is dimmed and ignores clicks. */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
		// The group's alpha dims every child through parentAlpha.
		getColor().a = isEnabled ? 1f : 0.5f;
	}

	void animate(boolean animate) {
		// Clearing first keeps repeated calls from stacking pulses; one pulse cycle takes one
		// second.
		indicator.clearActions();
		if (animate) indicator.addAction(forever(sequence(scaleTo(1.12f, 1.12f, 0.5f), scaleTo(1f, 1f, 0.5f))));
	}

	/** with() first; bounds() ends the chain and returns the button. */
	public static final class Builder {
		WatchChangeButton ui;

		/**
		 * Each call starts a new button, dropping any the builder held.
		 */
		public Builder with(GdxScene scene) {
			ui = new WatchChangeButton();
			return this;
		}

		public Builder into(GdxScene scene) {
			scene.addActor(ui);
			return this;
		}

		public Builder animate(boolean animate) {
			ui.animate(animate);
			return this;
		}

		public Builder onClick(ClickCallback callback) {
			ui.callback = callback;
			return this;
		}

		/**
		 * A new actor has zero size, so the layout in sizeChanged first runs here.
		 */
		public WatchChangeButton bounds(float x, float y, float w, float h) {
			ui.setBounds(x, y, w, h);
			return ui;
		}
	}
}
