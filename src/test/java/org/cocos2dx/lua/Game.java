package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantenor.sdkimpl.ChannelMgrAndroid;
import com.lantenor.sdkimpl.statistics.StatisticsAndroidMgr;

import org.cocos2dx.lib.NativeGame;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the game as the launcher does: SplashScreen, 1100 ms, then the AppActivity it asks for. */
public class Game {
	public static ActivityController<AppActivity> start(Intent launch) {
		ChannelMgrAndroid.INSTANCE = null;
		StatisticsAndroidMgr.INSTANCE = null;
		NativeGame.CALLS.clear();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
		idle();
		return game;
	}

	public static ActivityController<AppActivity> start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
