// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal): start-init builder, an id for this
// install, tags kept on the device (none hands null), posted notifications kept, the in-focus
// display option, and openNotification, which opens a received notification as the user's tap does.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {
    private static final String TAG = "OneSignal";
    private static final String PREFS = "OneSignal";

    public enum OSInFocusDisplayOption { Notification, InAppAlert }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);
    }

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;
    private static final JSONObject tags = new JSONObject();
    /** Notifications handed to postNotification, in order. */
    public static final List<JSONObject> postedNotifications = new ArrayList<JSONObject>();

    public static class Builder {
        private Context context;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
            inFocusDisplayOption = displayOption;
            openedHandler = handler;
            Log.d(TAG, "init: inFocusDisplaying=" + displayOption + " openedHandler=" + (handler != null));
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Hands the id of this install (made once, kept in preferences); no push token here. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).apply();
        }
        Log.d(TAG, "idsAvailable: " + userId);
        handler.idsAvailable(userId, null);
    }

    public static void sendTag(String key, String value) {
        Log.d(TAG, "sendTag: " + key + "=" + value);
        try {
            tags.put(key, value);
        } catch (JSONException e) {
            Log.d(TAG, "sendTag: " + e.getMessage());
        }
    }

    public static void sendTags(String json) {
        Log.d(TAG, "sendTags: " + json);
        try {
            JSONObject values = new JSONObject(json);
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                tags.put(key, values.get(key));
            }
        } catch (JSONException e) {
            Log.d(TAG, "sendTags: " + e.getMessage());
        }
    }

    public static void getTags(GetTagsHandler handler) {
        Log.d(TAG, "getTags: " + tags);
        try {
            handler.tagsAvailable(tags.length() == 0 ? null : new JSONObject(tags.toString()));
        } catch (JSONException e) {
            Log.d(TAG, "getTags: " + e.getMessage());
        }
    }

    public static void postNotification(JSONObject json, PostNotificationResponseHandler handler) {
        Log.d(TAG, "postNotification: " + json);
        postedNotifications.add(json);
        if (handler != null) handler.onSuccess(json);
    }

    public static void setInFocusDisplaying(OSInFocusDisplayOption option) {
        Log.d(TAG, "setInFocusDisplaying: " + option);
        inFocusDisplayOption = option;
    }

    /** Opens a received notification carrying additionalData, as the user's tap on it does. */
    public static void openNotification(JSONObject additionalData) {
        Log.d(TAG, "notification opened: " + additionalData);
        if (openedHandler == null) return;
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        openedHandler.notificationOpened(result);
    }
}
