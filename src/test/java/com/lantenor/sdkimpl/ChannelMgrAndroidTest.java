/*
 * Robolectric tests that start the game through Game.start, call ChannelMgrAndroid's static entry
 * points, and check what each call records. The records are calls into NativeGame, hits kept by
 * the default tracker, events logged by the Facebook, Firebase and Tenjin classes, and messages in
 * ShadowLog. The helpers at the top read these records from their newest end, so each assertion
 * looks at what the call just before it added. initAs reinstalls the app under another package
 * name and mode and reruns initialization, so one test can walk several channel cases in turn.
 */
package com.lantenor.sdkimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.vending.billing.BillingService;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lantenor.sdkimpl.util.Purchase;
import com.tenjin.android.TenjinSDK;

import org.cocos2dx.lib.NativeGame;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelMgrAndroidTest {
	/** An activity of another package of the same game, as its own build would run it. */
	public static class OtherPackage extends Activity {
		/**
		 * Package name this activity reports; null keeps the name Robolectric gives it.
		 */
		String pkg;
		@Override
		public String getPackageName() {
			return pkg == null ? super.getPackageName() : pkg;
		}
	}

	/**
	 * Installs a package with this name whose metaData holds channel.mode, builds an OtherPackage
	 * that reports the name, and reruns initWithActivity on it. INSTANCE is cleared first, so
	 * getInstance is not handed the manager set up for the previous case.
	 */
	static Activity initAs(String pkg, String mode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("channel.mode", mode);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		OtherPackage other = Robolectric.buildActivity(OtherPackage.class).create().get();
		// Set only after create() has run, so onCreate still sees the default package name and
		// only initWithActivity sees pkg.
		other.pkg = pkg;
		ChannelMgrAndroid.INSTANCE = null;
		ChannelMgrAndroid.getInstance().initWithActivity(other, null);
		Game.idle();
		return other;
	}

	/**
	 * Returns argument arg of the newest recorded native call with this name. It fails if no such
	 * call has been recorded.
	 */
	static Object last(String call, int arg) {
		List<List<Object>> calls = NativeGame.calls(call);
		return calls.get(calls.size() - 1).get(arg);
	}

	/**
	 * Counts the ShadowLog entries under tag whose message equals msg exactly. Tests compare the
	 * count with 1 to show that a message was logged once and not repeated.
	 */
	static int logged(String tag, String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) n++;
		}
		return n;
	}

	static List<Map<String, String>> hits() {
		return ChannelMgrAndroid.getInstance().getDefaultTracker().getSentHits();
	}

	/**
	 * back counts from the end: hit(1) is the newest hit and hit(2) the one before it.
	 */
	static Map<String, String> hit(int back) {
		List<Map<String, String>> hits = hits();
		return hits.get(hits.size() - back);
	}

	/**
	 * Gives the native AdMob callbacks from index from onward, each as its first argument, a slash
	 * and its second argument, such as "opened/2". Passing the count taken before an action leaves
	 * only that action's events.
	 */
	static List<String> adEvents(int from) {
		List<String> events = new ArrayList<String>();
		List<List<Object>> calls = NativeGame.calls("cppAdMobCallBack");
		for (List<Object> call : calls.subList(from, calls.size())) events.add(call.get(0) + "/" + call.get(1));
		return events;
	}

	@Test
	public void initSendsTheChannelToNativeAndSetsUpLoginAndPayWithTheGoogleKey() throws Exception {
		// With an empty key, billing logs that it is not connected. The property is cleared in
		// finally, so the second start below runs without this override.
		System.setProperty("game.google_key", "");
		try {
			Game.start();
			assertEquals(1, logged("ChannelPayMgrAndroid", "billing connected: false"));
		} finally {
			System.clearProperty("game.google_key");
		}
		Game.start();
		// The parameters reach native before the init callback, and both carry the same JSON
		// string.
		assertEquals(Arrays.asList("cppInitParameters", "cppInitCallBack"),
				Arrays.asList(NativeGame.CALLS.get(0).get(0), NativeGame.CALLS.get(1).get(0)));
		String respond = (String) last("cppInitParameters", 0);
		assertEquals(respond, last("cppInitCallBack", 0));
		JSONObject channel = new JSONObject(respond);
		assertEquals(26, channel.getInt("thirdParty"));
		assertEquals("com.nxtomo.gch_hk_tw", channel.getString("packageName"));
		assertEquals(1, logged("ChannelPayMgrAndroid", "billing connected: true"));
		assertTrue(ChannelLoginMgrAndroid.getInstance().getGoogleApiClient() != null);
		assertTrue(logged("MobileAds", "initialize: YOUR_ADMOB_APP_ID_HK") > 0);
	}

	@Test
	public void theChannelIsChosenByPackageAndMode() throws Exception {
		Game.start();
		// Each row is package, channel.mode, the thirdParty expected at init, and the channel
		// expected in the login and logout callbacks. In the rows where init reports 32, login and
		// logout still name 26.
		String[][] cases = { { "com.lantenor.leglory", "abroad", "29", "29" }, { "com.lantenor.leglory", "home", "26", "26" },
				{ "com.gil.xyonline.wc", "abroad", "32", "26" }, { "com.gil.xyonline.wc", "test", "26", "26" },
				{ "com.lantenor.glory1988.test", "test", "32", "26" }, { "com.lantenor.glory1988.test", "abroad", "26", "26" } };
		for (String[] c : cases) {
			initAs(c[0], c[1]);
			JSONObject init = new JSONObject((String) last("cppInitCallBack", 0));
			assertEquals(c[0] + " " + c[1], Integer.parseInt(c[2]), init.getInt("thirdParty"));
			assertEquals(c[0], init.getString("packageName"));
			// the login and logout answers name the channel by the same package and mode
			ChannelMgrAndroid.getInstance().onActivityResult(1003, Activity.RESULT_OK,
					new Intent().putExtra("authtoken", "tok"));
			ChannelLoginMgrAndroid.logoutAccount();
			Game.idle();
			assertEquals(c[3], new JSONObject((String) last("cppLoginCallBack", 0)).getString("channel"));
			assertEquals(c[3], new JSONObject((String) last("cppLogoutCallBack", 0)).getString("channel"));
		}
		// The id logged when MobileAds initializes changes with the case, and both of these ids
		// appear among the six cases.
		assertTrue(logged("MobileAds", "initialize: YOUR_ADMOB_APP_ID_AB") > 0);
		assertTrue(logged("MobileAds", "initialize: YOUR_ADMOB_APP_ID") > 0);
		// A key absent from metaData gives null, not an empty string.
		assertNull(ChannelMgrAndroid.getMetaStringValue(Game.start().get(), "channel.none"));
	}

	@Test
	public void analyticsHitsCarryOneShotAndPersistentDimensions() {
		Game.start();
		// Game.start leaves two hits: a screenview named Android-View, then an onStart event whose
		// dimension 8 is Android.
		assertEquals("screenview", hit(2).get("&t"));
		assertEquals("Android-View", hit(2).get("&cd"));
		assertEquals("Android", hit(1).get("&ec"));
		assertEquals("onStart", hit(1).get("&ea"));
		assertEquals("Android", hit(1).get("&cd8"));

		// Index 3 is set for one hit only and index 17 for every later hit. The next screenview
		// therefore carries both, and the event after it carries only index 17.
		ChannelMgrAndroid.sendlogDimensionData(3, "once");
		ChannelMgrAndroid.setTrackerDimensionData(17, "always");
		ChannelMgrAndroid.sendlog("Shop");
		assertEquals("Shop", hit(1).get("&cd"));
		assertEquals("once", hit(1).get("&cd3"));
		assertEquals("always", hit(1).get("&cd17"));

		// A two-argument event reuses the screen name of the last screenview and fills the label
		// with undefine and the value with 1.
		ChannelMgrAndroid.sendlog("shop", "open");
		Map<String, String> event = hit(1);
		assertEquals("event", event.get("&t"));
		assertEquals("Shop", event.get("&cd"));
		assertEquals("undefine", event.get("&el"));
		assertEquals("1", event.get("&ev"));
		assertNull(event.get("&cd3"));
		assertEquals("always", event.get("&cd17"));

		// An empty label and a zero value fall back to the same defaults, while "gem" and 5 pass
		// through unchanged.
		ChannelMgrAndroid.sendlog("shop", "buy", "", 0);
		assertEquals("undefine", hit(1).get("&el"));
		assertEquals("1", hit(1).get("&ev"));
		ChannelMgrAndroid.sendlog("shop", "buy", "gem", 5);
		assertEquals("gem", hit(1).get("&el"));
		assertEquals("5", hit(1).get("&ev"));

		// on a shared index the persistent value wins, and the one-shot one is gone after
		ChannelMgrAndroid.sendlogDimensionData(17, "now");
		ChannelMgrAndroid.sendlog("Shop");
		assertEquals("always", hit(1).get("&cd17"));
		// A new persistent value shows up on the very next hit.
		ChannelMgrAndroid.setTrackerDimensionData(17, "later");
		ChannelMgrAndroid.sendlog("x", "y");
		assertEquals("later", hit(1).get("&cd17"));

		// setNewSession sends exactly one hit: a screenview marked as a session start.
		int sent = hits().size();
		ChannelMgrAndroid.setNewSession();
		assertEquals(sent + 1, hits().size());
		assertEquals("start", hit(1).get("&sc"));
		assertEquals("screenview", hit(1).get("&t"));
	}

	@Test
	public void aPurchaseGoesToAnalyticsFacebookAndTenjinOnlyForXyonline() throws Exception {
		Game.start();
		// The receipt JSON: its productId becomes the item's name and code, and Tenjin is later
		// sent the whole string together with the signature.
		String json = "{\"orderId\":\"o-1\",\"productId\":\"gem_100\"}";
		Purchase purchase = new Purchase(json, "sig-1");
		int fb = AppEventsLogger.loggedEvents.size();
		int tenjin = TenjinSDK.sentEvents.size();
		// One purchase log sends an item hit and then a transaction hit, so hit(2) is the item.
		ChannelMgrAndroid.sendlog("order-1", purchase, 0.99, "USD");

		Map<String, String> item = hit(2), transaction = hit(1);
		assertEquals("item", item.get("&t"));
		assertEquals("order-1", item.get("&ti"));
		assertEquals("gem_100", item.get("&in"));
		assertEquals("gem_100", item.get("&ic"));
		assertEquals("IAB", item.get("&iv"));
		assertEquals("0.99", item.get("&ip"));
		assertEquals("1", item.get("&iq"));
		assertEquals("USD", item.get("&cu"));
		assertEquals("transaction", transaction.get("&t"));
		assertEquals("order-1", transaction.get("&ti"));
		assertEquals("GooglePlayStore", transaction.get("&ta"));
		assertEquals("0.99", transaction.get("&tr"));
		assertEquals("USD", transaction.get("&cu"));

		// Facebook gets exactly one purchase event, and Tenjin gets nothing while the default
		// package is running.
		assertEquals(fb + 1, AppEventsLogger.loggedEvents.size());
		Bundle event = AppEventsLogger.loggedEvents.get(fb);
		assertEquals("fb_mobile_purchase", event.getString("_eventName"));
		assertEquals(0.99, event.getDouble("_valueToSum"), 0);
		assertEquals("USD", event.getString("fb_currency"));
		assertEquals("gem_100", event.getString("fb_content_id"));
		assertEquals(tenjin, TenjinSDK.sentEvents.size());

		// Once TenjinManager holds an activity that reports the xyonline package, the same call
		// also sends a Tenjin transaction. Its fields are product, currency, quantity 1, price,
		// receipt JSON and signature.
		TenjinManager.getActivity(initAs("com.gil.xyonline.wc", "abroad"));
		ChannelMgrAndroid.sendlog("order-2", purchase, 1.5, "EUR");
		assertEquals("transaction:gem_100,EUR,1,1.5," + json + ",sig-1",
				TenjinSDK.sentEvents.get(TenjinSDK.sentEvents.size() - 1));
	}

	@Test
	public void firebaseLoginAndCustomEventsFollowThePairAndValueRules() {
		Game.start();
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
		List<android.util.Pair<String, Bundle>> events = analytics.getLoggedEvents();
		// Login logs a login event holding the three ids and also sets serverId as a user
		// property.
		ChannelMgrAndroid.analyticsLogin("u1", "s2", "Ann");
		Bundle login = events.get(events.size() - 1).second;
		assertEquals("login", events.get(events.size() - 1).first);
		assertEquals("u1", login.getString("userId"));
		assertEquals("s2", login.getString("serverId"));
		assertEquals("Ann", login.getString("userName"));
		assertEquals("s2", analytics.getUserProperties().get("serverId"));

		int n = events.size();
		// An empty event name logs nothing.
		ChannelMgrAndroid.analyticsCustom("", null, 3);
		assertEquals(n, events.size());
		// With no pairs and a value of 0, the event gets value 1, stored as a long.
		ChannelMgrAndroid.analyticsCustom("stage", null, 0);
		assertEquals("stage", events.get(n).first);
		assertEquals(1L, events.get(n).second.get("value"));
		// Pairs alternate key and value. Positive integer text becomes a long (level gives 5L),
		// while "-3", "0" and non-numeric text stay strings. When pairs are given and the value is
		// 0, no value entry is added.
		ChannelMgrAndroid.analyticsCustom("stage", new String[] { "level", "5", "map", "forest", "neg", "-3", "zero", "0" }, 0);
		Bundle pairs = events.get(n + 1).second;
		assertEquals(5L, pairs.get("level"));
		assertEquals("forest", pairs.get("map"));
		assertEquals("-3", pairs.get("neg"));
		assertEquals("0", pairs.get("zero"));
		assertFalse(pairs.containsKey("value"));
		// A nonzero value is added alongside the pairs.
		ChannelMgrAndroid.analyticsCustom("stage", new String[] { "map", "forest" }, 7);
		assertEquals(7L, events.get(n + 2).second.get("value"));
	}

	@Test
	public void remoteConfigIsFetchedFourSecondsAfterResume() throws Exception {
		// A temporary properties file named by remote.config.file supplies test_value. The
		// nanoTime suffix makes the value differ from anything an earlier run could have cached.
		File file = File.createTempFile("remote", ".properties");
		file.deleteOnExit();
		String value = "v" + System.nanoTime();
		Files.write(file.toPath(), ("test_value=" + value + "\n").getBytes("UTF-8"));
		System.setProperty("remote.config.file", file.getPath());
		try {
			Game.start();
			// developer mode: no cache left by earlier runs in this JVM
			FirebaseRemoteConfig.getInstance().setConfigSettings(
					new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build());
			// At 3.9 s after start the fetched value must not be there yet. Another 0.2 s passes
			// the 4 s mark, and then it must be.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
			assertNotEquals(value, ChannelMgrAndroid.getRemoteConfigValue("test_value"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(value, ChannelMgrAndroid.getRemoteConfigValue("test_value"));
			// Unknown keys read as an empty string.
			assertEquals("", ChannelMgrAndroid.getRemoteConfigValue("no_such_key"));
		} finally {
			System.clearProperty("remote.config.file");
		}
	}

	@Test
	public void invitesOpenTheInviteScreenAndKeepTheFirstCode() throws Exception {
		// A link whose path is NOPE leaves the invite code empty.
		Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse("glory://inviteCode/NOPE")));
		assertEquals("", ChannelMgrAndroid.inviteCode());
		// A link with a code and an invitation_id keeps the id in the activity's private
		// preferences under inviteId.
		AppActivity game = Game.start(new Intent(Intent.ACTION_VIEW,
				Uri.parse("glory://inviteCode/AB12?invitation_id=inv9"))).get();
		assertEquals("AB12", ChannelMgrAndroid.inviteCode());
		assertEquals("inv9", game.getPreferences(Context.MODE_PRIVATE).getString("inviteId", null));
		// A code that is already held is not replaced, either by setInviteCode or by restarting
		// the game.
		ChannelMgrAndroid.getInstance().setInviteCode("ZZ99", "inv0");
		assertEquals("AB12", ChannelMgrAndroid.inviteCode());

		game = Game.start().get();
		assertEquals("AB12", ChannelMgrAndroid.inviteCode());
		ShadowActivity shadow = shadowOf(game);
		while (shadow.getNextStartedActivityForResult() != null) ; // the launches so far
		// An empty code launches nothing. A real code starts the invite screen with request code
		// 3009 and a deep link built from that code.
		ChannelMgrAndroid.inviteTapped("");
		assertNull(shadow.getNextStartedActivityForResult());
		ChannelMgrAndroid.inviteTapped("AB12");
		ShadowActivity.IntentForResult invite = shadow.getNextStartedActivityForResult();
		assertEquals(3009, invite.requestCode);
		assertEquals(AppInviteInvitation.ACTION_INVITE, invite.intent.getAction());
		assertEquals(Uri.parse("glory://inviteCode/AB12"), invite.intent.getParcelableExtra("deep_link"));
		// Results for that request are logged: the invitation id on success and a failure line
		// otherwise.
		shadow.receiveResult(invite.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[] { "i1" }));
		assertEquals(1, logged("ChannelMgrAndroid", "onActivityResult: sent invitation i1"));
		shadow.receiveResult(invite.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, logged("ChannelMgrAndroid", "onActivityResult: sent invitation failure...."));
	}

	@Test
	public void adMobLoadsShowsAndRemovesWithinItsGuards() {
		ActivityController<AppActivity> controller = Game.start();
		AppActivity game = controller.get();
		// After start, banner, full and video report loaded, and an unknown kind reports false.
		assertTrue(ChannelMgrAndroid.isAdMobLoaded("banner"));
		assertTrue(ChannelMgrAndroid.isAdMobLoaded("full"));
		assertTrue(ChannelMgrAndroid.isAdMobLoaded("video"));
		assertFalse(ChannelMgrAndroid.isAdMobLoaded("other"));

		// Any banner is removed first, so the child count serves as a baseline.
		ChannelMgrAndroid.removeAdMob("banner");
		ViewGroup content = game.findViewById(android.R.id.content);
		int views = content.getChildCount();
		// banner-up adds one wrapper to content that holds the AdView aligned to the top. A second
		// show adds no second wrapper and leaves the rules as they were.
		ChannelMgrAndroid.showupAdMob("banner-up");
		assertEquals(views + 1, content.getChildCount());
		AdView banner = (AdView) ((ViewGroup) content.getChildAt(views)).getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		ChannelMgrAndroid.showupAdMob("banner");
		assertEquals(views + 1, content.getChildCount());
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		// Removing full leaves the banner in place. An empty name removes the banner and detaches
		// its AdView.
		ChannelMgrAndroid.removeAdMob("full");
		assertEquals(views + 1, content.getChildCount());
		ChannelMgrAndroid.removeAdMob("");
		assertEquals(views, content.getChildCount());
		assertNull(banner.getParent());
		// A plain banner shown again is aligned to the bottom.
		ChannelMgrAndroid.showupAdMob("banner");
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		ChannelMgrAndroid.removeAdMob("banner");

		// In the AdMob callbacks, 2 tags full-screen events and 3 tags video events, as the
		// expected list below shows.
		int from = NativeGame.calls("cppAdMobCallBack").size();
		// Two full shows record opened and then loader. Afterwards full is not loaded until
		// loadAdMob is called.
		ChannelMgrAndroid.showupAdMob("full");
		Game.idle();
		ChannelMgrAndroid.showupAdMob("full");
		Game.idle();
		assertFalse(ChannelMgrAndroid.isAdMobLoaded("full"));
		ChannelMgrAndroid.loadAdMob("full");
		Game.idle();
		assertTrue(ChannelMgrAndroid.isAdMobLoaded("full"));
		// The video show runs through opened, start, reward, completed and closed. The second
		// show, made while the video is not loaded, ends in loaded/3.
		ChannelMgrAndroid.showupAdMob("video");
		Game.idle();
		assertFalse(ChannelMgrAndroid.isAdMobLoaded("video"));
		// not ready: a show asks for a load instead
		ChannelMgrAndroid.showupAdMob("video");
		Game.idle();
		assertEquals(Arrays.asList("opened/2", "loader/2", "opened/3", "start/3", "reward:rewardx1/3", "completed/3",
				"closed/3", "loaded/3"), adEvents(from));
		assertTrue(ChannelMgrAndroid.isAdMobLoaded("video"));
		// a load asked for while the video is loaded keeps it ready to show
		ChannelMgrAndroid.loadAdMob("video");
		Game.idle();
		assertTrue(ChannelMgrAndroid.isAdMobLoaded("video"));

		// Pausing and resuming the activity is passed on to the rewarded video instance.
		controller.pause();
		assertEquals("paused", MobileAds.getRewardedVideoAdInstance(game).getState());
		controller.resume();
		assertEquals("resumed", MobileAds.getRewardedVideoAdInstance(game).getState());

		// a banner up when the game is recreated: the new game shows a banner of its own
		ChannelMgrAndroid.showupAdMob("banner");
		controller.pause().stop().destroy();
		AppActivity again = Game.start().get();
		content = again.findViewById(android.R.id.content);
		views = content.getChildCount();
		ChannelMgrAndroid.showupAdMob("banner");
		assertEquals(views + 1, content.getChildCount());
		// The new wrapper's AdView belongs to the recreated activity, not the destroyed one.
		assertSame(again, ((ViewGroup) content.getChildAt(views)).getChildAt(0).getContext());
	}

	@Test
	public void playBillingTakesActivityResultsUntilDestroyed() {
		ActivityController<AppActivity> controller = Game.start();
		ShadowActivity shadow = shadowOf(controller.get());
		// A PURCHASE_REQUEST result with no owned purchases logs not paid. Once ownedPurchases has
		// an entry, the next result logs the purchased product.
		Intent store = new Intent("store.purchase");
		controller.get().startActivityForResult(store, BillingService.PURCHASE_REQUEST);
		shadow.receiveResult(store, Activity.RESULT_OK, new Intent());
		assertEquals(1, logged("ChannelPayMgrAndroid", "purchase finished: not paid"));
		BillingService.ownedPurchases.add(new String[] { "{\"productId\":\"gem_100\"}", "sig" });
		try {
			shadow.receiveResult(store, Activity.RESULT_OK, new Intent());
			assertEquals(1, logged("ChannelPayMgrAndroid", "purchased: gem_100"));
			// After destroy the billing service disconnects and later results are ignored, so the
			// purchased count stays at 1.
			controller.pause().stop().destroy();
			assertEquals(1, logged("BillingService", "disconnect"));
			shadow.receiveResult(store, Activity.RESULT_OK, new Intent());
			assertEquals(1, logged("ChannelPayMgrAndroid", "purchased: gem_100"));
		} finally {
			// ownedPurchases is static, so it is emptied for the tests that follow.
			BillingService.ownedPurchases.clear();
		}
	}
}
