/*
 * Robolectric tests for the OneSignal, sharing, Unity Ads, Chartboost and Tenjin managers, each
 * run inside a game started by Game.start. Results are checked through calls recorded on
 * NativeGame, ShadowLog text and event lists kept by the SDK classes. WcActivity reports the
 * xyonline package, and the Tenjin and OneSignal tests use it to change behavior by package.
 * statuses and logs flatten these records so whole sequences can be compared.
 */
package com.lantenor.sdkimpl.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.lantenor.sdkimpl.TenjinManager;
import com.onesignal.OneSignal;
import com.tenjin.android.TenjinSDK;

import org.cocos2dx.lib.NativeGame;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	static final String WC = "com.gil.xyonline.wc";

	/** The game as built for the package that Tenjin is used for. */
	public static class WcActivity extends Activity {
		@Override
		public String getPackageName() {
			return WC;
		}
	}

	/**
	 * Collects one argument of every recorded call with this name, oldest first.
	 */
	static List<Object> statuses(String name, int arg) {
		List<Object> found = new ArrayList<Object>();
		for (List<Object> call : NativeGame.calls(name)) found.add(call.get(arg));
		return found;
	}

	/**
	 * Joins all messages for tag, with a newline after each, so endsWith can check the last few in
	 * order.
	 */
	static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
		return all.toString();
	}

	@Test
	public void oneSignalTagsNotificationsAndAlerts() throws Exception {
		Game.start();
		// Tags requested before any are set come back as {}. setTag and setTags then add up, so
		// both vip and server are present.
		OneSignalManager.getTags(); // none yet
		OneSignalManager.setTag("vip", "2");
		OneSignalManager.setTags("{\"server\":\"s1\"}");
		OneSignalManager.getTags();
		Game.idle();
		assertEquals("{}", NativeGame.calls("cppOneSignalCallBack").get(0).get(0));
		JSONObject tags = new JSONObject((String) NativeGame.calls("cppOneSignalCallBack").get(1).get(0));
		assertEquals("2", tags.getString("vip"));
		assertEquals("s1", tags.getString("server"));

		// An opened notification's data reaches native and is kept for a single getReceivedJson
		// read; the next read is empty. A notification with null data sends an empty string.
		OneSignal.openNotification(new JSONObject("{\"gift\":7}"));
		Game.idle();
		assertEquals("{\"gift\":7}", NativeGame.calls("cppOneSignalReceivedJson").get(0).get(0));
		assertEquals("{\"gift\":7}", OneSignalManager.getReceivedJson());
		assertEquals("", OneSignalManager.getReceivedJson());
		OneSignal.openNotification(null); // a notification without additional data
		Game.idle();
		assertEquals("", NativeGame.calls("cppOneSignalReceivedJson").get(1).get(0));

		int posted = OneSignal.postedNotifications.size();
		// Valid JSON is posted, and text that is not JSON posts nothing.
		OneSignalManager.setPostNotification("{\"contents\":{\"en\":\"hi\"}}");
		OneSignalManager.setPostNotification("not json");
		assertEquals(posted + 1, OneSignal.postedNotifications.size());
		assertEquals("hi", OneSignal.postedNotifications.get(posted).getJSONObject("contents").getString("en"));

		// true then false switch focus display to InAppAlert and then to Notification, which are
		// the last two log lines.
		OneSignalManager.setEnableInAppAlert(true);
		OneSignalManager.setEnableInAppAlert(false);
		assertTrue(logs("OneSignal").endsWith("setInFocusDisplaying: InAppAlert\nsetInFocusDisplaying: Notification\n"));
	}

	@Test
	public void oneSignalIsDisabledWithoutItsAppId() throws Exception {
		AppActivity game = Game.start().get();
		// The xyonline package is installed with empty metaData, so setupManager finds no
		// OneSignal app id. From then on, tag reads, posts and opened notifications reach nothing.
		PackageInfo wc = new PackageInfo();
		wc.packageName = WC;
		wc.applicationInfo = new ApplicationInfo();
		wc.applicationInfo.packageName = WC;
		wc.applicationInfo.metaData = new Bundle();
		shadowOf(game.getPackageManager()).installPackage(wc);
		// DISABLE is private, so it is opened by reflection to be reset in finally.
		Field disable = OneSignalManager.class.getDeclaredField("DISABLE");
		disable.setAccessible(true);
		try {
			OneSignalManager.setupManager(Robolectric.buildActivity(WcActivity.class).setup().get());
			int posted = OneSignal.postedNotifications.size();
			OneSignalManager.getTags();
			OneSignalManager.setPostNotification("{}");
			OneSignal.openNotification(new JSONObject("{\"gift\":8}"));
			Game.idle();
			assertEquals(0, NativeGame.calls("cppOneSignalCallBack").size());
			assertEquals(0, NativeGame.calls("cppOneSignalReceivedJson").size());
			assertEquals(posted, OneSignal.postedNotifications.size());
			assertEquals("", OneSignalManager.getReceivedJson());
		} finally {
			disable.setBoolean(null, false); // DISABLE is never cleared; later tests need OneSignal on
		}
	}

	@Test
	public void aSharedUrlOpensAChooserAndReportsComplete() throws Exception {
		AppActivity game = Game.start().get();
		// A plain-text SEND handler is registered so the chooser has a target.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Send";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

		ShadowActivity shadow = shadowOf(game);
		while (shadow.getNextStartedActivityForResult() != null) { } // the splash's hand-over
		ShareGroupManager.shareUrl("https://example.com/join?g=5");
		ShadowActivity.IntentForResult chooser = null;
		// Polls for up to 5 s, every 20 ms, for the chooser launch instead of expecting it as soon
		// as shareUrl returns.
		for (long end = SystemClock.uptimeMillis() + 5000; chooser == null && SystemClock.uptimeMillis() < end; Thread.sleep(20)) {
			chooser = shadow.getNextStartedActivityForResult();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://example.com/join?g=5", send.getStringExtra(Intent.EXTRA_TEXT));

		// Each result is reported as complete, with the result's data URI or an empty string when
		// there is none; a cancel also reports complete.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://sent/1")));
		shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, NativeGame.calls("cppShareGroupCallback").size());
		assertEquals(List.of("complete", "content://sent/1"), NativeGame.calls("cppShareGroupCallback").get(0));
		assertEquals(List.of("complete", ""), NativeGame.calls("cppShareGroupCallback").get(1));
	}

	@Test
	public void unityAdsReadyPlacementsAndShow() {
		Game.start();
		// before is 0 only when no earlier test in this process has set up Unity Ads, and the
		// expected status list depends on it.
		int before = UnityAdsManager.getReadyListCount();
		UnityAdsManager.setup("1234567");
		UnityAdsManager.setup("");
		// "ready" reaches the game once per process; placements are listed once each.
		assertEquals(before == 0 ? List.of("ready") : List.of(), statuses("cppUnityAdsCallBack", 0));
		// Two placements are listed, and an index past the end gives an empty string. An empty id
		// counts as ready, and an unlisted one does not.
		assertEquals(2, UnityAdsManager.getReadyListCount());
		assertEquals("video", UnityAdsManager.getReadyPlacementId(0));
		assertEquals("rewardedVideo", UnityAdsManager.getReadyPlacementId(1));
		assertEquals("", UnityAdsManager.getReadyPlacementId(2));
		assertTrue(UnityAdsManager.isReady(""));
		assertTrue(UnityAdsManager.isReady("rewardedVideo"));
		assertFalse(UnityAdsManager.isReady("banner"));

		// The recorded calls are cleared so only the show statuses are compared. Showing a
		// placement that is not ready sends nothing, and a ready one sends start and then finish.
		NativeGame.CALLS.clear();
		UnityAdsManager.showUp("banner");
		UnityAdsManager.showUp("rewardedVideo");
		assertEquals(List.of("start", "finish"), statuses("cppUnityAdsCallBack", 0));
	}

	@Test
	public void chartboostFollowsTheGameAndLeavesBackToIt() {
		ActivityController<AppActivity> game = Game.start();
		// Chartboost starts with the app id and follows the game's resume. A back press finishes
		// the game, and pause, stop and destroy are passed on in that order.
		assertTrue(logs("Chartboost").contains("startWithAppId: YOUR_CHARTBOOST_APP_ID"));
		assertTrue(logs("Chartboost").contains("onResume: AppActivity"));
		game.get().onBackPressed();
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();
		assertTrue(logs("Chartboost").endsWith("onPause: AppActivity (app YOUR_CHARTBOOST_APP_ID)\n"
				+ "onStop: AppActivity (app YOUR_CHARTBOOST_APP_ID)\nonDestroy: AppActivity (app YOUR_CHARTBOOST_APP_ID)\n"));
	}

	@Test
	public void tenjinReportsOnlyForItsPackage() {
		// Under the default package nothing is sent. After getActivity with WcActivity, onResume
		// connects first, and then the purchase and events follow in call order, the purchase with
		// quantity 1.
		int sent = TenjinSDK.sentEvents.size();
		Game.start(); // resumes the game: no connect for this package
		TenjinManager.sendEventName("tutorial_done");
		TenjinManager.sendEventPurchase("gem_pack", "USD", 0.99, "tx-1", "receipt");
		assertEquals(sent, TenjinSDK.sentEvents.size());

		TenjinManager.getActivity(Robolectric.buildActivity(WcActivity.class).setup().get());
		TenjinManager.onResume();
		TenjinManager.sendEventPurchase("gem_pack", "USD", 0.99, "tx-1", "receipt");
		TenjinManager.sendEventName("tutorial_done");
		TenjinManager.sendEventNameAndValue("gold", 50);
		assertTrue(TenjinSDK.sentEvents.get(sent).startsWith("connect:"));
		assertEquals(List.of("transaction:gem_pack,USD,1,0.99,tx-1,receipt", "event:tutorial_done", "event:gold=50"),
				TenjinSDK.sentEvents.subList(sent + 1, TenjinSDK.sentEvents.size()));
	}
}
