/*
 * Drives the game's Google channel login under Robolectric and checks what reaches the native side
 * through the recorded NativeGame calls. Each test starts the game and drains the activity
 * launches made at startup. It then calls the static login and logout entries and feeds sign-in
 * results back through the shadow activity. signInScreen pops the next launched sign-in request.
 * heard collects the cppLog messages recorded since the last look, polling because the token
 * arrives from a worker thread. Both helpers idle the game's main loop first, so posted work runs
 * before anything is checked.
 */
package com.lantenor.sdkimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.auth.FirebaseAuth;

import org.cocos2dx.lib.NativeGame;
import org.cocos2dx.lua.Game;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoginMgrAndroidTest {
	/**
	 * Shadow of the started game activity; it queues the activities launched for a result and
	 * delivers results back to them.
	 */
	ShadowActivity game;

	void start() {
		// Starts the game and keeps its activity's shadow so later tests can see and answer
		// launches. The loop below discards startup launches so they are not mistaken for a
		// login's sign-in screen.
		game = shadowOf(Game.start().get());
		while (game.getNextStartedActivityForResult() != null) ; // the launches so far
	}

	/** The sign-in screen the last login opened, or null. */
	ShadowActivity.IntentForResult signInScreen() {
		// Lets the queued work of the last login run, so its launch has happened before the queue
		// is read.
		Game.idle();
		ShadowActivity.IntentForResult screen = game.getNextStartedActivityForResult();
		// Any sign-in launch must use request code 2009, and a null result means no screen was
		// opened.
		if (screen != null) assertEquals(2009, screen.requestCode);
		return screen;
	}

	/** What the native side heard since the last look: "err_N" and login JSON strings, in order. */
	int seen = 0;
	/**
	 * Polls up to 500 times, about five seconds, and stops early once expected messages are in. On
	 * timeout it returns what it has, and the caller's size check fails.
	 */
	List<String> heard(int expected) throws InterruptedException {
		List<String> heard = new ArrayList<String>();
		// the token task runs on a worker thread and answers through the main looper
		for (int i = 0; i < 500 && heard.size() < expected; i++) {
			Thread.sleep(i == 0 ? 0 : 10);
			Game.idle();
			// The list is rebuilt from the start on each pass, so messages from earlier passes are
			// not counted twice.
			heard.clear();
			for (List<Object> call : new ArrayList<List<Object>>(NativeGame.CALLS.subList(seen, NativeGame.CALLS.size()))) {
				if (call.get(0).toString().startsWith("cppLog")) heard.add((String) call.get(1));
			}
		}
		// Moves the mark past everything read, even after a timeout, so the next call only sees
		// newer messages.
		seen = NativeGame.CALLS.size();
		return heard;
	}

	/**
	 * True when any log entry under the tag has exactly this message.
	 */
	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) return true;
		}
		return false;
	}

	/**
	 * A sign-in result carrying a fixed id, a display name and an id token. A null email produces
	 * an account without one.
	 */
	static Intent account(String email) {
		return new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, "1042").putExtra(GoogleSignInApi.EXTRA_ACCOUNT_NAME, "Ann Lee")
				.putExtra(GoogleSignInApi.EXTRA_ACCOUNT_EMAIL, email).putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "id-token");
	}

	@Test
	public void googleLoginSignsInAndSendsTokenAndProfile() throws Exception {
		start();
		// Skips the native calls made during startup.
		seen = NativeGame.CALLS.size();
		FirebaseAuth.getInstance().signOut();
		ChannelLoginMgrAndroid.login("{\"type\":2}");
		// Type 2 opens no Google sign-in screen.
		assertNull(signInScreen());
		ChannelLoginMgrAndroid.login("{\"type\":1}");
		ShadowActivity.IntentForResult screen = signInScreen();
		assertEquals(GoogleSignInApi.ACTION_SIGN_IN, screen.intent.getAction());
		assertEquals("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com",
				screen.intent.getStringExtra(GoogleSignInApi.EXTRA_SERVER_CLIENT_ID));
		assertTrue(screen.intent.getBooleanExtra(GoogleSignInApi.EXTRA_REQUEST_EMAIL, false));

		game.receiveResult(screen.intent, Activity.RESULT_OK, account("ann@example.com"));
		assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
		List<String> heard = heard(1);
		assertEquals(1, heard.size());
		JSONObject login = new JSONObject(heard.get(0));
		// Channel "26" identifies this login; the token is checked only for its length of 36.
		assertEquals("26", login.getString("channel"));
		assertEquals(36, login.getString("token").length());
		JSONObject profile = login.getJSONObject("profile");
		// The whole display name goes into familyName, while givenName and gender are sent empty.
		assertEquals("Ann Lee", profile.getString("familyName"));
		assertEquals("", profile.getString("givenName"));
		assertEquals("", profile.getString("gender"));

		// connected already: a new login (malformed JSON counts as type 1) reconnects and asks again
		assertTrue(ChannelLoginMgrAndroid.getInstance().getGoogleApiClient().isConnected());
		ChannelLoginMgrAndroid.login("not json");
		assertNotNull(signInScreen());
	}

	@Test
	public void eachLoginFailureSendsItsErrorAndAnEmptyLogin() throws Exception {
		start();
		seen = NativeGame.CALLS.size();
		ChannelLoginMgrAndroid.login("{}");
		ShadowActivity.IntentForResult screen = signInScreen();
		game.receiveResult(screen.intent, Activity.RESULT_CANCELED, new Intent());
		// A cancel sends its status code as "err_12501" and then an empty login string.
		assertEquals(Arrays.asList("err_12501", ""), heard(2));
		// a screen that returns no intent at all gives no result
		game.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(""), heard(1));
		// an account without an email gets no token
		game.receiveResult(screen.intent, Activity.RESULT_OK, account(null));
		assertEquals(Arrays.asList(""), heard(1));

		// Results for request codes 1001 and 1002 that are not OK each send "err_" plus the result
		// code, then an empty login.
		ChannelMgrAndroid channel = ChannelMgrAndroid.getInstance();
		channel.onActivityResult(1001, 5, null);
		assertEquals(Arrays.asList("err_5", ""), heard(2));
		channel.onActivityResult(1002, 6, null);
		assertEquals(Arrays.asList("err_6", ""), heard(2));
		channel.onActivityResult(1003, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList(""), heard(1));
		// A 1003 result needs an authtoken extra; without one only the empty login is sent.
		channel.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("authtoken", "t0k"));
		assertEquals("t0k", new JSONObject(heard(1).get(0)).getString("token"));

		// a failure with no resolution has no result to wait for: login may try again
		ChannelLoginMgrAndroid.getInstance().getGoogleApiClient().disconnect();
		// The client is disconnected first so the failure below starts from a disconnected state.
		ChannelLoginMgrAndroid.getInstance().onConnectionFailed(new ConnectionResult(7, null));
		assertEquals(Arrays.asList("err_7", ""), heard(2));
		ChannelLoginMgrAndroid.login("{}");
		assertNotNull(signInScreen());
		ChannelLoginMgrAndroid.getInstance().getGoogleApiClient().disconnect();
		// A 1002 result that is OK leads on to a new sign-in screen.
		channel.onActivityResult(1002, Activity.RESULT_OK, null);
		assertNotNull(signInScreen());
	}

	@Test
	public void logoutSignsOutAndSendsTheChannel() throws Exception {
		start();
		ChannelLoginMgrAndroid.login("{}");
		// Logs in fully first, so that the logout has a signed-in user to remove.
		game.receiveResult(signInScreen().intent, Activity.RESULT_OK, account("ann@example.com"));
		heard(1);
		assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
		// Logout callbacks are counted from this point on, so earlier ones don't affect the
		// checks.
		int logouts = NativeGame.calls("cppLogoutCallBack").size();

		ChannelLoginMgrAndroid.logoutAccount();
		Game.idle();
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		assertFalse(ChannelLoginMgrAndroid.getInstance().getGoogleApiClient().isConnected());
		List<List<Object>> calls = NativeGame.calls("cppLogoutCallBack");
		assertEquals(logouts + 1, calls.size());
		// The logout callback's first argument is JSON carrying the channel.
		assertEquals("26", new JSONObject((String) calls.get(logouts).get(0)).getString("channel"));
		// revoked while still connected, before the disconnect
		assertTrue(logged("GoogleSignInApi", "revokeAccess: Status{statusCode=0, statusMessage=SUCCESS}"));

		ChannelLoginMgrAndroid.notifyZone("{\"zone\":3}");
		ChannelLoginMgrAndroid.logout();
		assertTrue(logged("ChannelLoginMgrAndroid", "ChannelLoginMgrAndroid::notifyZone..........{\"zone\":3}"));
		// Neither notifyZone nor logout sends a logout callback; notifyZone only logs its
		// argument.
		assertEquals(logouts + 1, NativeGame.calls("cppLogoutCallBack").size());

		// the client is disconnected now, as after onStop: logout still reaches the game
		ChannelLoginMgrAndroid.logoutAccount();
		Game.idle();
		// A second logoutAccount while the client is disconnected still sends its callback.
		assertEquals(logouts + 2, NativeGame.calls("cppLogoutCallBack").size());
	}
}
