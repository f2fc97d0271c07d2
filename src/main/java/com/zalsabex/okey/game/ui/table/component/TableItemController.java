package com.zalsabex.okey.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalsabex.okey.game.model.TableItemData;
import com.zalsabex.support.gdx.base.GdxGroup;

import java.util.List;

/**
 * Shows what the user treated the table to: the item's image beside every seat. A new item
 * replaces the previous one; clearItems empties the table at the end of a game.
 */
public class TableItemController extends GdxGroup {

	static final float SIZE = 24f;
	/** Offset of the item from each seat's place: beside or below it, clear of piles and bubbles. */
	static final float[][] OFFSETS = {{-SIZE - 2f, 9f}, {38f, -SIZE - 2f}, {-SIZE - 4f, 9f}, {38f, -SIZE - 2f}};

	final TextureAtlas itemAtlas = assetModule.getAtlas("table/items.atlas");

	public TableItemController() {
		// Item images never take touches, so taps pass through to the table beneath.
		setTouchable(Touchable.disabled);
	}

	public void newItem(TableItemData item) {
		// Only one item is shown at a time, so the old images are removed before the new ones are
		// added.
		clearItems();
		List<Vector2> points = SeatController.points(displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
		for (int i = 0; i < 4; i++) {
			Image image = new Image(itemAtlas.findRegion(item.itemName));
			// This group starts where TableScene puts it, so seat places are moved into it.
			image.setBounds(points.get(i).x + OFFSETS[i][0] - getX(), points.get(i).y + OFFSETS[i][1] - getY(), SIZE, SIZE);
			// Each image starts transparent and fades in seat by seat, 0.2 s apart. Seat 3 starts
			// at 0.6 s and is fully shown at 1.0 s.
			image.getColor().a = 0f;
			image.addAction(Actions.delay(i * 0.2f, Actions.fadeIn(0.4f)));
			addActor(image);
		}
	}

	public void clearItems() {
		clearChildren();
	}
}
