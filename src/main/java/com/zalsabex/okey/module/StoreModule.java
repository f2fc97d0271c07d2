package com.zalsabex.okey.module;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.BillingService;
import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.iab.Purchase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Map;

/**
 * Gold packs bought through the billing service. A purchase counts only when its signature
 * checks against the store's public key (SHA1withRSA over the purchase JSON); it is then consumed
 * so the pack can be bought again.
 */
public class StoreModule {

	private static final String TAG = "StoreModule";
	/** Request code of the purchase flow's result. */
	private static final int RC_PURCHASE = 10001;

	private static final String[] SKUS = {"gold_pack_1", "gold_pack_2", "gold_pack_3", "gold_pack_4", "gold_pack_5"};
	/**
	 * This array is matched to SKUS by index, so both must keep the same length and order.
	 */
	private static final long[] AMOUNTS = {10000, 35000, 75000, 200000, 500000};

	private OnStoreModuleListener listener;
	private String publicKey;
	private String pendingSku;

	/** Gold of a pack; 0 for an unknown sku. */
	public static long getProductAmount(String sku) {
		// For example, "gold_pack_3" is index 2, which gives 75000.
		int i = Arrays.asList(SKUS).indexOf(sku);
		return i < 0 ? 0 : AMOUNTS[i];
	}

	public void setModuleListener(OnStoreModuleListener listener) {
		this.listener = listener;
	}

	/** Keeps the public key for verifying later purchases and reports the packs with prices. */
	public void getInventory(Activity activity, String publicKey) {
		// The key is stored even without a listener, so verify() has it later.
		this.publicKey = publicKey;
		if (listener == null)
			return;
		Map<String, String> details = BillingService.getSkuDetails(Arrays.asList(SKUS));
		// Null details count as an inventory failure.
		if (details == null) {
			listener.onInventoryFail();
			return;
		}
		Inventory inventory = new Inventory();
		for (Map.Entry<String, String> entry : details.entrySet())
			inventory.addSku(entry.getKey(), entry.getValue());
		listener.onInventoryReady(inventory);
	}

	/** The billing service answers at once with the result data Play sends to onActivityResult. */
	public void purchaseConsumableItem(Activity activity, String id) {
		// The requested sku is kept so the result can be matched against it.
		pendingSku = id;
		onActivityResult(RC_PURCHASE, Activity.RESULT_OK, BillingService.purchase(id));
	}

	/** True when the result belongs to the purchase flow (and was handled here). */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_PURCHASE)
			return false;
		String sku = pendingSku;
		// pendingSku is cleared at once, so a second result for the same flow compares productId
		// against null and fails.
		pendingSku = null;
		if (listener == null)
			return true;
		Purchase purchase = null;
		String token = null;
		try {
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getIntExtra(BillingService.RESPONSE_CODE, -1) == BillingService.RESULT_OK) {
				String json = data.getStringExtra(BillingService.PURCHASE_DATA);
				JSONObject fields = new JSONObject(json);
				token = fields.optString("purchaseToken");
				// A purchase counts only when productId matches the requested sku and
				// purchaseState is 0. A missing field or parse error leaves purchase null.
				if (fields.getString("productId").equals(sku) && fields.optInt("purchaseState") == 0)
					purchase = new Purchase(sku, json, data.getStringExtra(BillingService.DATA_SIGNATURE));
			}
		} catch (Exception e) {
			Log.w(TAG, "bad purchase data: " + e);
		}
		if (purchase == null) {
			listener.onPurchaseFail();
			return true;
		}
		listener.onPurchaseVerificationStarted(purchase);
		// && short-circuits, so an unverified purchase is never consumed. A failed consume also
		// reports a failure.
		if (verify(purchase.getOriginalJson(), purchase.getSignature()) && BillingService.consume(token))
			listener.onPurchaseVerified(purchase);
		else
			listener.onPurchaseFail();
		return true;
	}

	private boolean verify(String json, String signature) {
		try {
			// The key and signature are both Base64. Any decoding, key or signature error counts
			// as not verified.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			verifier.update(json.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "purchase not verified: " + e);
			return false;
		}
	}

	public void dispose() {
		// After dispose, purchase results are still claimed (true is returned) but nobody is told.
		listener = null;
		publicKey = null;
		pendingSku = null;
	}

	public interface OnStoreModuleListener {
		void onInventoryReady(Inventory inventory);

		void onInventoryFail();

		void onPurchaseVerificationStarted(Purchase purchase);

		void onPurchaseVerified(Purchase purchase);

		void onPurchaseFail();
	}
}
