/*
 * Wraps one IabAction with the payload its constructor was given. Each constructor fills one
 * payload, so the other getters return null, and amount stays 0 unless the purchase constructor
 * set it. Handlers read getAction() first to learn which getter holds data.
 */
package com.zalsabex.support.common.event;

import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.iab.Purchase;

/**
 * Bus event of in-app billing: a request (with a product id for a purchase) or a result.
 */
public class IabEvent {

    private final IabAction action;
    private Inventory inventory;
    private Purchase purchase;
    private String productId;
    /** Golds a verified purchase gave. */
    public long amount;

    /**
     * Every other constructor chains here, so action is always set and never changes.
     */
    public IabEvent(IabAction action) {
        this.action = action;
    }

    public IabEvent(IabAction action, Inventory inventory) {
        this(action);
        this.inventory = inventory;
    }

    public IabEvent(IabAction action, Purchase purchase, long amount) {
        this(action);
        this.purchase = purchase;
        this.amount = amount;
    }

    public IabEvent(IabAction action, String productId) {
        this(action);
        this.productId = productId;
    }

    public IabAction getAction() {
        return action;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getProductId() {
        return productId;
    }
}
