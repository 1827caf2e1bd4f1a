// Stand-in for the Chartboost ads SDK (com.chartboost.sdk.Chartboost, the static 7.x API): started
// with the app id and signature, follows the host activity's lifecycle; the game shows no ad
// through it, so a back press never closes one.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";

    private static String appId;

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        Log.d(TAG, "startWithAppId: " + id);
    }

    public static void onCreate(Activity activity) {
        lifecycle("onCreate", activity);
    }

    public static void onStart(Activity activity) {
        lifecycle("onStart", activity);
    }

    public static void onResume(Activity activity) {
        lifecycle("onResume", activity);
    }

    public static void onPause(Activity activity) {
        lifecycle("onPause", activity);
    }

    public static void onStop(Activity activity) {
        lifecycle("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        lifecycle("onDestroy", activity);
    }

    /** True only when a showing ad was closed; none is ever shown here. */
    public static boolean onBackPressed() {
        Log.d(TAG, "onBackPressed: no ad showing");
        return false;
    }

    private static void lifecycle(String event, Activity activity) {
        Log.d(TAG, event + ": " + activity.getClass().getSimpleName() + " (app " + appId + ")");
    }
}
