/*
 * Wraps the OneSignal push SDK for native game code. setupManager must run first: it reads the app
 * id from manifest meta-data and, if that is absent, sets DISABLE so later calls return at once;
 * otherwise it starts the SDK with the shared singleton as the notification-opened and ids
 * handler. Tag requests go straight to the SDK, while tag results and opened-notification data are
 * queued onto the Cocos2d-x GL thread before native code is called. Data from the last opened
 * notification is also kept in mDataJson for a one-time read through getReceivedJson.
 */
package com.lantenor.sdkimpl.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalManager implements OneSignal.IdsAvailableHandler, OneSignal.NotificationOpenedHandler {
    public static OneSignalManager instance;

    /* Project number */
	private static final String PROJECT_NUM = "YOUR_PROJECT_NUMBER";

    /* OneSignal ID */
	private static final String APP_ID = "YOUR_ONESIGNAL_APP_ID";

	private static Activity mActivity;
	private static String mUserId;
	private static String mDataJson;
	
	/**
	 * Set once setupManager finds no app id; nothing in this class clears it, and every SDK-facing
	 * method checks it first.
	 */
	private static boolean DISABLE = false;
	private static final boolean DEBUG = false;

    public static OneSignalManager getInstance() {
        if(instance == null) {
            instance = new OneSignalManager();
        }
        return instance;
    }

    public static void setupManager(Activity activity) {
		mActivity = activity;

        String appid = getMetaStringValue(mActivity, "oneSignal.appid");
        // The literal string "null" is treated like a missing entry, so a meta-data value written
        // as null also disables the manager.
        if (appid == null || appid.equals("null")) {
            DISABLE = true;
            return;
        }

        if (appid != null) {
            Log.d("oneSignal", "appid: " + appid);
        }

        // Notifications arriving while the app is in focus are shown as system notifications, and
        // taps are routed to notificationOpened on the singleton.
        OneSignal.startInit(mActivity).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).setNotificationOpenedHandler(OneSignalManager.getInstance()).init();
        OneSignal.idsAvailable(OneSignalManager.getInstance());
    }
    
	public static void setTag(String key, String value) {
        if(DISABLE) return;
        
		OneSignal.sendTag(key, value);
	}
	
	public static void setTags(String value) {
        if(DISABLE) return;
        
		OneSignal.sendTags(value);
	}
	
	public static void getTags() {	
        if(DISABLE) return;	
        
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
				// A user without tags gets null, which is handed on as no tags.
				final String json = tags != null ? tags.toString() : "{}";
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        cppOneSignalCallBack(json);
                    }
                });
            }
        });
	}
	
	/**
	 * Read-once: the stored data is cleared on every call, so opening a notification with
	 * additional data {"id":3} makes the next call return that text and the one after return "",
	 * the same as when nothing was opened.
	 */
	public static String getReceivedJson() {
        String json = mDataJson;
        mDataJson = null;
        if(json != null && json.length() > 0) {
            return json;
        }

		return "";
	}
	
	public static void setPostNotification(String json) {
        if(DISABLE) return;
        
		try {
			// Malformed JSON only prints a stack trace and nothing is sent; passing null as the
			// handler means the post's outcome is not reported back.
			OneSignal.postNotification(new JSONObject(json), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void setEnableInAppAlert(boolean enable) {
        if(DISABLE) return;
        
	    // true shows an in-app alert for notifications that arrive in focus; false restores the
	    // system-notification mode chosen in setupManager.
	    if(enable) {
            OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.InAppAlert);
        } else {
            OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        }
	}

    //region private
    private static void SafeAlertDialog(final String msgTitle, final String msgBody) {
        // Waits 500 ms on a worker thread, then builds and shows the dialog on the UI thread,
        // where dialogs must be created; anything thrown by the sleep is ignored.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Throwable e) {

                }
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setTitle(msgTitle)
                                .setMessage(msgBody)
                                .setCancelable(true)
                                .setPositiveButton("OK", null)
                                .create();
                        alertDialog.show();
                    }
                });
            }
        });

        thread.start();
    }
    //endregion

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        if(DISABLE) return;
        
        OSNotificationPayload payload = result.notification.payload;
        JSONObject json = payload.additionalData;

        Log.d("oneSignal", "json: " + json);

        // A notification without additional data gives "". The queued task sends the data taken
        // now, so a getReceivedJson call in between does not change what native code receives.
        final String dataJson = json != null ? json.toString() : "";
        mDataJson = dataJson;
        // Post event into opengl thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

            @Override
            public void run() {
                cppOneSignalReceivedJson(dataJson);
            }
        });
    }
    
	@Override
	public void idsAvailable(String userId, String registrationId) {
		// Only the user id is kept; the registration id is dropped.
		mUserId = userId;	
	}
	
	// ================================================================================
	//  Common
	// ================================================================================		
	private static String getMetaStringValue(Activity activity, String key) {

		// Returns null when the package lookup fails, the app has no meta-data, or the key is
		// missing; other values are turned into text, so a numeric entry 123 comes back as "123".
		ApplicationInfo ai;
		try {
			PackageManager pm = activity.getPackageManager();
			ai = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		if (ai != null && ai.metaData != null) {
			Object value = ai.metaData.get(key);
			if (value == null) {
				return null;
			}
			return value.toString();
		}		
		return null;
	}
	
	private static Context getContext() {
        Context context = mActivity;
        // From API 21 on, the activity is wrapped in the Material theme so the dialog uses it;
        // older versions use the activity's own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context = new ContextThemeWrapper(mActivity, android.R.style.Theme_Material);
        }
        return context;
	}
	// ================================================================================
	
    public static native void cppOneSignalReceivedJson(String json);
    public static native void cppOneSignalCallBack(String json);
}
