// Stand-in for the Facebook Android SDK's AppEventsLogger: app activations, purchase and custom events are
// kept (as the event bundles the SDK would send) and logged.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    /** Every event logged, in order: "_eventName", "_valueToSum", "fb_currency" and the parameters. */
    public static final List<Bundle> loggedEvents = new ArrayList<Bundle>();

    private AppEventsLogger(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
        Bundle event = new Bundle();
        event.putString("_eventName", "fb_mobile_activate_app");
        log(event);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle event = new Bundle(parameters);
        event.putString("_eventName", "fb_mobile_purchase");
        event.putDouble("_valueToSum", purchaseAmount.doubleValue());
        event.putString("fb_currency", currency.getCurrencyCode());
        log(event);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = new Bundle(parameters);
        event.putString("_eventName", eventName);
        log(event);
    }

    private static void log(Bundle event) {
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
        Log.d(TAG, "event: " + event);
    }
}
