package com.zalsabex.okey.game.ui.table.component;

import android.util.SparseArray;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey.widget.FloatingGroup;

import java.util.List;

/**
 * In double mode: slides down from above the screen and lists every seat's discards, one row per
 * seat (you, right, top, left), the newest last. A tap closes it.
 */
public class ShowTilesMenu extends FloatingGroup {

	/**
	 * Each tile column is TILE_WIDTH plus a 1-unit gap, so one tile takes 21 units of a row.
	 */
	static final float TILE_WIDTH = 20f, TILE_HEIGHT = 27f;

	final I18NBundle bundle = assetModule.getBundle("strings");
	final Image background = new Image(assetModule.skin.getDrawable("transparent_black"));
	final Group rows = new Group();

	public ShowTilesMenu() {
		setStartPosition(0f, displayModule.viewport.getWorldHeight());
		setEndPosition(0f, 100f);
		addActor(background);
		// The rows take no touches, so a tap anywhere on the panel lands on the panel's own click
		// listener and closes it.
		rows.setTouchable(Touchable.disabled);
		addActor(rows);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				navigate();
			}
		});
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		background.setSize(getWidth(), getHeight());
	}

	/** Rebuilds the rows from the table's discard piles (seat -> tiles); a long pile shows its end. */
	public void updateTiles(SparseArray<List<Tile>> movedTilesMap) {
		rows.clearChildren();
		float rowHeight = getHeight() / 4f;
		// This is how many tiles fit after the 64-unit label column. For example, a width of 400
		// gives (400 - 64) / 21 = 16 tiles.
		int fit = (int) ((getWidth() - 64f) / (TILE_WIDTH + 1f));
		for (int i = 0; i < 4; i++) {
			// Rows run top-down, so seat 0 takes the top quarter. The tile is centred vertically
			// in its row.
			float y = getHeight() - (i + 1) * rowHeight + (rowHeight - TILE_HEIGHT) / 2f;
			Label label = widgetModule.newLabel(bundle.get("showTilesSeat" + i), 10);
			label.setBounds(6f, y, 54f, TILE_HEIGHT);
			rows.addActor(label);

			List<Tile> tiles = movedTilesMap.get(i);
			// Only the last fit tiles are shown, so the newest discards stay visible. from is 0
			// when the whole pile fits.
			int from = Math.max(0, tiles.size() - fit);
			for (int j = from; j < tiles.size(); j++) {
				// New actors are built from the data because adding the table's own tile actors
				// here would pull them out of their piles.
				Tile tile = Tile.newTile(tiles.get(j).tileData);
				tile.setBounds(64f + (j - from) * (TILE_WIDTH + 1f), y, TILE_WIDTH, TILE_HEIGHT);
				rows.addActor(tile);
			}
		}
	}

	/** Closes without the slide, e.g. when the game ends. */
	public void closeImmediate() {
		closeNow(this);
	}

	/**
	 * Runs a pending slide to its end first, so its callback clears the panel's animation guard,
	 * then hides the panel at its start place.
	 */
	static void closeNow(FloatingGroup panel) {
		panel.act(1f);
		// A panel that is already closed is left where it is.
		if (!panel.isOpened()) return;
		panel.setIsOpened(false);
		panel.setVisible(false);
		panel.setPosition(panel.getStartPos().x, panel.getStartPos().y);
	}
}
