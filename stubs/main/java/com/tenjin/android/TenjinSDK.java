// Stand-in for the Tenjin attribution SDK (com.tenjin.android.TenjinSDK): connects, and keeps and
// logs the transactions and named events it is given.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TenjinSDK {
    private static final String TAG = "TenjinSDK";
    private static TenjinSDK instance;

    /** Every call sent, in order, as "connect", "transaction:…" or "event:…". */
    public static final List<String> sentEvents = new ArrayList<String>();

    private final Context context;
    private final String apiKey;

    private TenjinSDK(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(context, apiKey);
        }
        return instance;
    }

    public void connect() {
        send("connect:" + context.getPackageName());
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice, String purchaseData, String dataSignature) {
        send("transaction:" + productId + "," + currencyCode + "," + quantity + "," + unitPrice + "," + purchaseData + "," + dataSignature);
    }

    public void eventWithName(String name) {
        send("event:" + name);
    }

    public void eventWithNameAndValue(String name, int value) {
        send("event:" + name + "=" + value);
    }

    private void send(String call) {
        synchronized (sentEvents) {
            sentEvents.add(call);
        }
        Log.d(TAG, call + " (key " + apiKey + ")");
    }
}
