package com.zalsabex.okey.game.ui.table.component;

import com.badlogic.gdx.math.Vector2;
import com.zalsabex.okey.widget.ClickCallback;
import com.zalsabex.support.gdx.base.GdxScene;

/**
 * The same offer as a small square beside the pool, shown at the start of a new game the user
 * plays first; click id "watch2".
 */
public class WatchChangeButton2 extends WatchChangeButton {

	/**
	 * A square is not wide, so the tile sits above the caption.
	 */
	public static final Vector2 SIZE = new Vector2(46f, 46f);

	public WatchChangeButton2() {
		// A smaller font size is used for the small square.
		super("watch2", 7);
	}

	/** with() first; bounds() ends the chain and returns the button. */
	public static final class Builder {
		WatchChangeButton2 ui;

		public Builder with(GdxScene scene) {
			// This builds the subclass, so bounds() returns a WatchChangeButton2.
			ui = new WatchChangeButton2();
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

		public WatchChangeButton2 bounds(float x, float y, float w, float h) {
			ui.setBounds(x, y, w, h);
			return ui;
		}
	}
}
