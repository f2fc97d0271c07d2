package com.zalsabex.support.common.iab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's products (sku -> displayed price), in the order they were added.
 */
public class Inventory {

    private final Map<String, String> prices = new LinkedHashMap<>();

    public void addSku(String sku, String price) {
        // A sku added again keeps its place and takes the new price.
        prices.put(sku, price);
    }

    public List<String> getSkus() {
        // A fresh copy in insertion order; changing it leaves the inventory as is.
        return new ArrayList<>(prices.keySet());
    }

    public String getPrice(String sku) {
        // null for a sku never added.
        return prices.get(sku);
    }
}
