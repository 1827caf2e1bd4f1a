/*
 * Drives the game through Robolectric and checks, from captured log messages and the events
 * recorded by AppEventsLogger, that the statistics delegates start, follow the activity lifecycle
 * and forward custom events. It also checks that a link opening the game has its attribution
 * stored in shared preferences. Both helpers read that captured output, and each start goes
 * through Game, which resets the managers' singletons first.
 */
package com.lantenor.sdkimpl.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	/**
	 * Joins every message logged under the tag, one per line, so that contains() can match any
	 * single message.
	 */
	static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
		return all.toString();
	}

	/**
	 * Counts the recorded events named fb_mobile_activate_app. The list isn't cleared here, so
	 * tests compare against a count taken before starting.
	 */
	static int activations() {
		int n = 0;
		for (Bundle event : AppEventsLogger.loggedEvents) {
			if ("fb_mobile_activate_app".equals(event.getString("_eventName"))) n++;
		}
		return n;
	}

	@Test
	public void delegatesAreLoadedByNameAndFollowTheActivity() {
		int before = activations();
		ActivityController<AppActivity> game = Game.start();
		String mgr = logs("StatisticsAndroidMgr");
		assertTrue(mgr.contains("facebook init successed"));
		assertTrue(mgr.contains("appsFlyer init successed"));
		assertTrue(mgr.contains("flurry init successed"));
		// The Reyun delegate is not part of this build: skipped, the others run.
		assertTrue(mgr.contains("reyun init failed"));
		assertTrue(logs("AppsFlyerLib").contains("init key=YOUR_APPSFLYER_APP_KEY"));
		assertTrue(logs("FlurryAgent").contains("key=YOUR_FLURRY_APP_KEY"));
		assertTrue(logs("FlurryAgent").contains("onStartSession: AppActivity"));
		assertEquals(before + 1, activations());

		// Stopping ends the session that the start opened, and resuming again adds the second
		// activation.
		game.pause().stop();
		assertTrue(logs("FlurryAgent").contains("onEndSession: AppActivity"));
		game.restart().resume();
		assertEquals(before + 2, activations());

		// A custom statistic reaches each SDK with its name and click string.
		StatisticsAndroidMgr.callCustomStatistics("level_up", "{\"level\":3}");
		assertTrue(logs("AppsFlyerLib").contains("trackEvent level_up {click={\"level\":3}}"));
		assertTrue(logs("FlurryAgent").contains("logEvent: level_up {click={\"level\":3}}"));
		// The last recorded event is the custom one: its name sits under _eventName and the JSON
		// string sits under click, unchanged.
		Bundle custom = AppEventsLogger.loggedEvents.get(AppEventsLogger.loggedEvents.size() - 1);
		assertEquals("level_up", custom.getString("_eventName"));
		assertEquals("{\"level\":3}", custom.getString("click"));
		assertFalse(logs("StatisticsAndroidMgr").contains("customStatistics failed"));
		// The custom event must not count as an activation, so the total stays at before + 2.
		assertEquals(before + 2, activations());
	}

	@Test
	public void aLinkWithQueryParametersIsAttributedStoredAndReported() throws Exception {
		// Three query parameters, one of them named link, which collides with the key that holds
		// the whole link.
		String link = "glory://studio.example/gift?pid=mail&c=spring&link=ours";
		AppActivity game = Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).get();
		JSONObject stored = new JSONObject(game.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
				.getString("deeplinkAttribution", "{}"));
		assertEquals("mail", stored.getString("pid"));
		assertEquals("spring", stored.getString("c"));
		// The link's own parameters overwrite the SDK's entry of the same key.
		assertEquals("ours", stored.getString("link"));
		// Only pid, c and link are stored: the full link under link was replaced, so no fourth key
		// appears.
		assertEquals(3, stored.length());
		String reported = logs("AppsFlyer_4.9.0");
		assertTrue(reported.contains("attribute: pid = mail"));
		assertTrue(reported.contains("attribute: link = ours"));

		// Without parameters: a failure is reported, and the link alone is stored.
		game = Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse("glory://studio.example/plain"))).get();
		stored = new JSONObject(game.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
				.getString("deeplinkAttribution", "{}"));
		assertEquals("glory://studio.example/plain", stored.getString("link"));
		assertEquals(1, stored.length());
		assertTrue(logs("AppsFlyer_4.9.0").contains("error onAttributionFailure : no attribution parameters"));
	}
}
