/*
 * Bridges the game layer to Android platform services through static methods only.
 * initWithActivity stores the activity, its package info and its asset manager in static fields.
 * The other methods read those fields to report network state, version, memory, locale, manifest
 * meta-data and expansion (obb) files, and to act: clipboard copy, bitmap saving, exit and
 * restart. Permission requests go out through getUsesPermission and come back through
 * onRequestPermissionsResult, which reports to native code on the GL thread. Dialogs and toasts
 * are shown from new threads that each prepare their own Looper.
 */
package org.cocos2dx.lua;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class AndroidHelper {

	private final static String TAG = "AndroidHelper";
	/**
	 * Set only by initWithActivity, so that call must come first; methods that use this field
	 * without a null check throw NullPointerException before it.
	 */
	private static Activity CURRENT_ACTIVITY;
	/**
	 * Stays null if the package lookup in initWithActivity fails, and getVersion and
	 * getVersionCode then throw.
	 */
	private static PackageInfo packageInfo;
	/**
	 * Assigned after packageInfo in the same try block, so a failed lookup leaves it null too;
	 * loadStringFromAssetFile catches the resulting exception and returns null.
	 */
	private static AssetManager assetManager;
	/**
	 * Sent by getUsesPermission with its request; onRequestPermissionsResult handles this code and
	 * the next one in the same way.
	 */
	private final static int REQUEST_CODE_ASK_PERMISSIONS = 123;
	private final static int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * Last MAC address read; getMacAddress writes it, and so may the background thread that
	 * getMacAddress starts.
	 */
	static String macAddress = "";

	/**
	 * Joined after the external storage root and before the package name, this gives the obb
	 * directory that getExpFilePath and getSaveFilePath use.
	 */
	private static final String EXP_PATH = "/Android/obb/";

	/**
	 * Turned into key bytes with getBytes() in the platform charset; a DES key must be at least 8
	 * bytes, or Cipher.init rejects it.
	 */
	private static final String DES_KEY = "CHANGEME";
	/**
	 * A DES CBC IV must be exactly 8 bytes, one cipher block, or Cipher.init throws.
	 */
	private static final byte[] DES_IV = { 0x5B, 0x3D, 0x56, 0x5C, 0x14, 0x5D, 0x27, 0x37 };// 向量

	/**
	 * Implemented on the native side; onRequestPermissionsResult calls it only through queueEvent.
	 */
	public native static void cppUsesPermissionCallBack(String status);

	/**
	 * Reverses encryptDES with the same key, IV and mode. The input length must be a multiple of
	 * 8, and bad padding or a wrong key makes doFinal throw; the exception reaches the caller.
	 */
	public static byte[] decryptDES(byte[] encryptedData) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(DES_IV);
		SecretKeySpec keySpec = new SecretKeySpec(DES_KEY.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

		byte[] decryptedData = cipher.doFinal(encryptedData);

		return decryptedData;
	}

	/**
	 * PKCS5 padding always adds 1 to 8 bytes, so 5 input bytes give 8 output bytes and 8 input
	 * bytes give 16.
	 */
	public static byte[] encryptDES(byte[] plainData) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(DES_IV);
		SecretKeySpec keySpec = new SecretKeySpec(DES_KEY.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

		byte[] encryptedData = cipher.doFinal(plainData);

		return encryptedData;
	}

	public static void initWithActivity(Activity activity) {
		Log.d(TAG, "initWithActivity");
		CURRENT_ACTIVITY = activity;
		try {
			packageInfo = CURRENT_ACTIVITY.getPackageManager().getPackageInfo(
					CURRENT_ACTIVITY.getPackageName(), 0);
			assetManager = CURRENT_ACTIVITY.getAssets();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static Object getActivity() {
		return CURRENT_ACTIVITY;
	}

	public static String getSdCardRoot() {
		Log.d(TAG, "getSdCardRoot");
		// Gives the app's internal files directory, not external storage.
		return CURRENT_ACTIVITY.getFilesDir().getAbsolutePath();
	}

	public static void exitApp() {
		Log.d(TAG, "exitApp");
		// Ends the process at once, without finishing the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static ArrayList<String> getfileNamesInPath(String path) {
		Log.d(TAG, "getfileNamesInPath");
		// Ignores the path and always returns a new empty list.
		return new ArrayList<String>();
	}

	public static boolean isConnectedNework() {
		return isConnectedNework(CURRENT_ACTIVITY);
	}

	public static boolean isConnectedNework(Activity activity) {
		Log.d(TAG, "isConnectedNework");
		// Unlike the no-argument overload, this one tolerates a null activity and answers false.
		if (activity == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when there is an active network and it reports itself available.
		return (networkInfo != null && networkInfo.isAvailable());
	}

	public static boolean isGprsOr3G() {
		Log.d(TAG, "isGprsOr3G");
		ConnectivityManager connectivityManager = (ConnectivityManager) CURRENT_ACTIVITY
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo == null) {
			return false;
		}

		NetworkInfo.State mobile = networkInfo.getState();
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWifi() {
		Log.d(TAG, "isWifi");
		ConnectivityManager connectivityManager = (ConnectivityManager) CURRENT_ACTIVITY
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo == null) {
			return false;
		}

		NetworkInfo.State mobile = networkInfo.getState();
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			return true;
		} else {
			return false;
		}
	}

	public static String getVersion() {
		Log.d(TAG, "getVersion");
		return packageInfo.versionName;
	}

	public static int getVersionCode() {
		Log.d(TAG, "getVersionCode");
		return packageInfo.versionCode;
	}

	public static String getMacAddress() {
		Log.d(TAG, "getMacAddress");
		// 获取Mac地址的方式
		final WifiManager wifiMgr = (WifiManager) CURRENT_ACTIVITY
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
		WifiInfo info = null;
		if (wifiMgr != null) {
			info = wifiMgr.getConnectionInfo();
		}
		if (info != null) {
			// getMacAddress can return null here, which overwrites any earlier cached value.
			macAddress = info.getMacAddress();
		}
		// Only when no address was read and Wi-Fi is off, a thread turns Wi-Fi on. It polls up to
		// 10 times at 500 ms, about 5 s, then turns Wi-Fi off again. This call does not wait for
		// that thread.
		if (macAddress == null && !wifiMgr.isWifiEnabled()) {
			new Thread() {
				public void run() {
					Log.d(TAG, "getMacAddress 11");
					wifiMgr.setWifiEnabled(true);
					for (int i = 0; i < 10; i++) {
						macAddress = wifiMgr.getConnectionInfo().getMacAddress();
						if (macAddress != null) {
							break;
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					wifiMgr.setWifiEnabled(false);
				};
			}.start();
		}
		Log.i("hw2", "mac:" + macAddress);
		// Null becomes an empty string for the caller.
		if (macAddress == null) {
			return "";
		}
		return macAddress;
	}

	public static int getDeviceLevel() {
		Log.d(TAG, "getDeviceLevel");
		DisplayMetrics metrics = CURRENT_ACTIVITY.getResources()
				.getDisplayMetrics();
		Log.d(TAG, "getDeviceLevel widthPixels: " + metrics.widthPixels);
		// Compares the width strictly in the current orientation: 800 px gives 0 and 1080 px gives
		// 1.
		if (metrics.widthPixels > 800) {
			return 1;
		} else {
			return 0;
		}
	}

	public static int getDeviceOSVersion() {
		Log.d(TAG, "getDeviceOSVersion");
		return android.os.Build.VERSION.SDK_INT;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void copyStringToPasteboardAfter11(String msg) {
		Log.d(TAG, "copyStringToPasteboardAfter11");
		ClipboardManager clipboard = (ClipboardManager) CURRENT_ACTIVITY
				.getSystemService(CURRENT_ACTIVITY.CLIPBOARD_SERVICE);
		clipboard.setText(msg);
	}

	public static String getExpFilePath() {
		Log.d(TAG, "getExpFilePath");
		String packageName = CURRENT_ACTIVITY.getPackageName();
		// The path is returned only when storage is mounted and the package's obb directory
		// exists; the obb file itself is not checked. Example: version code 5 and package p give
		// <root>/Android/obb/p/main.5.p.obb.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + EXP_PATH + packageName);
			if (file.exists()) {
				String strPath = file + File.separator + "main."
						+ packageInfo.versionCode + "." + packageName + ".obb";
				return strPath;
			}
		}
		return "";
	}

	/**
	 * The expected size comes from init_cfg.updatePackageSize in config.json. Any failure,
	 * including a missing asset, leaves it at 0, so the check then passes only for a zero-length
	 * file. A size mismatch never deletes the file here.
	 */
	public static boolean isExpansionFilesDelivered() {
		Log.d(TAG, "isExpansionFilesDelivered........");
		String jsonString = loadStringFromAssetFile("config.json");
		long fileSize = 0;
		try {
			JSONObject root = new JSONObject(jsonString);
			JSONObject initCfg = root.getJSONObject("init_cfg");
			fileSize = initCfg.getLong("updatePackageSize");
		} catch (Exception e) {
			Log.d(TAG,
					"isExpansionFilesDelivered........jsonParseError "
							+ (e.getMessage() == null ? "" : e.getMessage()));
		}
		Log.d(TAG, "isExpansionFilesDelivered........fileSize=" + fileSize);
		String fileName = AndroidHelper.getExpansionAPKFileName(
				CURRENT_ACTIVITY, true, AndroidHelper.getVersionCode());
		Log.d(TAG, "isExpansionFilesDelivered fileName=" + fileName);
		boolean ret = AndroidHelper.doesFileExist(CURRENT_ACTIVITY, fileName,
				fileSize, false);
		Log.d(TAG, "isExpansionFilesDelivered " + (ret ? "true" : "false"));
		return ret;
	}

	/**
	 * Example: main=false and versionCode 7 give "patch.7.<package>.obb".
	 */
	public static String getExpansionAPKFileName(Context c, boolean main,
			int versionCode) {
		Log.d(TAG, "getExpansionAPKFileName");
		String str = "";

		if (main) {
			str += "main.";
		} else {
			str += "patch.";
		}

		str += versionCode + "." + c.getPackageName() + ".obb";

		return str;
	}

	public static String generateSaveFileName(Context c, String filename) {
		Log.d(TAG, "generateSaveFileName");
		String str = AndroidHelper.getSaveFilePath(c);
		str += File.separator + filename;
		return str;
	}

	public static String getSaveFilePath(Context c) {
		Log.d(TAG, "getSaveFilePath");
		return Environment.getExternalStorageDirectory().toString()
				+ AndroidHelper.EXP_PATH + c.getPackageName();
	}

	public static boolean doesFileExist(Context c, String fileName,
			long fileSize, boolean deleteFileOnMismatch) {
		Log.d(TAG, "doesFileExist");
		// the file filename would be the same as stored path generated from
		// generateSaveFileName()

		boolean isSuccess = false;
		// The name is resolved under getSaveFilePath. A missing file gives false, and nothing is
		// deleted.
		File fileForNewFile = new File(generateSaveFileName(c, fileName));
		if (fileForNewFile.exists()) {
			// the file exists, compare the size of downloaded file with the
			// actual size
			if (fileForNewFile.length() == fileSize || fileSize == -1) {

				isSuccess = true;
			}

			// we delete the file if the check fails here anyway if
			// deleteFileOnMismatch is true
			if (!isSuccess) {
				// Deleting happens only when the file exists but fails the size test, and the
				// caller asked for it.
				if (deleteFileOnMismatch) {
					// either download incomplete or the file is corrupt,
					// re-download
					fileForNewFile.delete();
				}

				isSuccess = false;
			}
		}

		return isSuccess;
	}

	public static String loadStringFromAssetFile(String fileName) {
		Log.d(TAG, "loadStringFromAssetFile");
		String ret = null;

		try {
			// The buffer is sized by available() and filled by a single read, then decoded with
			// the platform default charset.
			InputStream is = assetManager.open(fileName);
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			ret = new String(buffer);
		} catch (Exception e) {
			Log.d(TAG,
					"loadStringFromAssetFile" + (e.getMessage() == null ? ""
							: e.getMessage()));
		}

		return ret;
	}

	public static String getFreeMemory() {
		Log.d(TAG, "getFreeMemory");
		ActivityManager activityManager = (ActivityManager) CURRENT_ACTIVITY
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// Integer division by 1 MiB truncates: 1,500,000,000 bytes gives 1430, returned as
		// "1430M".
		long availableMegs = info.availMem / 1048576L;
		String sAvailableMegs = availableMegs + "M";
		if (info.lowMemory) {
			Log.i("info", "系统是否处于低内存运行");
		}
		return sAvailableMegs;
	}

	/**
	 * Type 1 gives used bytes (total minus available), 2 gives total bytes, 3 gives available
	 * bytes, and any other value gives 0.
	 */
	public static long getMemoryInfo(int type) {
		Log.d(TAG, "getMemoryInfo");
		ActivityManager activityManager = (ActivityManager) CURRENT_ACTIVITY
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		if (type == 1) {
			return info.totalMem - info.availMem;
		} else if (type == 2) {
			return info.totalMem;
		} else if (type == 3) {
			return info.availMem;
		}
		return 0;
	}

	public static void startTest() {
		// Only logs.
		Log.d(TAG, "startTest");
	}

	public static int genQRCode(String s, int width, String fileName) {
		Log.d(TAG, "genQRCode");
		// Ignores its arguments and always returns 0.
		return 0;
	}

	public static String getLocale() {
		Log.d(TAG, "getLocale");
		// Uses the Locale toString form, such as "en_US".
		return Locale.getDefault().toString();
	}

	public static String getIMSI() {
		Log.d(TAG, "getIMSI");
		// Returns an empty string when there is no telephony service, the ID is null, or any
		// exception occurs, such as a SecurityException.
		String imsi = null;
		try {
			TelephonyManager phoneMgr = (TelephonyManager) CURRENT_ACTIVITY
					.getSystemService(CURRENT_ACTIVITY.TELEPHONY_SERVICE);
			if (phoneMgr != null)
				imsi = phoneMgr.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imsi == null)
			return "";
		return imsi;
	}

	public static void saveMyBitmap(String bitName, Bitmap bitmap) {
		Log.d(TAG, "saveMyBitmap");
		// An existing file is deleted first, then recreated. If the stream cannot be opened the
		// method returns without writing; errors from flush and close are only logged.
		File f = new File(bitName);
		try {
			if (f.exists()) {
				f.delete();
				Log.d("saveMyBitmap", "remove file:" + bitName);
			}
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality argument has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			Log.d("saveMyBitmap", "flush file:" + bitName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void printHashKey() {
		Log.d(TAG, "printHashKey");
		try {
			Log.d(TAG, "packageName:" + CURRENT_ACTIVITY.getPackageName());
			PackageInfo info = CURRENT_ACTIVITY.getPackageManager()
					.getPackageInfo(CURRENT_ACTIVITY.getPackageName(),
							PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// "SHA" names SHA-1. One Base64 digest is logged for each signing certificate.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(TAG,
						"printHashKey TEMPTAGHASH KEY:"
								+ Base64.encodeToString(md.digest(),
										Base64.DEFAULT));
			}
		} catch (Exception e) {
			Log.d(TAG, "printHashKey " + e.getMessage());
		}
	}

	public static String getSystemVersion() {
		Log.d(TAG, "getSystemVersion");
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getPackageName() {
		Log.d(TAG, "getPackageName");
		return CURRENT_ACTIVITY.getPackageName();
	}

	public static String getPackageInfoStr(String key) {
		Log.d(TAG, "getPackageInfoStr");
		// Lookup order is manifest meta-data first, then a string resource of the same name if the
		// meta-data is missing or blank, then the literal "null".
		String ret = getMetaStringValue(CURRENT_ACTIVITY, key);
		if (ret == null || ret.trim().isEmpty()) {
			int id = CURRENT_ACTIVITY.getResources().getIdentifier(key,
					"string", getPackageName());
			if (id == 0) {
				ret = "null";
			} else {
				ret = CURRENT_ACTIVITY.getString(id);
			}
		}
		if (ret == null || ret.length() <= 0)
			ret = "null";
		return ret;
	}

	public static int getPackageInfoInt(String key) {
		Log.d(TAG, "getPackageInfoInt");
		// Returns -1 when the key is absent or its value is not an int.
		return getMetaIntValue(CURRENT_ACTIVITY, key, -1);
	}

	public static String getMetaStringValue(Activity activity, String key) {
		Log.d(TAG, "getMetaStringValue " + key);
		ApplicationInfo appInfo = null;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		if (appInfo != null && appInfo.metaData != null) {
			Object value = appInfo.metaData.get(key);
			if (value == null) {
				return null;
			}
			// Any meta-data type is turned into text, so an integer value 42 comes back as "42".
			return value.toString();
		}

		return null;
	}

	public static int getMetaIntValue(Activity activity, String key,
			int defaultvalue) {
		Log.d(TAG, "getMetaIntValue" + key);
		ApplicationInfo appInfo = null;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return defaultvalue;
		}
		if (appInfo != null && appInfo.metaData != null) {
			return appInfo.metaData.getInt(key, defaultvalue);
		}

		return defaultvalue;
	}

	/**
	 * Returns 1 when no request is needed: before Android M, when the LONGYUAN_APPID meta-data is
	 * present, or when nothing is left to ask. Returns 0 after launching a request; the answer
	 * then arrives through cppUsesPermissionCallBack.
	 */
	public static int getUsesPermission() {
		Log.d(TAG, "getUsesPermission");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return 1;
		} else {
			if (AndroidHelper.getMetaStringValue(
					AndroidHelper.CURRENT_ACTIVITY, "LONGYUAN_APPID") != null) {
				return 1;
			}
			String[] PERMISSIONS_STORAGE = new String[] {};
			List<String> permissionsWeNeed = new ArrayList<String>();
			int count = 0;
			// A permission not granted is counted, but it is requested only if the system says no
			// rationale should be shown.
			for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
				if ((AndroidHelper.CURRENT_ACTIVITY
						.checkCallingPermission(PERMISSIONS_STORAGE[i])) != PackageManager.PERMISSION_GRANTED) {
					count++;
					if (!AndroidHelper.CURRENT_ACTIVITY
							.shouldShowRequestPermissionRationale(PERMISSIONS_STORAGE[i])) {
						permissionsWeNeed.add(PERMISSIONS_STORAGE[i]);
					}
				}
			}
			if (count > 0 && permissionsWeNeed.size() > 0) {
				Log.d(TAG,
						"================= getUsesPermission: "
								+ permissionsWeNeed.get(0));
				AndroidHelper.CURRENT_ACTIVITY.requestPermissions(permissionsWeNeed
						.toArray(new String[permissionsWeNeed.size()]),
						REQUEST_CODE_ASK_PERMISSIONS);
				return 0;
			}
			return 1;
		}
	}

	public static boolean onRequestPermissionsResult(int requestCode,
			final String permissions[], final int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult");
		switch (requestCode) {
		case REQUEST_CODE_ASK_PERMISSIONS:
			// The scan stops at the first denial. The tips dialog appears only if that denial is
			// GET_ACCOUNTS.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				} else {
					if (permissions[i].contentEquals("android.permission.GET_ACCOUNTS")) {
						AndroidHelper.showDialog(
								LocalizationString.getString(
										AndroidHelper.CURRENT_ACTIVITY,
										"helper_tips1"), null, null);
					}
					break;
				}
			}
			// Runs on the GL render thread, and always reports "permission_allow", whatever was
			// granted.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					cppUsesPermissionCallBack("permission_allow");
				}
			});
			return true;
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				} else {
					if (permissions[i].contentEquals("android.permission.GET_ACCOUNTS")) {
						AndroidHelper.showDialog(
								LocalizationString.getString(
										AndroidHelper.CURRENT_ACTIVITY,
										"helper_tips1"), null, null);
					}
					break;
				}
			}
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					cppUsesPermissionCallBack("permission_allow");
				}
			});
			return true;
		default:
			// Returns false for codes it does not own, so the caller can pass them on.
			return false;
		}

	}

	/**
	 * The dialog is built on a new thread with its own Looper, and Looper.loop() blocks that
	 * thread so the dialog's events get handled. With a null callback2, only the positive button
	 * is shown.
	 */
	private static void showDialog(final String msg,
			final DialogInterface.OnClickListener callback,
			final DialogInterface.OnClickListener callback2) {
		Log.d(TAG, "showDialog");
		new Thread() {
			public void run() {
				Looper.prepare();
				String okmsg = LocalizationString.getString(
						AndroidHelper.CURRENT_ACTIVITY, "helper_ok");
				String cannclemsg = LocalizationString.getString(
						AndroidHelper.CURRENT_ACTIVITY, "helper_cannel");
				if (callback2 == null) {
					new AlertDialog.Builder(AndroidHelper.getContext())
							.setMessage(msg)
							.setPositiveButton(okmsg, callback).create().show();
				} else {
					new AlertDialog.Builder(AndroidHelper.getContext())
							.setMessage(msg)
							.setPositiveButton(okmsg, callback)
							.setNegativeButton(cannclemsg, callback2).create()
							.show();
				}
				Looper.loop();
			};
		}.start();
	}

	/**
	 * True during the 2-second window after the first back press.
	 */
	private static Boolean isExit = false;

	/**
	 * The first call shows a toast and arms a 2000 ms timer that clears isExit; a call inside that
	 * window finishes the activity. Presses at 0 s and 1.5 s exit; at 0 s and 2.5 s the second
	 * press only shows the toast again.
	 */
	public static void exitBy2Click() {
		Log.d(TAG, "exitBy2Click");
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			new Thread() {
				public void run() {
					Looper.prepare();
					String msg = LocalizationString.getString(
							AndroidHelper.CURRENT_ACTIVITY, "helper_exit");
					Toast.makeText(AndroidHelper.getContext(), msg,
							Toast.LENGTH_SHORT).show();
					Looper.loop();
				};
			}.start();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			CURRENT_ACTIVITY.finish();
			return;
		}
	}

	/**
	 * From Lollipop on, the activity is wrapped in the Material theme so dialogs and toasts use
	 * it; older versions get the activity itself.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static Context getContext() {
		Log.d(TAG, "getContext");
		Context ret = AndroidHelper.CURRENT_ACTIVITY;
		if (getDeviceOSVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			ret = new ContextThemeWrapper(AndroidHelper.CURRENT_ACTIVITY,
					android.R.style.Theme_Material);
		}
		return ret;
	}

	public static void restartApp() {
		Log.d(TAG, "restartApp");
		Context context = CURRENT_ACTIVITY;
		Intent intent = new Intent(context, SplashScreen.class);
		int pendingId = 11008;
		PendingIntent restartIntent = PendingIntent.getActivity(context,
				pendingId, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm launches SplashScreen about 1000 ms later; only the activity is finished here,
		// and the process is not killed.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				restartIntent); // 1秒钟后通过restartIntent重启应用
		CURRENT_ACTIVITY.finish();
	}

}
