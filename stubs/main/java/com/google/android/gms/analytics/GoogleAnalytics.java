// Stand-in for the Google Analytics SDK entry point: keeps the dispatch period and makes trackers.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private int dispatchPeriod;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        Log.d("GoogleAnalytics", "newTracker: " + trackingId + " dispatch " + dispatchPeriod + "s");
        return new Tracker(trackingId);
    }
}
