// Stand-in for the GameAnalytics SDK: nothing is sent; each event is logged and kept in EVENTS.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each method only turns its arguments into one text entry for record; no configuration or
 * initialization state is kept or checked.
 */
public class GameAnalytics {

    /** Every call, as text, in order (tests read it). */
    public static final List<String> EVENTS = new ArrayList<>();

    private static void record(String event) {
        EVENTS.add(event);
        Log.d("GameAnalytics", event);
    }

    public static void configureAvailableResourceCurrencies(String... currencies) {
        record("currencies " + Arrays.toString(currencies));
    }

    public static void configureAvailableResourceItemTypes(String... itemTypes) {
        record("itemTypes " + Arrays.toString(itemTypes));
    }

    public static void configureBuild(String build) {
        record("build " + build);
    }

    /**
     * secretKey is ignored.
     */
    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        record("initialize " + gameKey);
    }

    public static void addDesignEventWithEventId(String eventId) {
        record("design " + eventId);
    }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, double amount, String itemType, String itemId) {
        record("resource " + flowType + " " + currency + " " + amount + " " + itemType + " " + itemId);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression1, String progression2, String progression3) {
        record("progression " + status + " " + progression1 + " " + progression2 + " " + progression3);
    }
}
