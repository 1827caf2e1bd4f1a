package com.lantenor.sdkimpl;

import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.BillingService;
import com.lantenor.sdkimpl.util.Purchase;

import org.json.JSONException;

/**
 * Google Play billing bridge: init keeps the key and connects the billing service, activity
 * results go to it, and onDestroy disconnects it.
 */
public class ChannelPayMgrAndroid implements BillingService.Listener {

	private static final String TAG = "ChannelPayMgrAndroid";
	private static ChannelPayMgrAndroid INSTANCE;

	private String mGoogleKey = null;
	private BillingService mBillingService = null;

	public static ChannelPayMgrAndroid getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new ChannelPayMgrAndroid();
		}
		return INSTANCE;
	}

	/**
	 * Runs from ChannelMgrAndroid.initGooglePlay, so the channel activity is already set.
	 */
	public void init(String googleKey) {
		mGoogleKey = googleKey;
		mBillingService = new BillingService(ChannelMgrAndroid.getInstance().getActivity(), mGoogleKey);
		mBillingService.connect(this);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mBillingService == null) return;
		if(mBillingService.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(TAG, "onActivityResult handled by billing");
		}
	}

	public void onDestroy() {
		if(mBillingService == null) return;
		mBillingService.disconnect();
		mBillingService = null;
	}

	@Override
	public void onConnected(boolean connected) {
		Log.d(TAG, "billing connected: " + connected);
		if(!connected) return;
		// Purchases still owned from an earlier run are only logged.
		for(String[] owned : mBillingService.queryPurchases()) {
			logPurchase("owned", owned[0], owned[1]);
		}
	}

	@Override
	public void onPurchaseFinished(String json, String signature) {
		if(json == null) {
			Log.d(TAG, "purchase finished: not paid");
			return;
		}
		logPurchase("purchased", json, signature);
	}

	private void logPurchase(String state, String json, String signature) {
		try {
			Purchase purchase = new Purchase(json, signature);
			Log.d(TAG, state + ": " + purchase.getSku());
		} catch (JSONException e) {
			Log.d(TAG, state + ": bad purchase data " + e.getMessage());
		}
	}
}
