package com.lantenor.sdkimpl.plugin;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

/**
 * Passes the activity lifecycle to Chartboost.
 */
public class ChartboostManager {

	private static final String APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

	private static Activity mActivity;

	public static void setupManager(Activity activity) {
		mActivity = activity;
		Chartboost.startWithAppId(mActivity, APP_ID, APP_SIGNATURE);
		Chartboost.onCreate(mActivity);
	}

	public static void onStart() {
		Chartboost.onStart(mActivity);
	}

	public static void onPause() {
		Chartboost.onPause(mActivity);
	}

	public static void onResume() {
		Chartboost.onResume(mActivity);
	}

	public static void onStop() {
		Chartboost.onStop(mActivity);
	}

	public static void onDestroy() {
		Chartboost.onDestroy(mActivity);
	}

	/**
	 * True only when Chartboost closed a showing ad; the back press is then consumed.
	 */
	public static boolean onBackPressed() {
		return Chartboost.onBackPressed();
	}
}
