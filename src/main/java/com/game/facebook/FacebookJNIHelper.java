/*
 * Bridges Facebook login between the Lua game code and Java: login and logout move onto the
 * Android UI thread to drive FacebookMgr, while the success and failure callbacks move onto the GL
 * thread to call global Lua functions. Every method uses the activity stored by init, so init must
 * run before any of them.
 */
package com.game.facebook;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FacebookJNIHelper {
	
	private static Cocos2dxActivity _activity;
	
	public static void init(Cocos2dxActivity activity) {
		_activity = activity;
	}
	
	public static void login() {
		_activity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				FacebookMgr.getInstance().requestInfo();
			}
		});
	}
	
	public static void logout() {
		_activity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				FacebookMgr.getInstance().logout();
			}
		});
	}
	
	public static void onLoginSuccess(final String data) {
		_activity.runOnGLThread(new Runnable() { 
            @Override
            public void run() {
                // The login data string reaches Lua unchanged; the returned value is only printed,
                // never acted on.
                final int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                        "onLoginSuccess",
                        data);
                System.out.println("call lua func: onLoginSuccess,ret=" + ret);
            } 
        });
	}
	
	public static void onLoginFailed() {
		_activity.runOnGLThread(new Runnable() { 
            @Override
            public void run() {
                final int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                        "onLoginFailed",
                        "");
                System.out.println("call lua func: onLoginFailed,ret=" + ret);
            } 
        });
	}
}
