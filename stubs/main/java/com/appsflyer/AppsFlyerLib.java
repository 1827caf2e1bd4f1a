// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): keeps the dev key and the conversion
// listener, logs tracked events, follows the app's activities and, when one is opened by a link, resolves the
// attribution from the link's query parameters and reports it through AppsFlyerLib$1.
// No anonymous classes here: the name AppsFlyerLib$1 belongs to the project's callback class.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS = "appsflyer-data";
    private static AppsFlyerLib instance;

    /** The conversion listener given to init; AppsFlyerLib$1 reads it. */
    static AppsFlyerConversionListener ॱˊ;

    private String devKey;
    private LinkTracker tracker;
    private Application trackedApplication;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        ॱˊ = listener;
        Log.d(TAG, "init key=" + key);
        return this;
    }

    public void startTracking(Application application) {
        Log.d(TAG, "startTracking key=" + devKey);
        if (application != trackedApplication) {
            trackedApplication = application;
            tracker = new LinkTracker();
            application.registerActivityLifecycleCallbacks(tracker);
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues + " key=" + devKey);
    }

    /** Resolves the attribution of an activity opened by a link; other intents are ignored. */
    private void resolveLink(Activity activity, Intent intent) {
        Uri uri = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null) return;
        Log.d(TAG, "deep link: " + uri);
        Map<String, String> params = new HashMap<String, String>();
        params.put("link", uri.toString());
        AppsFlyerLib$1 callback = new AppsFlyerLib$1(this, params, new WeakReference<Context>(activity.getApplicationContext()));
        if (uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            callback.ˏ("no attribution parameters in " + uri);
            return;
        }
        Map<String, String> attribution = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            attribution.put(name, uri.getQueryParameter(name));
        }
        callback.ˊ(attribution);
    }

    static void access$4400(Context context, String key, String value) {
        Log.d(TAG, "store " + key + "=" + value);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$8100(Map<String, String> attribution) {
        Log.d(TAG, "onAppOpenAttribution " + attribution);
        if (ॱˊ != null) {
            ॱˊ.onAppOpenAttribution(attribution);
        }
    }

    /** Follows the app's activities; each new intent that opened one is checked for a link once. */
    private class LinkTracker implements Application.ActivityLifecycleCallbacks {
        private Intent handled;

        @Override public void onActivityResumed(Activity activity) {
            Intent intent = activity.getIntent();
            if (intent == null || intent == handled) return;
            handled = intent;
            resolveLink(activity, intent);
        }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
