/*
 * Hosts the game: the activity loads the native game library, sets up the preference, JNI,
 * Facebook, Tapjoy and analytics helpers in onCreate, and forwards lifecycle and activity-result
 * events to the Facebook manager. It also owns the in-app billing processor, whose purchase,
 * consume and restore calls come in through PokerJNIHelper. The raw JSON and signature of each
 * completed or owned purchase are handed to Lua on the GL thread for verification. A screen wake
 * lock is held from onStart to onStop.
 */
package com.valtavik.royalpoker1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.game.facebook.FacebookJNIHelper;
import com.game.facebook.FacebookMgr;
import com.game.iap.BillingProcessor;
import com.game.iap.TransactionDetails;
import com.umeng.mobclickcpp.MobClickCppHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Poker extends Cocos2dxActivity implements BillingProcessor.IBillingHandler {
    static {
        // Loaded in a static block so the native library is in place before the class is used.
        System.loadLibrary("game");
    }

	private BillingProcessor bp; // billing processor  
	private static final String LICENSE_KEY = null;
	
	private PowerManager.WakeLock _wakeLock = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // PokerJNIHelper and FacebookJNIHelper store this activity and dereference it on every
        // call, so their methods must not be used before these init calls run.
        PrefHelper.init(this);
        PokerJNIHelper.init(this);
        FacebookMgr.getInstance().onCreate(this, savedInstanceState);
        FacebookJNIHelper.init(this);
        TapjoyHelper.getInstance().onCreate(this);
        MobClickCppHelper.init(this);
        
        // Only warns; the billing processor below is still created when the service is
        // unavailable.
        if (!BillingProcessor.isIabServiceAvailable(this)) {  
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");  
        }  
        
        bp = new BillingProcessor(this, LICENSE_KEY, this);
    }

	public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Poker should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
	
	@Override 
    protected void onStart() {
		super.onStart();

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A new lock is created and acquired on every onStart, with the class name as its tag;
		// FULL_WAKE_LOCK keeps the screen on, and ON_AFTER_RELEASE keeps it lit briefly after
		// release.
		_wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | 
				PowerManager.ON_AFTER_RELEASE, 
				this.getClass().getCanonicalName());
		_wakeLock.acquire();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Null only when onStop runs without a prior onStart.
		if ( _wakeLock != null ) {
			_wakeLock.release();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FacebookMgr.getInstance().onDestroy();
        
        // bp is assigned at the end of onCreate, so the check covers the case where it was never
        // set.
        if (bp != null) {  
            bp.release();  
        }  
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		FacebookMgr.getInstance().onResume();
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		FacebookMgr.getInstance().onPause();
	}
	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookMgr.getInstance().onSaveInstanceState(outState);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Billing gets the first look at the result, and the superclass sees it only when billing
    	// does not claim it; the Facebook manager is given every result afterwards either way.
    	if (!bp.handleActivityResult(requestCode, resultCode, data))  
            super.onActivityResult(requestCode, resultCode, data); 
    	
		FacebookMgr.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    @Override  
    public void onProductPurchased(String productId, TransactionDetails details) {  
        Log.d("IAP", "onProductPurchased: " + productId);
        // Sends the purchase JSON and signature to Lua for verification; nothing is consumed here.
        this.verifyAfterPurchase(details.purchaseInfo.responseData, details.purchaseInfo.signature);
    }  
    @Override  
    public void onBillingError(int errorCode, Throwable error) {  
        Log.d("IAP", "onBillingError: " + errorCode);
    }  
    @Override  
    public void onBillingInitialized() {  
        Log.d("IAP", "onBillingInitialized");
    }  
    @Override  
    public void onPurchaseHistoryRestored() {  
        Log.d("IAP", "onPurchaseHistoryRestored");
        // Only logs the owned SKUs; unlike initPurchase, nothing is sent to Lua.
        for(String sku : bp.listOwnedProducts()) {
            Log.d("IAP", "Owned Managed Product: " + sku);
        }
    }  
	
    private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}  

	public void purchase(String productId, String uid) {
        Log.d("IAP", "purchase:" + productId);
        bp.purchase(this, productId, uid);
	}

	public void consumePurchase(String productId) {
        Log.d("IAP", "consumePurchase:" + productId);
        bp.consumePurchase(productId);
	}

	public void initPurchase() {
        Log.d("IAP", "loadFromGoogle");
        // Refreshes owned purchases from the store before listing them, then re-sends each owned
        // product's transaction to Lua, so purchases that are still owned go through verification
        // again.
        bp.loadOwnedPurchasesFromGoogle();
        for(String sku : bp.listOwnedProducts()) {
            Log.d("IAP", "Owned Managed Product: " + sku);
            
            TransactionDetails details = bp.getPurchaseTransactionDetails(sku);
            Log.d("IAP", "details:" + details.toString());
            verifyAfterPurchase(details.purchaseInfo.responseData, details.purchaseInfo.signature);
        }
	}

    protected void verifyAfterPurchase(String originalJson, String signature) {
        // hands the purchase data to the Lua side on the GL thread
        class VerifyTask implements Runnable {
            /**
             * Copies the strings into fields so the task can run later on the GL thread.
             */
            VerifyTask(String json, String sig) {
                this.json = json;
                this.signature = sig;
            }
            private String json;
            private String signature;
            @Override  
            public void run() {  
                // setSignature runs before verifyPurchase so the Lua side already holds the
                // signature when the JSON arrives.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setSignature", signature);
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("verifyPurchase", json);
            }  
        }
        runOnGLThread(new VerifyTask(originalJson, signature));
    }
}
