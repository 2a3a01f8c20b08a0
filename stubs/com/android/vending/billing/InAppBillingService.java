/* Stand-in for Google Play's billing service: no store or payment runs here. It answers unpaid: a
 * buy intent only opens the purchase dialog, and only a test's call to pay() completes a payment. */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {

	private final Context context;
	private final Map<String, String> owned = new LinkedHashMap<>(); // purchase token -> purchase data
	private String pending; // purchase data of the open dialog

	public InAppBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		pending = new JSONObject(Map.of("packageName", packageName, "productId", sku,
				"purchaseToken", UUID.randomUUID().toString(), "developerPayload", developerPayload)).toString();
		// No RESPONSE_CODE, unlike Play; getInt's default 0 reads as OK.
		Bundle bundle = new Bundle();
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	// the user pays in the open purchase dialog; returns the dialog's result data
	public Intent pay() throws JSONException {
		owned.put(new JSONObject(pending).getString("purchaseToken"), pending);
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", pending)
				.putExtra("INAPP_DATA_SIGNATURE", sign(pending));
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>(owned.values());
		ArrayList<String> signatures = new ArrayList<>();
		for (String purchase : data)
			signatures.add(sign(purchase));
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	// 8: item not owned
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) == null ? 8 : 0;
	}

	private static String sign(String data) {
		// A hash, not Play's RSA signature.
		return Integer.toHexString(data.hashCode());
	}
}
