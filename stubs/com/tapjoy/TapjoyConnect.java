/* Stand-in for Tapjoy's SDK: the ad service can't be reached here. It connects once the main looper
 * runs; the offer wall is a log line. */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {

	private static TapjoyConnect instance;
	private String userId;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
		instance = new TapjoyConnect();
		// Always succeeds later; connectFail is never called.
		new Handler(Looper.getMainLooper()).post(notifier::connectSuccess);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	public void showOffers() {
		Log.i("Tapjoy", "offer wall opens for user " + userId);
	}
}
