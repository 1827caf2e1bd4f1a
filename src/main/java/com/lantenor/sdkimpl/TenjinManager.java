/*
 * Forwards a resume connect, purchases and named events to the Tenjin SDK, but only when the app's
 * package name equals one fixed value. getActivity must run first: it stores the activity as the
 * context and records the package name, and until then every other method does nothing. Each call
 * fetches the SDK instance with the stored key.
 */
package com.lantenor.sdkimpl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tenjin.android.TenjinSDK;

public class TenjinManager {
	public static Activity Mainactivity;
    public static Context context;
    private static String apiKey = "YOUR_TENJIN_API_KEY";
    
    private static String packageName;
    
    public static void getActivity(Activity activity) {
        Mainactivity = activity;
        if (Mainactivity != null)
        {
            context = Mainactivity;
    		// Set together with context, so the context null check in the other methods also keeps
    		// packageName from being null.
    		packageName = context.getPackageName();
        }
    }

    public static void onResume() {
        if (context != null) {
        	if(packageName.equals("com.gil.xyonline.wc"))
    		{
        		// Called on each resume, so a session is reported every time the activity returns
        		// to the foreground.
        		TenjinSDK.getInstance(context, apiKey).connect();
        		Log.d("Tenjin", "Tenjin onResume");
    		}
        }
    }

    public static void sendEventPurchase(String productId, String currencyCode, double unitPrice, String transactionId, String receipt) {
        if (context != null) {
        	if(packageName.equals("com.gil.xyonline.wc"))
    		{
        		// Quantity is fixed at 1, so each call reports one unit at unitPrice.
        		TenjinSDK.getInstance(context, apiKey).transaction(productId, currencyCode, 1, unitPrice, transactionId, receipt);
        		Log.d("Tenjin", "Tenjin transaction");
    		}
        }
    }
    
    public static void sendEventNameAndValue(String eventName, int value) {
        if (context != null) {
        	if(packageName.equals("com.gil.xyonline.wc"))
        	{ 
        		TenjinSDK.getInstance(context, apiKey).eventWithNameAndValue(eventName, value);
        		Log.d("Tenjin", "Tenjin sendEventNameAndValue : " + eventName + " , value :" + value);
        	}
           
    	}
    }
    
    public static void sendEventName(String eventName) {
        if (context != null) {
        	if(packageName.equals("com.gil.xyonline.wc"))
    		{
        		TenjinSDK.getInstance(context, apiKey).eventWithName(eventName);
        		Log.d("Tenjin", "Tenjin sendEventName : " + eventName);
    		}
            
        }
    }

    public static native void cppTenjinCallback(String callbackName, String callbackData);
}
