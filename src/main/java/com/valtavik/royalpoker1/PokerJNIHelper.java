/*
 * Static entry points for the native game: device and app queries, a storage path, a persistent
 * device identifier, vibration, URL opening, the Tapjoy offer wall and user id, and purchase calls
 * forwarded to the Poker activity. Methods that touch the activity need init to have run first.
 */
package com.valtavik.royalpoker1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;

import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public class PokerJNIHelper {
	
	private static final String UUID_KEY = "uuid"; 
	private static Poker _activity;
	
	public static void init(Poker activity) {
		_activity = activity;
	}
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getAppVersionCode() {
		int versionCode = 0;
		
		ApplicationInfo ai   = _activity.getApplicationContext().getApplicationInfo();
		PackageManager  pMgr = _activity.getApplicationContext().getPackageManager();
    	String          name = ai.packageName;
    	
    	try {
			PackageInfo info = pMgr.getPackageInfo(name, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return versionCode;
	}

	
	/**
	 * Produces a string such as "model=X,manufacturer=Y," that keeps its trailing comma.
	 */
	public static String getPackageInfo() {
		String str = "";
		
		// Model
		str += "model=" + Build.MODEL + ",";

		// Manufacturer
		str += "manufacturer=" + Build.MANUFACTURER + ",";
		
		return str;
	}
	
	public static String getSDCardDirectory() {
		// Creates the folder when it is absent and returns "" if creation fails, so callers must
		// check for an empty path.
		String path = Environment.getExternalStorageDirectory() + "/game/poker/";

		File d = new File(path);
		if (!d.exists()) {
			if (!d.mkdirs())
				path = "";
		}
		
		return path;
	}
	
	public static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getUUID() {
		return _getUUID();
	}
	
	public static void vibrate() {
		Vibrator v = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 500 milliseconds.
		v.vibrate(500);
	}
	
	public static void openURL(final String urlString)
	{	    
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(Uri.parse(urlString));
	    _activity.startActivity(i);
	}
	
	public static void showOfferWall() {
		// Runs on the UI thread and does nothing until Tapjoy reports a successful connection.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (TapjoyHelper.getInstance().isConnected())
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
		});		
	}

	public static void initPurchase() {
		_activity.initPurchase();
	}
	public static void purchase(String productId, String uid) {
		_activity.purchase(productId, uid);
	}
	public static void consumePurchase(String productId) {
		_activity.consumePurchase(productId);
	}
	
	public static void setTapjoyUserID(String uid) {
		TapjoyHelper.getInstance().setUserID(uid);
	}
	
	////////////////////////////////////////////////////////////
	
	private static String _getUUID() {
		// The ID is built once and cached in preferences, and later calls return the stored value.
		// It is the Android ID, or "aid" when that is missing, then a dash, a random UUID, and a
		// random number from 0 to 9999 added with no separator.
		String uuid = PrefHelper.getString(UUID_KEY, "");
		if (uuid.length() == 0) {
			String aid = Settings.System.getString(_activity.getContentResolver(), Settings.System.ANDROID_ID); 
			if (aid == null || aid.length() == 0) {
				aid = "aid";
			}
			uuid = aid + "-" + UUID.randomUUID().toString() + (new Random()).nextInt(10000); 
			PrefHelper.setString(UUID_KEY, uuid);
		}
		
		return uuid;
	}
	
}
