/*
 * Builds a fixed overlay once, in the constructor: a full-screen dim layer, a 240 by 130 panel
 * near the bottom right, a gold title, then one column per entry of ITEMS with its image, name and
 * price. A tap on an item image plays the click sound and passes that item to the listener set
 * through setTableItemMenuListener. A tap on the dim layer calls navigate. hide reuses
 * ShowTilesMenu.closeNow to skip the slide.
 */
package com.zalsabex.okey.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.game.model.TableItemData;
import com.zalsabex.okey.widget.FloatingGroup;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Food and drink menu above the item button: every item with its image, name and price. A tap on
 * an item tells the listener; a tap outside the panel closes the menu.
 */
public class TableItemMenu extends FloatingGroup {

	/** itemName is the region in table/items.atlas and, after "item_", the strings key. */
	public static final TableItemData[] ITEMS = {
			new TableItemData("tea", 20), new TableItemData("coffee", 50),
			new TableItemData("juice", 80), new TableItemData("cake", 150)};

	/**
	 * May stay null; item taps then only play the click sound.
	 */
	TableItemMenuListener listener;

	public interface TableItemMenuListener {
		void onTableItemClicked(TableItemData tableItemData);
	}

	public TableItemMenu() {
		// The slide runs between 20 units below the resting place and the resting place; closeNow
		// puts the menu back at the lower start point.
		setStartPosition(0f, -20f);
		setEndPosition(0f, 0f);
		// Sizes come from the viewport's world size once, when the menu is built.
		float w = displayModule.viewport.getWorldWidth(), h = displayModule.viewport.getWorldHeight();
		I18NBundle bundle = assetModule.getBundle("strings");
		TextureAtlas itemAtlas = assetModule.getAtlas("table/items.atlas");

		// This layer covers the whole world. The panel, title and labels are added later, so they
		// are hit first and a tap on them never reaches this layer; only taps outside the panel
		// close the menu.
		Image outside = new Image(assetModule.skin.getDrawable("transparent_black"));
		outside.setBounds(0f, 0f, w, h);
		outside.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				navigate();
			}
		});
		addActor(outside);

		// The panel's right edge is 10 units from the screen edge (w - 250 + 240) and its bottom
		// is 96 units up.
		float panelX = w - 250f, panelY = 96f;
		Image panel = new Image(assetModule.getTexture("home/popup_small.png"));
		panel.setBounds(panelX, panelY, 240f, 130f);
		addActor(panel);

		Label title = widgetModule.newLabel(bundle.get("tableItems"), 13);
		title.setBounds(panelX, panelY + 104f, 240f, 18f);
		title.setAlignment(Align.center);
		title.setColor(Colors.COLOR_GOLD);
		addActor(title);

		for (int i = 0; i < ITEMS.length; i++) {
			// A final copy, so each listener keeps its own item.
			final TableItemData item = ITEMS[i];
			// Columns are 52 apart, starting 20 into the panel. With four items the last column
			// starts at panelX + 176, and its 48-wide name ends at panelX + 224, inside the panel.
			float x = panelX + 20f + i * 52f;
			Image image = new Image(itemAtlas.findRegion(item.itemName));
			// The 40-unit image is inset 4 into the 48-unit column, which centres it above the
			// name and price.
			image.setBounds(x + 4f, panelY + 48f, 40f, 40f);
			image.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					MGam.sound.playClick();
					if (listener != null) listener.onTableItemClicked(item);
				}
			});
			addActor(image);

			Label name = widgetModule.newLabel(bundle.get("item_" + item.itemName), 9);
			name.setBounds(x, panelY + 32f, 48f, 14f);
			name.setAlignment(Align.center);
			addActor(name);

			Label price = widgetModule.newLabel(StringUtil.reducedDecimal(item.itemPrice), 10, assetModule.getFont());
			price.setBounds(x, panelY + 16f, 48f, 14f);
			price.setAlignment(Align.center);
			price.setColor(Colors.COLOR_GOLD);
			addActor(price);
		}
	}

	public void setTableItemMenuListener(TableItemMenuListener listener) {
		this.listener = listener;
	}

	/** Closes without the animation, e.g. when the game ends. */
	public void hide() {
		ShowTilesMenu.closeNow(this);
	}
}
