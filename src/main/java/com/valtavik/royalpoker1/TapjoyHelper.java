/*
 * Holds a single, lazily created Tapjoy connection state. onCreate starts the connection with SDK
 * logging on. A user id set before the connection succeeds is kept and applied in the success
 * callback, while one set afterwards goes straight to Tapjoy.
 */
package com.valtavik.royalpoker1;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.util.Hashtable;

public class TapjoyHelper {

	private volatile boolean _tapjoyConnected = false;
	private String _userId = "";
	
	public static TapjoyHelper getInstance() {
		// The holder class builds the instance on first call, relying on the JVM's thread-safe
		// class initialisation.
		return TapjoyHelperHolder.INSTANCE;
	}

	private static class TapjoyHelperHolder {
		public static final TapjoyHelper INSTANCE = new TapjoyHelper();
		
	}
	
	public void onCreate( Activity activity )
	{
		//SDK Debug
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("enable_logging", "true");
		
		//連接Tapjoy
		TapjoyConnect.requestTapjoyConnect(activity, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", connectFlags, new TapjoyConnectNotifier(){

			@Override
			public void connectFail() {
				// 連接失敗
				Log.i("TAPJOY","The connect call failed");
			}

			@Override
			public void connectSuccess() {
				// 連接成功
				synchronized (TapjoyHelper.this) {
					_tapjoyConnected = true;

					// apply a user id that was set before the connection was up
					if (_userId.length() > 0)
						setUserID( _userId );
				}
			}
		
		});
	}

	public boolean isConnected() {
		return _tapjoyConnected;
	}
	
	public synchronized void setUserID( String uid ) {
		if ( _tapjoyConnected ) 
			TapjoyConnect.getTapjoyConnectInstance().setUserID( uid );
		else
			_userId = uid;
	}
	
	public boolean isTapjoyConnected(){
		return _tapjoyConnected;
	}
}
