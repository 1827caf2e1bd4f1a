/*
 * Wraps Facebook app events. Start-up hands the stored activity to FacebookManager on the UI
 * thread, onResume reports app activation, activity results go to FacebookManager, and custom
 * events are logged with a single click parameter.
 */
package com.lantenor.sdkimpl.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.lantenor.sdkimpl.utils.FacebookManager;

public class StatisticsMgrFacebook {

    public static StatisticsMgrFacebook INSTANCE = null;
    private static final String TAG = "StatisticsAndroidMgr - Facebook";

    private Activity currentActivity = null;

    public static StatisticsMgrFacebook getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatisticsMgrFacebook();
        }
        return INSTANCE;
    }

    public Activity getActivity() {
        return this.currentActivity;
    }

    /**
     * The activity stored here is used later by onResume and customStatistics, so this method must
     * run first.
     */
    public void initWithActivity(final Activity pActivity, final Bundle savedInstanceState) {
        this.currentActivity = pActivity;
        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFaceebook();
            }
        });
    }
    	
    public void initFaceebook() {
    	FacebookManager.setupManager(this.currentActivity);
    }
    
    public void onSaveInstanceState(Bundle outState) {
        
    }
    
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    	FacebookManager.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onResume() {
    	// Runs on every resume, so activation is reported each time the activity returns to the
    	// foreground.
    	AppEventsLogger.activateApp(currentActivity.getApplication());
    	Log.d("facebook", "onResume success");
    }

    public void onPause() {
        
    }
    
    public void onStart() {
    }
    
    public void onStop() {
    }
    
    public void onDestroy() {
        
    }

    public void customStatistics(String pEvent, String clickStr) {
        // A new logger is made from the stored activity for each event, and the click value
        // travels under the "click" key.
        Bundle params = new Bundle();
        params.putString("click", clickStr);
        AppEventsLogger.newLogger(currentActivity).logEvent(pEvent, params);
    }
}
