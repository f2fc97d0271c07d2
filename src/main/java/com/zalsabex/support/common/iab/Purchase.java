package com.zalsabex.support.common.iab;

/**
 * A purchase as the store reported it, with the signed data its check uses.
 */
public class Purchase {

    /**
     * All fields are final, so a Purchase never changes after it is built.
     */
    private final String sku;
    private final String originalJson;
    private final String signature;

    /**
     * Nothing is checked here; null values are kept as given.
     */
    public Purchase(String sku, String originalJson, String signature) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
