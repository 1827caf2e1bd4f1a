/*
 * Sets up the Flurry analytics agent and ties its sessions to the activity's start and stop.
 * initWithActivity stores the activity and posts initFlurry to the UI thread. onStart and onStop
 * open and close sessions, and customStatistics logs events with one click parameter.
 */
package com.lantenor.sdkimpl.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.lantenor.sdkimpl.SDKImplCommon;

import java.util.HashMap;
import java.util.Map;

public class StatisticsMgrFlurry {

    public static StatisticsMgrFlurry INSTANCE = null;
    private static final String TAG = "StatisticsAndroidMgr - Flurry";

    private Activity currentActivity = null;

    public static StatisticsMgrFlurry getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatisticsMgrFlurry();
        }
        return INSTANCE;
    }

    public Activity getActivity() {
        return this.currentActivity;
    }

    public void initWithActivity(final Activity pActivity, final Bundle savedInstanceState) {
        this.currentActivity = pActivity;
        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFlurry();
            }
        });
    }
    
    public void initFlurry() {
        // Turns on verbose logging and uncaught-exception capture. With the 10000 ms
        // continue-session window, a session resumed within 10 seconds of ending counts as the
        // same session. The API key is read from the flurry_app_key metadata entry.
        new FlurryAgent.Builder()
        	  .withLogEnabled(true)
        	  .withCaptureUncaughtExceptions(true)
        	  .withContinueSessionMillis(10000L)
        	  .withLogLevel(Log.VERBOSE)
        	  .build(currentActivity.getApplicationContext(), SDKImplCommon.getMetaStringValue(this.currentActivity, "flurry_app_key"));
    }

    public void onSaveInstanceState(Bundle outState) {
        
    }
    
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        
    }
    
    public void onResume() {
        
    }
    
    public void onPause() {
        
    }
    
    public void onStart() {
        // Paired with onStop: each start opens a session for the stored activity, and the matching
        // stop ends it. Both need initWithActivity to have set currentActivity.
        FlurryAgent.onStartSession(currentActivity);
    }
    
    public void onStop() {
        FlurryAgent.onEndSession(currentActivity);
    }
    
    public void onDestroy() {
        
    }

    public void customStatistics(String pEvent, String clickStr) {
        // The parameter map holds only the click value, under the key "click".
        Map<String, String> params = new HashMap<String, String>();
        params.put("click", clickStr);
        FlurryAgent.logEvent(pEvent, params);
    }
}
