/*
 * Store sub menu that slides in from below. Each opening clears the grid, shows a loading text and
 * posts a GET_INVENTORY event. The answer arrives through setProductViews, which rebuilds the
 * grid, or through showErrorMessage, which empties it. Every id that reaches clicked() is treated
 * as a SKU and posts a purchase event.
 */
package com.zalsabex.okey.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.module.StoreModule;
import com.zalsabex.support.common.event.IabAction;
import com.zalsabex.support.common.event.IabEvent;
import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.util.StringUtil;

import java.util.List;

/**
 * Slides up from below and asks for the inventory on every opening; lists the products (gold
 * amount and price, four a row) and a product's button asks to buy it.
 */
public class StoreMenu extends HomePanel {

	final Group products = new Group();
	final Label message;

	public StoreMenu() {
		submenu(bundle.get("Store"));
		setStartPosition(0, -sh);
		addActor(products);
		message = label(this, "", 14, 40, sh / 2 - 30, sw - 80, 60);
	}

	@Override
	public void onOpenStart() {
		products.clearChildren();
		message.setText(bundle.get("storeLoading"));
		MAct.getBus().postToMain(new IabEvent(IabAction.GET_INVENTORY));
	}

	public void setProductViews(Inventory inventory) {
		products.clearChildren();
		message.setText("");
		List<String> skus = inventory.getSkus();
		for (int i = 0; i < skus.size(); i++) {
			String sku = skus.get(i);
			// Four cards fit in a row, 110 apart, with the block roughly centred on sw/2, and each
			// row steps down 72 from the top. For example, i = 5 lands in column 1, row 1: x =
			// sw/2 - 108, y = sh - 184.
			float x = sw / 2 - 218 + (i % 4) * 110, y = sh - 112 - (i / 4) * 72;
			image(products, new Image(assetModule.skin.getDrawable("transparent_black")), x, y, 104, 66);
			image(products, new Image(commonAtlas.findRegion("gold")), x + 6, y + 38, 20, 20);
			label(products, StringUtil.reducedDecimal(StoreModule.getProductAmount(sku)), 14, x + 28, y + 36, 72, 24);
			button(products, sku, inventory.getPrice(sku), 12, x + 8, y + 6, 88, 26);
		}
	}

	public void showErrorMessage() {
		products.clearChildren();
		message.setText(bundle.get("storeErrorMessage"));
	}

	@Override
	void clicked(String sku) {
		MAct.getBus().postToMain(new IabEvent(IabAction.PURCHASE_CONSUMABLE_ITEM, sku));
	}
}
