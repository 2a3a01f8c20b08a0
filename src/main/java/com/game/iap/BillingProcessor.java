/*
 * Binds to Play's billing service when constructed. On connection the handler hears
 * onBillingInitialized, the owned purchases are reloaded, and then onPurchaseHistoryRestored
 * follows. purchase launches Play's buy intent, and the activity must pass the result to
 * handleActivityResult, which records the purchase in _owned. consumePurchase and the reload also
 * work through _owned, and caught exceptions reach the handler as error 6.
 */
package com.game.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Client of Google Play's in-app billing service, version 3; keeps the owned purchases by product id.
 * Play's response codes: 0 is OK, 1 a cancelled purchase, 6 an error. The license key is not used.
 */
public class BillingProcessor {

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();

		void onPurchaseHistoryRestored();
	}

	public static final int PURCHASE_FLOW_REQUEST_CODE = 2061;

	private final Activity _activity;
	private final IBillingHandler _handler;
	/**
	 * Insertion-ordered, so listOwnedProducts follows the order in which purchases were loaded or
	 * bought; storing a product id again replaces its details.
	 */
	private final LinkedHashMap<String, TransactionDetails> _owned = new LinkedHashMap<>();
	private IInAppBillingService _service;
	private final boolean _bound;

	private final ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			_service = IInAppBillingService.Stub.asInterface(service);
			_handler.onBillingInitialized();
			// Reloaded before onPurchaseHistoryRestored so that the handler then sees the owned
			// list; onBillingInitialized comes first, while the list may still be empty.
			loadOwnedPurchasesFromGoogle();
			_handler.onPurchaseHistoryRestored();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Until it reconnects, each service call below throws and is reported to the handler
			// as error 6.
			_service = null;
		}
	};

	public BillingProcessor(Activity activity, String licenseKey, IBillingHandler handler) {
		_activity = activity;
		_handler = handler;
		_bound = activity.bindService(bindIntent(), _connection, Context.BIND_AUTO_CREATE);
	}

	private static Intent bindIntent() {
		return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
	}

	public static boolean isIabServiceAvailable(Context context) {
		return !context.getPackageManager().queryIntentServices(bindIntent(), 0).isEmpty();
	}

	public void release() {
		if (_bound)
			_activity.unbindService(_connection);
	}

	public void purchase(Activity activity, String productId, String developerPayload) {
		try {
			Bundle bundle = _service.getBuyIntent(3, activity.getPackageName(), productId, "inapp", developerPayload);
			// Bundle.getInt gives 0 when the key is absent, so a bundle without RESPONSE_CODE
			// counts as OK.
			int response = bundle.getInt("RESPONSE_CODE");
			if (response != 0) {
				_handler.onBillingError(response, null);
				return;
			}
			PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_FLOW_REQUEST_CODE, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			_handler.onBillingError(6, e);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_FLOW_REQUEST_CODE)
			return false;
		// A null result intent counts as a cancel, code 1; an intent without RESPONSE_CODE counts
		// as 0.
		int response = data == null ? 1 : data.getIntExtra("RESPONSE_CODE", 0);
		try {
			if (resultCode != Activity.RESULT_OK || response != 0)
				_handler.onBillingError(response, null);
			else {
				String productId = addOwned(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				_handler.onProductPurchased(productId, _owned.get(productId));
			}
		} catch (JSONException e) {
			_handler.onBillingError(6, e);
		}
		// Returns true for every result with the purchase request code, failed ones included, so
		// the caller knows the result was handled here.
		return true;
	}

	public void consumePurchase(String productId) {
		try {
			// The token comes from the stored purchase JSON; an unknown product id gives null
			// here, which throws and ends as error 6.
			String token = new JSONObject(_owned.get(productId).purchaseInfo.responseData).getString("purchaseToken");
			int response = _service.consumePurchase(3, _activity.getPackageName(), token);
			// Only a zero reply drops the product, so after a failed consume it stays listed as
			// owned.
			if (response == 0)
				_owned.remove(productId);
			else
				_handler.onBillingError(response, null);
		} catch (Exception e) {
			_handler.onBillingError(6, e);
		}
	}

	public void loadOwnedPurchasesFromGoogle() {
		try {
			Bundle bundle = _service.getPurchases(3, _activity.getPackageName(), "inapp", null);
			List<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			List<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Cleared first, so purchases consumed elsewhere vanish; a failure partway through
			// leaves only the purchases added before it.
			_owned.clear();
			for (int i = 0; i < data.size(); i++)
				addOwned(data.get(i), signatures.get(i));
		} catch (Exception e) {
			_handler.onBillingError(6, e);
		}
	}

	public List<String> listOwnedProducts() {
		return new ArrayList<>(_owned.keySet());
	}

	public TransactionDetails getPurchaseTransactionDetails(String productId) {
		return _owned.get(productId);
	}

	private String addOwned(String responseData, String signature) throws JSONException {
		// Throws JSONException when the data lacks productId; callers report that as error 6.
		String productId = new JSONObject(responseData).getString("productId");
		_owned.put(productId, new TransactionDetails(responseData, signature));
		return productId;
	}
}
