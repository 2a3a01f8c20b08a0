/*
 * Drives Poker under Robolectric through the static entry points of PokerJNIHelper and
 * FacebookJNIHelper. Results are checked through shadows: log lines under the tags Lua, IAP and
 * Tapjoy, toasts, started activities, the wake lock and the vibrator. Login results are fed in as
 * intents that carry access_token, user_id and user_name. Purchases complete only when a test
 * calls InAppBillingService.pay().
 */
package com.valtavik.royalpoker1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;
import com.facebook.Session;
import com.game.facebook.FacebookJNIHelper;
import com.game.iap.BillingProcessor;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PokerTest {

	@Before
	public void noFacebookSession() {
		// The active session is a static field, so clearing it makes each test start signed out.
		Session.setActiveSession(null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Poker start() {
		return Robolectric.buildActivity(Poker.class).setup().get();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void startShowsTheEngineViewWarnsWithoutPlayAndKeepsTheScreenOn() {
		ActivityController<Poker> controller = Robolectric.buildActivity(Poker.class).setup();
		assertTrue(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// No billing service is installed in this test, so the unavailable toast is expected.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In-app billing service is unavailable"));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.stop();
		assertFalse(lock.isHeld());
	}

	@Test
	public void deviceFactsFilesVibrationUrlsAndUuid() throws Exception {
		Poker poker = start();
		ShadowBuild.setModel("Pixel");
		ShadowBuild.setManufacturer("Acme");
		assertEquals(1, PokerJNIHelper.getAppVersionCode());
		assertEquals("model=Pixel,manufacturer=Acme,", PokerJNIHelper.getPackageInfo());
		File game = new File(Environment.getExternalStorageDirectory(), "game");
		assertTrue(game.createNewFile());
		// A plain file named game at the storage root makes the directory lookup return an empty
		// string; once it is deleted, a real directory comes back.
		assertEquals("", PokerJNIHelper.getSDCardDirectory());
		assertTrue(game.delete());
		assertTrue(new File(PokerJNIHelper.getSDCardDirectory()).isDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(PokerJNIHelper.isSDCardEnable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(PokerJNIHelper.isSDCardEnable());
		PokerJNIHelper.vibrate();
		assertEquals(500, shadowOf(poker.getSystemService(Vibrator.class)).getMilliseconds());
		PokerJNIHelper.openURL("https://example.com/poker");
		Intent intent = shadowOf(poker).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/poker", intent.getDataString());
		String uuid = PokerJNIHelper.getUUID();
		start();
		assertEquals(uuid, PokerJNIHelper.getUUID());
	}

	private static void login(Poker poker, int resultCode) {
		FacebookJNIHelper.login();
		// With no open session, login starts the login activity under Session's request code
		// 64206.
		assertEquals(Session.LOGIN_REQUEST_CODE, shadowOf(poker).getNextStartedActivityForResult().requestCode);
		// The extras are read only on RESULT_OK; on a cancel the session stays unopened.
		poker.onActivityResult(Session.LOGIN_REQUEST_CODE, resultCode,
				new Intent().putExtra("access_token", "tok1").putExtra("user_id", "42").putExtra("user_name", "Ann"));
		idle();
	}

	@Test
	public void loginEndsInLuaAndAfterLogoutOpensTheLoginUiAgain() {
		Poker poker = start();
		login(poker, Activity.RESULT_CANCELED);
		login(poker, Activity.RESULT_OK);
		FacebookJNIHelper.logout();
		// Logout clears the token, so this third login again starts the login activity, as the
		// helper asserts.
		login(poker, Activity.RESULT_OK);
		// The Lua lines come in order: onLoginFailed from the cancel, then success from the first
		// OK login.
		String success = logs("Lua").get(1);
		assertEquals("onLoginFailed()", logs("Lua").get(0));
		assertTrue(success.startsWith("onLoginSuccess(") && success.contains("\"id\":\"42\"")
				&& success.contains("\"name\":\"Ann\"") && success.contains("\"accessToken\":\"tok1\""));
	}

	@Test
	public void openSessionSurvivesSavedStateIntoANewPoker() {
		ActivityController<Poker> first = Robolectric.buildActivity(Poker.class).setup();
		login(first.get(), Activity.RESULT_OK);
		Bundle state = new Bundle();
		first.saveInstanceState(state);
		Session.setActiveSession(null);
		Poker second = Robolectric.buildActivity(Poker.class).setup(state).get();
		ShadowLog.clear();
		FacebookJNIHelper.login();
		idle();
		// The restored session is already open, so login reports success without starting the
		// login activity.
		assertNull(shadowOf(second).getNextStartedActivityForResult());
		assertTrue(logs("Lua").get(0).startsWith("onLoginSuccess("));
	}

	private static Intent buy(Poker poker, InAppBillingService play) throws Exception {
		PokerJNIHelper.purchase("gold", "uid7");
		// pay records the pending purchase, with payload uid7, as owned and returns the dialog's
		// result data.
		Intent paid = play.pay();
		poker.onActivityResult(BillingProcessor.PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_OK, paid);
		idle();
		return paid;
	}

	@Test
	public void purchaseSendsSignatureThenDataToLuaAndCancelIsAnError() throws Exception {
		InAppBillingService play = PokerLaunch.installPlay();
		Poker poker = start();
		assertNull(ShadowToast.getTextOfLatestToast());
		PokerJNIHelper.purchase("gold", "uid7");
		// A cancel with null data reaches the handler as code 1 and sends nothing to Lua.
		poker.onActivityResult(BillingProcessor.PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		Intent paid = buy(poker, play);
		assertTrue(logs("IAP").containsAll(List.of("onBillingInitialized", "onPurchaseHistoryRestored", "onBillingError: 1")));
		String data = paid.getStringExtra("INAPP_PURCHASE_DATA");
		assertTrue(data.contains("\"developerPayload\":\"uid7\""));
		// There are exactly these two Lua lines, so the cancelled attempt adds none.
		assertEquals(List.of("setSignature(" + paid.getStringExtra("INAPP_DATA_SIGNATURE") + ")",
				"verifyPurchase(" + data + ")"), logs("Lua"));
	}

	@Test
	public void initPurchaseResendsOwnedPurchasesUntilConsumed() throws Exception {
		InAppBillingService play = PokerLaunch.installPlay();
		buy(start(), play);
		// A second Poker binds to the same play object and reloads gold as still owned.
		start();
		assertTrue(logs("IAP").contains("Owned Managed Product: gold"));
		ShadowLog.clear();
		PokerJNIHelper.initPurchase();
		PokerJNIHelper.consumePurchase("gold");
		PokerJNIHelper.initPurchase();
		idle();
		// The test expects two Lua lines: the first initPurchase resends gold's signature and
		// data, and after the consume the second finds nothing.
		assertEquals(2, logs("Lua").size());
	}

	@Test
	public void tapjoyUserIdAndOfferWallWaitForTheConnection() throws Exception {
		Field connected = TapjoyHelper.class.getDeclaredField("_tapjoyConnected");
		connected.setAccessible(true);
		// The TapjoyHelper singleton may stay connected from an earlier test, so its flag is reset
		// by reflection.
		connected.set(TapjoyHelper.getInstance(), false);
		// Only create runs here; work it posts to the main looper waits until idle below.
		Robolectric.buildActivity(Poker.class).create();
		PokerJNIHelper.setTapjoyUserID("early");
		PokerJNIHelper.showOfferWall();
		assertTrue(logs("Tapjoy").isEmpty());
		idle();
		PokerJNIHelper.showOfferWall();
		PokerJNIHelper.setTapjoyUserID("late");
		PokerJNIHelper.showOfferWall();
		// The list holds exactly two lines, so the offer wall asked for before the connection
		// never opens, while the user id set then still applies.
		assertEquals(List.of("offer wall opens for user early", "offer wall opens for user late"), logs("Tapjoy"));
	}
}
