package com.zalsabex.support.common.iab;

/**
 * A purchase as the store reported it, with the signed data its check uses.
 */
public class Purchase {

    private final String sku;
    private final String orderId;
    private final String originalJson;
    private final String signature;

    public Purchase(String sku, String orderId, String originalJson, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
