/*
 * Keeps one SharedPreferences file, named after the package and private to the app, in a static
 * field that both accessors share.
 */
package com.valtavik.royalpoker1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's shared preferences; init must run first.
 */
public class PrefHelper {

	private static SharedPreferences _prefs;

	public static void init(Context context) {
		_prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return _prefs.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// apply updates memory at once and writes to disk in the background.
		_prefs.edit().putString(key, value).apply();
	}
}
