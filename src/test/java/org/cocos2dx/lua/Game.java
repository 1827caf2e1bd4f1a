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
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, handOver(launch)).setup();
		idle();
		return game;
	}

	/** The intent that SplashScreen, launched with this one, hands on after its fade-in. */
	public static Intent handOver(Intent launch) {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return shadowOf(splash).getNextStartedActivity();
	}

	public static ActivityController<AppActivity> start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
