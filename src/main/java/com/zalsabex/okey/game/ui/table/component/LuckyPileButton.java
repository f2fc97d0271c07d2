/*
 * Stacked-tile button that forwards its clicks to a ClickCallback. The Builder creates it in
 * with(), adds it to a scene in into(), and configures it in animate() and onClick(). bounds()
 * sizes it, which lays out the tiles through sizeChanged. The tiles and the label ignore touches,
 * so each click reaches the group's own listener.
 */
package com.zalsabex.okey.game.ui.table.component;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.util.Colors;

/**
 * The lucky pile beside the pool: three stacked backs with a "?" on top. A click (id "lucky")
 * asks for the rewarded video that draws a helpful tile. animate(true) bobs the top tile.
 */
public class LuckyPileButton extends GdxGroup {

	ClickCallback callback;
	final Tile[] tiles = {Tile.newBackTile(), Tile.newBackTile(), Tile.newBackTile()};
	final Label label = widgetModule.newLabel("?", 18);

	public LuckyPileButton() {
		for (Tile tile : tiles) {
			tile.setTouchable(Touchable.disabled);
			addActor(tile);
		}
		label.setAlignment(Align.center);
		label.setColor(Colors.COLOR_GOLD);
		label.setTouchable(Touchable.disabled);
		addActor(label);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Without a callback a click does nothing, not even the sound.
				if (callback == null) return;
				MGam.sound.playClick();
				callback.onButtonClick("lucky");
			}
		});
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Tile height is the smaller of the full height and 1.32 times the width, and the leftover
		// height splits into two equal steps. For example, w 40 and h 60 give th 52.8 and step
		// 3.6, so the tiles sit at y 0, 3.6 and 7.2, with the label on the top one.
		float w = getWidth(), th = Math.min(getHeight(), w * 1.32f), step = (getHeight() - th) / 2f;
		for (int i = 0; i < tiles.length; i++) {
			tiles[i].setBounds(0f, i * step, w, th);
		}
		label.setBounds(0f, 2f * step, w, th);
	}

	void animate(boolean animate) {
		// Clearing first means repeated calls never stack loops, and animate(false) stops a
		// running bob.
		tiles[2].clearActions();
		label.clearActions();
		if (!animate) return;
		tiles[2].addAction(forever(sequence(Actions.moveBy(0f, 3f, 0.5f), Actions.moveBy(0f, -3f, 0.5f))));
		label.addAction(forever(sequence(Actions.moveBy(0f, 3f, 0.5f), Actions.moveBy(0f, -3f, 0.5f))));
	}

	/** with() first; bounds() ends the chain and returns the button. */
	public static final class Builder {
		LuckyPileButton ui;

		public Builder with(GdxScene scene) {
			ui = new LuckyPileButton();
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

		public LuckyPileButton bounds(float x, float y, float w, float h) {
			ui.setBounds(x, y, w, h);
			return ui;
		}
	}
}
