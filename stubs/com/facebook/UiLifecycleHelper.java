/* Stand-in for the Facebook SDK's lifecycle helper: the sign-in service can't be reached here. It
 * keeps the active session in saved state and hands it the login result. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private static final String SESSION_KEY = "com.facebook.Session";
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			Session.setActiveSession((Session) savedInstanceState.getSerializable(SESSION_KEY));
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(SESSION_KEY, Session.getActiveSession());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null && session.onActivityResult(requestCode, resultCode, data))
			callback.call(session);
	}

	/**
	 * Empty here; the SDK's resume reattaches the status callback.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
