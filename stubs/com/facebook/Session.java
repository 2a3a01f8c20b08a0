/* Stand-in for the Facebook SDK's session: the sign-in service can't be reached here. The login
 * activity's result opens it when it is OK with extras access_token, user_id and user_name. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class Session implements Serializable {

	public static final int LOGIN_REQUEST_CODE = 64206;
	private static Session activeSession;

	public String accessToken, userId, userName;

	public interface StatusCallback {
		void call(Session session);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static void openActiveSession(Activity activity) {
		activeSession = new Session();
		activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
	}

	// false when the result is not the login activity's
	boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE)
			return false;
		if (resultCode == Activity.RESULT_OK && data != null) {
			accessToken = data.getStringExtra("access_token");
			userId = data.getStringExtra("user_id");
			userName = data.getStringExtra("user_name");
		}
		return true;
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	/**
	 * Only nulls the token; the SDK's also clears its token cache.
	 */
	public void closeAndClearTokenInformation() {
		accessToken = null;
	}
}
