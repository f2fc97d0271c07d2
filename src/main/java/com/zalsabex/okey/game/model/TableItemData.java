package com.zalsabex.okey.game.model;

/**
 * A food or drink item the user can buy for the table.
 */
public class TableItemData {
	/**
	 * Unlike the table models, this class is not Serializable.
	 */
	public String itemName;
	public long itemPrice;

	public TableItemData(String itemName, long itemPrice) {
		this.itemName = itemName;
		this.itemPrice = itemPrice;
	}
}
