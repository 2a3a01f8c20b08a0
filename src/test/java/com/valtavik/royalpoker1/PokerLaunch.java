/*
 * Sets up Play's billing service on the Robolectric device and launches Poker through create,
 * start and resume. It then runs pending main-looper work and prints the first content view and
 * the latest toast instead of asserting. PokerTest reuses installPlay.
 */
package com.valtavik.royalpoker1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (mvn -q test -Dtest=PokerLaunch): Robolectric hosts Poker on a device with Google Play.
 */
@RunWith(RobolectricTestRunner.class)
public class PokerLaunch {

	// the host's part, never the app's: Play's billing stand-in on the device
	static InAppBillingService installPlay() {
		Application app = RuntimeEnvironment.getApplication();
		InAppBillingService play = new InAppBillingService(app);
		// Makes the bind intent resolve, so BillingProcessor.isIabServiceAvailable returns true.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(
				"com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), new ResolveInfo());
		// Every bindService call is answered with play as its binder, which Stub.asInterface casts
		// back to the service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Play"), play);
		return play;
	}

	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		installPlay();
		Poker poker = Robolectric.buildActivity(Poker.class).create().start().resume().get();
		// Drains work posted during start-up, such as callbacks, before printing.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("content: " + ((ViewGroup) poker.findViewById(android.R.id.content)).getChildAt(0));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
