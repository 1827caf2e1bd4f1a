/*
 * Starts AppsFlyer attribution tracking for the activity given to initWithActivity and records
 * custom events through AppsFlyerLib. Start-up is posted to the UI thread. There it registers a
 * conversion listener that only logs what it receives, initialises the library with a key read
 * from the app's metadata, and then starts tracking. The lifecycle methods are empty, so forwarded
 * lifecycle calls do nothing here.
 */
package com.lantenor.sdkimpl.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.lantenor.sdkimpl.SDKImplCommon;

import java.util.HashMap;
import java.util.Map;

public class StatisticsMgrAppsflyer {

    public static StatisticsMgrAppsflyer INSTANCE = null;
    private static final String TAG = "StatisticsAndroidMgr - AppsFlyer";

    private Activity currentActivity = null;
    
    public static StatisticsMgrAppsflyer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatisticsMgrAppsflyer();
        }
        return INSTANCE;
    }

    public Activity getActivity() {
        return this.currentActivity;
    }

    /**
     * Stores the activity before posting initAppsFlyer, which reads it. customStatistics also
     * needs it set.
     */
    public void initWithActivity(final Activity pActivity, final Bundle savedInstanceState) {
        this.currentActivity = pActivity;
        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAppsFlyer();
            }
        });
    }
    
    public void initAppsFlyer() {
		AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
				// These methods are part of AppsFlyerConversionListener and handle conversion callback:
				@Override
				public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
					// Logs each attribute key and value; the listener neither stores nor acts on
					// the data.
					for (String attrName : conversionData.keySet()) {
						Log.d("AppsFlyer_4.9.0", "InstallConversionData: " + attrName + " = " + conversionData.get(attrName));
					}
				}
				
				@Override
				public void onInstallConversionFailure(String errorMessage) {
					Log.d("AppsFlyer_4.9.0", "error getting conversion data: " + errorMessage);
				}
				
				@Override
				public void onAppOpenAttribution(Map<String, String> conversionData) {
					for (String attrName : conversionData.keySet()) {
						Log.d("AppsFlyer_4.9.0", "attribute: " + attrName + " = " + conversionData.get(attrName));
					}
				}
				
				@Override
				public void onAttributionFailure(String errorMessage) {
					Log.d("AppsFlyer_4.9.0","error onAttributionFailure : " + errorMessage);
				}
			};
		
			// The key comes from the metadata entry named appsflyer_app_key, read through
			// SDKImplCommon.getMetaStringValue. init runs before startTracking, which uses the
			// Application of the stored activity.
			AppsFlyerLib.getInstance().init(SDKImplCommon.getMetaStringValue(this.currentActivity, "appsflyer_app_key"), conversionDataListener, this.currentActivity.getApplicationContext());
			AppsFlyerLib.getInstance().startTracking(this.currentActivity.getApplication());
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
        
    }
    
    public void onStop() {
        
    }
    
    public void onDestroy() {
        
    }

    public void customStatistics(String pEvent, String clickStr) {
        // The click value is the event's only value, sent under the fixed key "click". The event
        // name passes through unchanged.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("click", clickStr);
        AppsFlyerLib.getInstance().trackEvent(this.currentActivity, pEvent, eventValues);
    }
}
