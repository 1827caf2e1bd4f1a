// Stand-in for the Google Analytics SDK tracker: each sent hit is kept and logged with the tracker's
// id ("&tid") and screen name ("&cd").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void enableExceptionReporting(boolean enable) {
        Log.d("Tracker", "enableExceptionReporting: " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        Log.d("Tracker", "enableAdvertisingIdCollection: " + enable);
    }

    public void enableAutoActivityTracking(boolean enable) {
        Log.d("Tracker", "enableAutoActivityTracking: " + enable);
    }

    public void setAppInstallerId(String installerId) {
        params.put("&aiid", installerId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    /**
     * Each hit is kept in memory and logged, never sent, unlike the real tracker, which dispatches
     * it to Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(params);
        sent.putAll(hit);
        sentHits.add(sent);
        Log.d("Tracker", "send: " + sent);
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
