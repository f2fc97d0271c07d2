package com.zalsabex.okey.game.ui.table.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalsabex.okey.game.model.TileData;
import com.zalsabex.support.gdx.base.GdxGame;

/**
 * One okey tile, drawn from tiles.atlas: its face ("<color>_<value>", "joker" for a false joker)
 * or "back" while closed. The face follows tileData, which callers may replace. A draggable tile
 * hands its drop to TileController.tileOverlaps; a closable one flips on a tap.
 */
public class Tile extends Actor {

	/**
	 * When tileData is null, the back is drawn whatever isBack says.
	 */
	public TileData tileData;
	/** 4x4 at the tile centre: the single spot a drop lands on. */
	public final Rectangle centerInnerRect = new Rectangle();
	/** Half the tile's size around its centre: the rack slots a drop covers. */
	public final Rectangle centerOuterRect = new Rectangle();

	final TextureAtlas atlas = GdxGame.getInstance().assetModule.getAtlas("table/tiles.atlas");
	final TextureRegion back = atlas.findRegion("back");
	TextureRegion face;
	/**
	 * faceData is the tileData the face was looked up for, compared by identity. Assigning a new
	 * object triggers a new lookup, but changing fields of the same object does not.
	 */
	TileData faceData;
	boolean isBack, isDraggable, isClosable;
	TileController controller;

	final DragListener listener = new DragListener() {
		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
			if (!isDraggable) return;
			// Starting a drag stops any running glow or move and resets the tint. toFront draws
			// the tile above its siblings.
			clearActions();
			setColor(Color.WHITE);
			toFront();
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			// x and y are tile-local, so moving by the offset from the touch-down point keeps the
			// grabbed spot under the finger.
			if (isDraggable) moveBy(x - getTouchDownX(), y - getTouchDownY());
		}

		@Override
		public void dragStop(InputEvent event, float x, float y, int pointer) {
			if (!isDraggable) return;
			// The rects are refreshed at the drop position before the controller reads them.
			updateRects();
			// controller is set whenever isDraggable is true, since only draggable() turns it on.
			controller.tileOverlaps(Tile.this);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// A touch-up without a drag is a tap, which flips a closable tile. This check must run
			// before super.touchUp, which ends the drag state.
			if (!isDragging() && isClosable) isBack = !isBack;
			super.touchUp(event, x, y, pointer, button);
		}
	};

	public Tile(TileData tileData) {
		this.tileData = tileData;
		addListener(listener);
	}

	public static Tile newTile(TileData tileData) {
		return new Tile(tileData);
	}

	/** A closed tile with no data, e.g. the one flying from the pool to a bot. */
	public static Tile newBackTile() {
		Tile tile = new Tile(null);
		tile.isBack = true;
		return tile;
	}

	public void open() {
		isBack = false;
	}

	public void close() {
		isBack = true;
	}

	public boolean isBack() {
		return isBack;
	}

	public void closable() {
		isClosable = true;
	}

	public void notClosable() {
		isClosable = false;
	}

	/** Drops go to controller.tileOverlaps; the listener comes back if clearListeners took it. */
	public void draggable(TileController controller) {
		this.controller = controller;
		isDraggable = true;
		// The identity check keeps the listener from being added twice.
		if (!getListeners().contains(listener, true)) addListener(listener);
	}

	public void notDraggable() {
		isDraggable = false;
	}

	public void dispose() {
		clearActions();
		// This also removes the drag listener; draggable() adds it back.
		clearListeners();
	}

	/** Flashes red twice. */
	public void showWrongGlow() {
		// Each flash lasts 0.4 s, so the whole glow takes 0.8 s and ends white.
		addAction(Actions.repeat(2, Actions.sequence(
				Actions.color(Color.RED, 0.2f), Actions.color(Color.WHITE, 0.2f))));
	}

	void updateRects() {
		float w = getWidth(), h = getHeight(), cx = getX() + w / 2f, cy = getY() + h / 2f;
		// For example, a 40x54 tile at (100, 0) has its centre at (120, 27). The inner rect is
		// (118, 25, 4, 4) and the outer rect is (110, 13.5, 20, 27).
		centerInnerRect.set(cx - 2f, cy - 2f, 4f, 4f);
		centerOuterRect.set(cx - w / 4f, cy - h / 4f, w / 2f, h / 2f);
	}

	float centerX() {
		return getX() + getWidth() / 2f;
	}

	/** Dropped on the left half of other: other makes room by moving right. */
	public boolean overRight(Tile other) {
		return centerX() < other.centerX();
	}

	/** Dropped on the right half of other: other makes room by moving left. */
	public boolean overLeft(Tile other) {
		// This is exactly the opposite of overRight, so equal centres count as overLeft.
		return centerX() >= other.centerX();
	}

	/**
	 * The centre is still on other, so the tile may take other's slot and go before it; a centre
	 * past other's right edge is left to the next slot.
	 */
	public boolean beforeTile(Tile other) {
		return centerX() < other.getX() + other.getWidth();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion region = back;
		if (!isBack && tileData != null) {
			if (faceData != tileData) {
				faceData = tileData;
				face = atlas.findRegion(tileData.isJoker ? "joker" : tileData.color + "_" + tileData.value);
			}
			region = face;
		}
		Color color = getColor();
		// Alpha is multiplied by parentAlpha so a fading parent fades the tile too.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
	}
}
