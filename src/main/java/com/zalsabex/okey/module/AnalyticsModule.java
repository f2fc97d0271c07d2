/*
 * Turns app events into category, action and label hits. send writes each hit to the debug log as
 * "category / action / label", adding " (non-interaction)" for passive hits such as screen views
 * and table levels.
 */
package com.zalsabex.okey.module;

import android.app.Activity;
import android.util.Log;

/**
 * Screen and event hits of the app; no analytics service is bundled, so each hit is logged.
 */
public class AnalyticsModule {

	private static final String TAG = "AnalyticsModule";

	public AnalyticsModule(Activity activity) {
	}

	/**
	 * A null label, as in screen hits, prints as "null" through string concatenation.
	 */
	public void send(String category, String action, String label, boolean nonInteraction) {
		Log.d(TAG, category + " / " + action + " / " + label + (nonInteraction ? " (non-interaction)" : ""));
	}

	public void eventHomeScreen() {
		send("Screen", "Home", null, true);
	}

	public void eventTableScreen() {
		send("Screen", "Table", null, true);
	}

	public void eventTableLabel(String label) {
		send("Table", "TableLevel", label, true);
	}

	public void eventTableItem(String label) {
		send("Table", "TableItem", label, false);
	}

	public void eventPrivacyPolicy(String action) {
		send("PrivacyPolicy", action, null, false);
	}

	public void eventDebug(String action, String label) {
		send("Debug", action, label, true);
	}

	/**
	 * The sku becomes the label of a user-initiated Store hit.
	 */
	public void eventStorePurchased(String sku) {
		send("Store", "Purchased", sku, false);
	}
}
