// The start example: plays the host's part under Robolectric. It launches SplashScreen with the
// launcher intent, lets the 1100 ms fade-in pass, starts the activity SplashScreen asked for from
// that very intent, and prints the log, so a reader sees the managers come up and what the native
// side received. The tee store's API stand-in is started and the setting pointed at it, so the
// designer works when the game opens it. Run it with the README's start command.
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import co.velvitro.stub.ApiServer;

import org.cocos2dx.lib.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		System.setProperty("velvitro.api.host", ApiServer.start(0));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("== SplashScreen asked for " + next.getComponent().getClassName());
		Robolectric.buildActivity(AppActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== The native side received:");
		synchronized (NativeGame.CALLS) {
			for (List<Object> call : NativeGame.CALLS) {
				System.out.println("   " + call);
			}
		}
	}
}
