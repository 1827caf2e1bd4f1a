/*
 * Exercises the static AndroidHelper utilities. Each test first sets Robolectric shadow state or
 * the package info (memory, Wi-Fi, telephony, connectivity, meta-data, storage, signatures), then
 * starts the game through Game and checks the helper's answers. Some helper calls show toasts and
 * dialogs from threads of their own, so those checks poll with await. Others inspect the
 * clipboard, files, scheduled alarms, the killed process or the native callbacks that NativeGame
 * records.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {
	/**
	 * Package name of the app under test; the expansion-file path below is built from it.
	 */
	static final String PKG = "com.nxtomo.gch_hk_tw";

	/**
	 * The mutable package info that the shadow package manager hands out; changes made through it
	 * before Game.start are what the app later reads.
	 */
	static PackageInfo pkg() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PKG);
	}

	/** The helper shows toasts and dialogs from threads of its own. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 1500 times, 20 ms apart, which is about 30 seconds, then fails the test if
		// the condition still doesn't hold.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) Thread.sleep(20);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void deviceAndAppInfo() {
		AppActivity game = Game.start().get();
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 3 GiB total (3221225472 bytes) and 5 MiB available (5242880 bytes).
		mem.totalMem = 3L << 30;
		mem.availMem = 5L << 20;
		shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(mem);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
		shadowOf(game.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		shadowOf(game.getSystemService(TelephonyManager.class)).setSubscriberId("466920123456789");

		assertEquals("1.0", AndroidHelper.getVersion());
		assertEquals(1, AndroidHelper.getVersionCode());
		assertEquals(PKG, AndroidHelper.getPackageName());
		assertEquals(Locale.getDefault().toString(), AndroidHelper.getLocale());
		assertEquals(35, AndroidHelper.getDeviceOSVersion());
		assertEquals("15", AndroidHelper.getSystemVersion());
		assertEquals(0, AndroidHelper.getDeviceLevel());
		// Switching to a 960 by 540 dp screen moves the level from 0 to 1.
		RuntimeEnvironment.setQualifiers("w960dp-h540dp");
		assertEquals(1, AndroidHelper.getDeviceLevel());
		// Mode 2 is the total, mode 1 is total minus available (3221225472 - 5242880 =
		// 3215982592), mode 3 is the available amount, and mode 4 gives 0.
		assertEquals(3L << 30, AndroidHelper.getMemoryInfo(2));
		assertEquals((3L << 30) - (5L << 20), AndroidHelper.getMemoryInfo(1));
		assertEquals(5L << 20, AndroidHelper.getMemoryInfo(3));
		assertEquals(0, AndroidHelper.getMemoryInfo(4));
		// The 5242880 available bytes come back as whole megabytes with an M suffix.
		assertEquals("5M", AndroidHelper.getFreeMemory());
		assertEquals("02:11:22:33:44:55", AndroidHelper.getMacAddress());
		assertEquals("466920123456789", AndroidHelper.getIMSI());
		// The SD-card root resolves to the app's files directory here.
		assertEquals(game.getFilesDir().getAbsolutePath(), AndroidHelper.getSdCardRoot());
		assertEquals("abroad", AndroidHelper.getPackageInfoStr("channel.mode"));
	}

	@Test
	public void metaDataFallsBackToStringResourceThenNull() {
		// A blank meta-data value is not used, so the helper_ok string resource is returned
		// instead; it is set before the start so the app reads it.
		pkg().applicationInfo.metaData.putString("helper_ok", " ");
		pkg().applicationInfo.metaData.putInt("level", 7);
		AppActivity game = Game.start().get();

		assertEquals("OK", AndroidHelper.getPackageInfoStr("helper_ok"));
		assertEquals("Glory", AndroidHelper.getPackageInfoStr("app_name"));
		// A key with neither meta-data nor a string resource yields the four-letter text null, not
		// a null reference.
		assertEquals("null", AndroidHelper.getPackageInfoStr("no_such_key"));
		// An int meta-data value comes back as its decimal text here and as the int through
		// getPackageInfoInt.
		assertEquals("7", AndroidHelper.getPackageInfoStr("level"));
		assertEquals(7, AndroidHelper.getPackageInfoInt("level"));
		// channel.mode holds the text abroad, which isn't an int, so it maps to -1 like a missing
		// key.
		assertEquals(-1, AndroidHelper.getPackageInfoInt("channel.mode"));
		assertEquals(-1, AndroidHelper.getPackageInfoInt("no_such_key"));
		assertNull(AndroidHelper.getMetaStringValue(game, "no_such_key"));
	}

	@Test
	public void networkState() {
		AppActivity game = Game.start().get();
		ShadowConnectivityManager cm = shadowOf(game.getSystemService(ConnectivityManager.class));
		// Wi-Fi is connected and active while mobile is disconnected: the helper reports
		// connected, on Wi-Fi, not on mobile.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.DISCONNECTED));
		cm.setActiveNetworkInfo(wifi);
		assertTrue(AndroidHelper.isConnectedNework());
		assertTrue(AndroidHelper.isWifi());
		assertFalse(AndroidHelper.isGprsOr3G());

		// A mobile network that is still connecting and made active counts as mobile but not as
		// connected; the Wi-Fi info is removed.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, false, State.CONNECTING);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		cm.setActiveNetworkInfo(mobile);
		assertFalse(AndroidHelper.isConnectedNework());
		assertFalse(AndroidHelper.isWifi());
		assertTrue(AndroidHelper.isGprsOr3G());

		// No active network, or a null NetworkInfo passed in, reads as not connected.
		cm.setActiveNetworkInfo(null);
		assertFalse(AndroidHelper.isConnectedNework());
		assertFalse(AndroidHelper.isConnectedNework(null));
	}

	@Test
	public void desRoundTrip() throws Exception {
		byte[] plain = "role=42&gold=100".getBytes("UTF-8");
		byte[] sealed = AndroidHelper.encryptDES(plain);
		// 16 plain bytes become 24 and 0 bytes become 8, so the ciphertext is padded to 8-byte
		// blocks with at least one byte added.
		assertEquals(24, sealed.length);
		// The leading ciphertext bytes differ from the plain text, so the data is transformed and
		// not only padded.
		assertFalse(Arrays.equals(plain, Arrays.copyOf(sealed, plain.length)));
		assertArrayEquals(plain, AndroidHelper.decryptDES(sealed));
		assertEquals(8, AndroidHelper.encryptDES(new byte[0]).length);
	}

	@Test
	public void copiesTextToTheClipboard() {
		AppActivity game = Game.start().get();
		AndroidHelper.copyStringToPasteboardAfter11("invite-42");
		assertEquals("invite-42", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void expansionFileMustHaveTheConfiguredSize() throws Exception {
		AppActivity game = Game.start().get();
		// The expected path is Android/obb/<package>/main.<versionCode>.<package>.obb under
		// external storage, with version code 1.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PKG);
		File obb = new File(dir, "main.1." + PKG + ".obb");
		assertTrue(dir.mkdirs());
		// The path is empty while external storage isn't reported mounted, and again once the
		// directory is gone.
		assertEquals("", AndroidHelper.getExpFilePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(obb.getPath(), AndroidHelper.getExpFilePath());
		assertTrue(dir.delete());
		assertEquals("", AndroidHelper.getExpFilePath());
		assertFalse(AndroidHelper.isExpansionFilesDelivered());
		assertTrue(dir.mkdirs());

		// An empty file exists but doesn't have the configured size, so it doesn't count as
		// delivered.
		assertTrue(obb.createNewFile());
		assertFalse(AndroidHelper.isExpansionFilesDelivered()); // config.json: updatePackageSize 1024
		Files.write(obb.toPath(), new byte[1024]);
		assertTrue(AndroidHelper.isExpansionFilesDelivered());
		assertTrue(obb.exists());
		// With -1 and the flag true the file is reported present. With 5 the check fails and the
		// file is removed, as the next assertion shows.
		assertTrue(AndroidHelper.doesFileExist(game, obb.getName(), -1, true));
		assertFalse(AndroidHelper.doesFileExist(game, obb.getName(), 5, true));
		assertFalse(obb.exists());
	}

	@Test
	public void permissionResultsReachTheNativeSide() throws Exception {
		AppActivity game = Game.start().get();
		String accounts = "android.permission.GET_ACCOUNTS";
		// One permission is reported as used.
		assertEquals(1, AndroidHelper.getUsesPermission());

		// Request 123 grants the camera (0) and denies accounts (-1). The denial brings up a
		// dialog, on another thread, with the helper_tips1 message and an OK button.
		game.onRequestPermissionsResult(123, new String[] {"android.permission.CAMERA", accounts}, new int[] {0, -1});
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(com.nxtomo.gch_hk_tw.R.string.helper_tips1), shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// After the requests 124 (granted) and 7 (denied) and an idle main looper, the native
		// callback has been called exactly twice, each time with permission_allow.
		game.onRequestPermissionsResult(124, new String[] {accounts}, new int[] {0});
		game.onRequestPermissionsResult(7, new String[] {accounts}, new int[] {-1});
		Game.idle();
		// A direct call with request code 7 reports the result as not handled.
		assertFalse(AndroidHelper.onRequestPermissionsResult(7, new String[] {accounts}, new int[] {-1}));
		assertEquals(Arrays.asList(Arrays.asList("permission_allow"), Arrays.asList("permission_allow")),
				NativeGame.calls("cppUsesPermissionCallBack"));
		// Half a second later the latest dialog is still the first one, so the later results
		// opened none.
		Thread.sleep(500);
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// Dismisses the dialog and waits until it no longer shows.
		dialog.dismiss();
		await(() -> !dialog.isShowing());
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndRestartGoesThroughTheSplash() throws Exception {
		AppActivity game = Game.start().get();
		// The first press only shows the toast, from another thread; a second press right after
		// finishes the activity.
		AndroidHelper.exitBy2Click();
		await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
		AndroidHelper.exitBy2Click();
		assertTrue(game.isFinishing());

		// Waiting 2100 ms, past the two-second window, makes the next press count as a first one
		// again, so a second toast shows and nothing finishes.
		Thread.sleep(2100);
		game = Game.start().get();
		AndroidHelper.exitBy2Click();
		await(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(game.isFinishing());

		long now = ShadowSystem.currentTimeMillis();
		// Restart finishes the activity and schedules an RTC alarm 1000 ms after now, whose
		// PendingIntent opens SplashScreen.
		AndroidHelper.restartApp();
		assertTrue(game.isFinishing());
		ScheduledAlarm alarm = shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertEquals(now + 1000, alarm.triggerAtTime);
		assertTrue(shadowOf(alarm.operation).isActivityIntent());
		assertEquals(SplashScreen.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Exit kills the app's own process.
		AndroidHelper.exitApp();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void savesBitmapPrintsHashKeyAndLocalizes() throws Exception {
		// A fixed signature set before the start gives printHashKey a fixed digest to log.
		pkg().signatures = new Signature[] {new Signature("0a0b0c")};
		AppActivity game = Game.start().get();
		File png = new File(game.getFilesDir(), "shot.png");
		// The existing content must be replaced: afterwards the file holds a PNG that decodes to
		// the 4-pixel width.
		Files.write(png.toPath(), "old".getBytes());
		AndroidHelper.saveMyBitmap(png.getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertNotEquals("old", new String(Files.readAllBytes(png.toPath())));
		assertEquals(4, android.graphics.BitmapFactory.decodeFile(png.getPath()).getWidth());

		AndroidHelper.printHashKey();
		assertTrue(ShadowLog.getLogsForTag("AndroidHelper").stream()
				.anyMatch(l -> l.msg.equals("printHashKey TEMPTAGHASH KEY:vpnYdptyYiS4BCNEtACuL131aA4=\n")));

		// In the localized lookups, a missing key gives an empty string, as does a null context.
		assertEquals("Press back again to exit", LocalizationString.getString(game, "helper_exit"));
		assertEquals("Cancel", LocalizationString.getString(game, "helper_cannel"));
		assertEquals("", LocalizationString.getString(game, "helper_none"));
		assertEquals("", LocalizationString.getString(null, "helper_ok"));
	}
}
