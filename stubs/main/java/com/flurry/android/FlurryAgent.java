// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent): the builder keeps the
// settings and the key; sessions start and end per activity, and a session started again within
// the continue-session time continues the previous one.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static long continueSessionMillis = 10000L;
    private static int sessionNumber = 0;
    private static long lastEndTime = -1;
    private static int activeContexts = 0;

    public static class Builder {
        private boolean logEnabled;
        private boolean captureExceptions;
        private long continueMillis = 10000L;
        private int logLevel = Log.WARN;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            captureExceptions = capture;
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            continueMillis = millis;
            return this;
        }

        public Builder withLogLevel(int level) {
            logLevel = level;
            return this;
        }

        public void build(Context context, String key) {
            apiKey = key;
            continueSessionMillis = continueMillis;
            // The log and exception settings are only written to the log here, while the real SDK
            // applies the log level and captures uncaught exceptions.
            Log.d(TAG, "build: key=" + key + " log=" + logEnabled + "/" + logLevel
                    + " captureExceptions=" + captureExceptions + " continueSessionMillis=" + continueMillis);
        }
    }

    public static synchronized void onStartSession(Context context) {
        Log.d(TAG, "onStartSession: " + context.getClass().getSimpleName());
        if (activeContexts++ > 0) return;
        long now = System.currentTimeMillis();
        if (lastEndTime < 0 || now - lastEndTime > continueSessionMillis) {
            sessionNumber++;
            Log.d(TAG, "session " + sessionNumber + " started (key " + apiKey + ")");
        } else {
            Log.d(TAG, "session " + sessionNumber + " continued");
        }
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        // This only logs the event, while the real agent records and uploads it.
        Log.d(TAG, "logEvent: " + eventName + " " + parameters + " (session " + sessionNumber + ")");
    }

    public static synchronized void onEndSession(Context context) {
        Log.d(TAG, "onEndSession: " + context.getClass().getSimpleName());
        if (activeContexts == 0 || --activeContexts > 0) return;
        lastEndTime = System.currentTimeMillis();
        Log.d(TAG, "session " + sessionNumber + " ended");
    }
}
