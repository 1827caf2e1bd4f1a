// Stand-in for the Facebook Android SDK's FacebookSdk: set up once with the application context.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != null) return;
        applicationContext = context.getApplicationContext();
        Log.d("FacebookSdk", "sdkInitialize: " + applicationContext.getPackageName());
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
