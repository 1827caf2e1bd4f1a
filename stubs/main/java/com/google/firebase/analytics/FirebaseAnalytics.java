// Stand-in for Firebase Analytics: logged events and user properties are kept (readable by a test) and logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance keeps every event, with a copy of its bundle, and the latest value for each
 * user property in memory and logs them.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();
    private final Map<String, String> userProperties = new HashMap<String, String>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<String, Bundle>(name, params == null ? null : new Bundle(params)));
        Log.d("FirebaseAnalytics", "logEvent: " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.d("FirebaseAnalytics", "setUserProperty: " + name + "=" + value);
    }

    public List<Pair<String, Bundle>> getLoggedEvents() {
        return events;
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }
}
