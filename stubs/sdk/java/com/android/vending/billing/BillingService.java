// Stand-in for the Play billing service: a fixed product list with prices, and a purchase flow
// that answers "not paid" (an error result) unless a test has set the next purchase result.
package com.android.vending.billing;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ERROR = 6;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** A test clears this to make billing unavailable. */
    public static boolean available = true;

    private static final Map<String, String> PRODUCTS = new LinkedHashMap<>();
    static {
        PRODUCTS.put("gold_pack_1", "$0.99");
        PRODUCTS.put("gold_pack_2", "$2.99");
        PRODUCTS.put("gold_pack_3", "$4.99");
        PRODUCTS.put("gold_pack_4", "$9.99");
        PRODUCTS.put("gold_pack_5", "$19.99");
    }

    private static Intent nextPurchase;

    /** Products (sku -> price) among the asked ones that the service sells; null when unavailable. */
    public static Map<String, String> getSkuDetails(Iterable<String> skus) {
        if (!available)
            return null;
        Map<String, String> details = new LinkedHashMap<>();
        for (String sku : skus)
            if (PRODUCTS.containsKey(sku))
                details.put(sku, PRODUCTS.get(sku));
        return details;
    }

    /**
     * Runs the purchase flow for sku and returns the result data the flow sends back. Not paid
     * (RESULT_ERROR) unless a test set the next result with setNextPurchase.
     */
    public static Intent purchase(String sku) {
        Intent result = nextPurchase;
        nextPurchase = null;
        if (!available || result == null)
            result = new Intent().putExtra(RESPONSE_CODE, available ? RESULT_ERROR : RESULT_BILLING_UNAVAILABLE);
        return result;
    }

    /** For tests only: the next purchase answers paid with this purchase JSON and signature. */
    public static void setNextPurchase(String purchaseJson, String signature) {
        nextPurchase = new Intent().putExtra(RESPONSE_CODE, RESULT_OK)
                .putExtra(PURCHASE_DATA, purchaseJson).putExtra(DATA_SIGNATURE, signature);
    }

    /** Consumes a purchase so its product can be bought again. */
    public static boolean consume(String purchaseToken) {
        return available;
    }
}
