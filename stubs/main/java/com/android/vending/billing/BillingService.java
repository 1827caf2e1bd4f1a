// Stand-in for the Google Play in-app billing service: connects, and answers UNPAID: nothing is
// owned and a purchase flow's result carries no purchase. Only tests (src/test) may fill
// ownedPurchases to make the store answer paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingService {
    private static final String TAG = "BillingService";
    /** Request code of the store's purchase screen; its activity result comes back with it. */
    public static final int PURCHASE_REQUEST = 10001;

    /** Purchases the store holds for this user, each {original JSON, signature}. Empty: unpaid. */
    public static final List<String[]> ownedPurchases = new ArrayList<String[]>();

    public interface Listener {
        void onConnected(boolean connected);
        /** A finished purchase flow; json and signature are null when nothing was paid. */
        void onPurchaseFinished(String json, String signature);
    }

    private final Context context;
    private final String publicKey;
    private Listener listener;
    private boolean connected;

    public BillingService(Context context, String publicKey) {
        this.context = context;
        this.publicKey = publicKey;
    }

    public void connect(Listener listener) {
        this.listener = listener;
        connected = publicKey != null && publicKey.length() > 0;
        Log.d(TAG, "connect: " + (connected ? "connected" : "no public key") + " (" + context.getPackageName() + ")");
        listener.onConnected(connected);
    }

    /** The purchases owned, each {original JSON, signature}; none when not connected. */
    public List<String[]> queryPurchases() {
        return connected ? new ArrayList<String[]>(ownedPurchases) : new ArrayList<String[]>();
    }

    /** Takes the store screen's result; false for any other request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST || !connected) return false;
        String[] purchase = null;
        if (resultCode == Activity.RESULT_OK && !ownedPurchases.isEmpty()) {
            purchase = ownedPurchases.get(ownedPurchases.size() - 1);
        }
        Log.d(TAG, "purchase flow ended " + (purchase == null ? "unpaid" : "paid"));
        listener.onPurchaseFinished(purchase == null ? null : purchase[0], purchase == null ? null : purchase[1]);
        return true;
    }

    public void disconnect() {
        Log.d(TAG, "disconnect");
        connected = false;
        listener = null;
    }
}
