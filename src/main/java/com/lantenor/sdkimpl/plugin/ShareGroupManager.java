/*
 * Opens the system share chooser for a URL and reports the outcome to native code. setupManager
 * must store the activity before shareUrl runs, because shareUrl's worker-thread handler uses it
 * to build a plain-text send intent and start the chooser for a result under REQUEST_SHARE. The
 * result comes back through onActivityResult, forwarded from PluginManager, which calls native
 * code with "complete".
 */
package com.lantenor.sdkimpl.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ShareGroupManager {

	private static final int REQUEST_SHARE = 2037;

	private static Activity mActivity;
	
	public static void setupManager(Activity activity) {
		mActivity = activity;
	}
	
	public static void shareUrl(String url) {
		final Message msg = new Message();
		msg.obj = url;
		
		// The no-argument Handler needs a Looper on the creating thread, so this worker prepares
		// one. It then runs the loop to deliver the single message, and quits it.
		Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
    	        new Handler() {
    	            public void handleMessage(Message msg) {
    	            	String url = (String)msg.obj;
    	            	Log.d("shareGroup", "url:" + url);
    	            	Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	            	sendIntent.setType("text/plain");
    	            	
    	            	sendIntent.putExtra(Intent.EXTRA_TEXT, url);
    	            	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "link");
    	            	
    	            	
    	            	// If no installed app accepts the intent, no chooser opens, so
    	            	// onActivityResult and the native callback never run for this share.
    	            	if (sendIntent.resolveActivity(mActivity.getPackageManager()) != null) {
    	            	       mActivity.startActivityForResult(Intent.createChooser(sendIntent,""), REQUEST_SHARE);
    	            	}
    	            	// The single message is delivered, so the loop ends and the thread with it.
    	            	getLooper().quit();
    	            }
    	        }.sendMessage(msg);
                Looper.loop();
            }
        });

        thread.start();		
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored.
		switch (requestCode) {
	      case REQUEST_SHARE:
			Log.d("shareGroup", "onActivityResult: " + String.valueOf(resultCode));
			// Cancelling and an OK without data both send an empty string; only an OK result with
			// data passes its data string.
			if(resultCode == Activity.RESULT_OK) {
                    cppShareGroupCallback("complete", data != null ? data.getDataString() : "");
			} else {
                cppShareGroupCallback("complete","");
            }
	    }
	}
	
	public static native void cppShareGroupCallback(String status, String resultData);
}
