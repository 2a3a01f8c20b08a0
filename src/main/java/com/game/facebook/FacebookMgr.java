/*
 * Bridges the Facebook session to FacebookJNIHelper. requestInfo reports an open session at once;
 * otherwise it opens one, which starts the login activity. That activity's result must be passed
 * to onActivityResult, which hands it through the UiLifecycleHelper to call, and call reports
 * either success as JSON or failure. onCreate must run first, because it sets the activity and
 * helper that the other methods use.
 */
package com.game.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

import org.json.JSONObject;

import java.util.Map;

/**
 * Lazily created singleton that reports the Facebook session's user to FacebookJNIHelper.
 */
public class FacebookMgr implements Session.StatusCallback {

	private Activity _activity;
	private UiLifecycleHelper _uiHelper;

	public static FacebookMgr getInstance() {
		return FacebookMgrHolder.INSTANCE;
	}

	private static class FacebookMgrHolder {
		/**
		 * Created on the first getInstance through JVM class initialization, so every activity
		 * shares one instance.
		 */
		public static final FacebookMgr INSTANCE = new FacebookMgr();
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		_activity = activity;
		_uiHelper = new UiLifecycleHelper(activity, this);
		_uiHelper.onCreate(savedInstanceState);
	}

	public void requestInfo() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
			call(session);
		else
			Session.openActiveSession(_activity);
	}

	public void logout() {
		Session session = Session.getActiveSession();
		// Clearing the token makes isOpened false, so the next requestInfo opens a new session.
		if (session != null)
			session.closeAndClearTokenInformation();
	}

	@Override
	public void call(Session session) {
		if (session.isOpened())
			FacebookJNIHelper.onLoginSuccess(new JSONObject(Map.of("id", session.userId,
					"name", session.userName, "accessToken", session.accessToken)).toString());
		else
			FacebookJNIHelper.onLoginFailed();
	}

	public void onResume() {
		_uiHelper.onResume();
	}

	public void onPause() {
		_uiHelper.onPause();
	}

	public void onSaveInstanceState(Bundle outState) {
		_uiHelper.onSaveInstanceState(outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		_uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy() {
		_uiHelper.onDestroy();
	}
}
