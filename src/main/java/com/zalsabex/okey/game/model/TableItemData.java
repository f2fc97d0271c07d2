package com.zalsabex.okey.game.model;

import java.io.Serializable;

/**
 * A food or drink item the user can buy for the table.
 */
public class TableItemData implements Serializable {
	public String itemName;
	public long itemPrice;

	public TableItemData(String itemName, long itemPrice) {
		this.itemName = itemName;
		this.itemPrice = itemPrice;
	}
}
