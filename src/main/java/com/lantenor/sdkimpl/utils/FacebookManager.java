package com.lantenor.sdkimpl.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook SDK set-up and purchase events. All state is static.
 */
public class FacebookManager {

	private static Activity mActivity;
	private static CallbackManager mCallbackManager;

	public static void setupManager(Activity activity) {
		mActivity = activity;
		FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
		mCallbackManager = CallbackManager.Factory.create();
		Log.d("facebook", "setupManager done");
	}

	/**
	 * Does nothing before setupManager has run.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mCallbackManager == null) return;
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Logs a purchase of price in currency (an ISO 4217 code) with the sku as its content id.
	 */
	public static void sendEventPurchase(double price, String currency, String sku) {
		if(mActivity == null) return;
		Bundle params = new Bundle();
		params.putString("fb_content_id", sku);
		AppEventsLogger.newLogger(mActivity).logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), params);
		Log.d("facebook", "sendEventPurchase: " + sku + " " + price + " " + currency);
	}
}
