package com.zalsabex.support.common.event;

/**
 * In-app billing requests (GET_INVENTORY, PURCHASE_CONSUMABLE_ITEM) and their results.
 */
public enum IabAction {
    /**
     * The first four are results; the last two are requests.
     */
    INVENTORY_READY,
    INVENTORY_FAIL,
    PURCHASE_VERIFIED,
    PURCHASE_FAIL,
    GET_INVENTORY,
    PURCHASE_CONSUMABLE_ITEM
}
