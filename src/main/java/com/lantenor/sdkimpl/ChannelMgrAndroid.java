/*
 * Connects a Cocos2d-x game's native side to Google Play services on Android: channel setup,
 * Analytics hits, Firebase analytics and remote config, app invites and AdMob ads. One shared
 * instance holds the current activity and invite code. Most SDK objects and the ad-ready flags
 * live in static fields, which the static entry points called from native code also use.
 * initWithActivity must run first. It stores the activity, then on the UI thread picks a channel
 * and ad ids from the package name, asks native code for init parameters, starts the login and pay
 * managers and sets up ads. Ad events go back to native code on the GL thread.
 */
package com.lantenor.sdkimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.lantenor.sdkimpl.util.Purchase;
import com.lantenor.sdkimpl.utils.FacebookManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/**
 * Implements RewardedVideoAdListener so the singleton itself receives rewarded-video events;
 * setupUpAdMob registers it as that listener.
 */
public class ChannelMgrAndroid implements RewardedVideoAdListener, ChannelMgrAndroidInterface {

    private static final String TAG = "ChannelMgrAndroid";

    /**
     * Default Analytics tracker id, used when no google.analytics.id meta-data or string resource
     * exists; initWithActivity also compares against it to decide whether to queue dimension 8.
     */
    private static final String TRACKER_ID = "UA-XXXXXXXX-X";

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
    private static final String ADMOB_FULL_UNIT_ID = "YOUR_ADMOB_FULL_UNIT_ID";
    private static final String ADMOB_VIDEO_UNIT_ID = "YOUR_ADMOB_VIDEO_UNIT_ID";

    private static final String ADMOB_APP_ID_HK = "YOUR_ADMOB_APP_ID_HK"; // gch_hk
    private static final String ADMOB_VIDEO_UNIT_ID_HK = "YOUR_ADMOB_VIDEO_UNIT_ID_HK";

    private static final String ADMOB_APP_ID_AB = "YOUR_ADMOB_APP_ID_AB"; // xyonline_ab
    private static final String ADMOB_VIDEO_UNIT_ID_AB = "YOUR_ADMOB_VIDEO_UNIT_ID_AB";

    /**
     * Tracker id actually chosen by getDefaultTracker; stays null until that method first runs.
     */
    private static String currTrackerId;
    /**
     * Rewarded-video unit id and AdMob app id, reset to the defaults and possibly swapped for a
     * channel-specific pair by initGooglePlay, then read by setupUpAdMob and loadVideoAdMod.
     */
    private static String admobAdId = ""; // video
    private static String admobAppId = "";

    private static FirebaseAnalytics mAnalytics = null;
    private static FirebaseRemoteConfig mRemoteConfig = null;

    private static Tracker mTracker = null;
    /**
     * One-shot custom dimensions: queued by sendlogDimensionData, attached to the next screen-view
     * or event hit and then cleared.
     */
    private static Map<Integer,String> mDimensionMap = new HashMap<Integer,String>();
    /**
     * Persistent custom dimensions set by setTrackerDimensionData; attached to every screen-view
     * and event hit and never cleared in this class.
     */
    private static Map<Integer,String> mTrackerDimensionMap = new HashMap<Integer,String>();

    /**
     * Ad readiness flags read by isAdMobLoaded and the show paths, written by the ad listeners and
     * the load methods; mIsHasAddAdsView records whether the banner is currently attached to the
     * activity's content.
     */
    private static Boolean isHasAdMobBannerLoaded = false;
    private static Boolean isHasAdMobFullLoaded = false;
    private static Boolean isHasAdMobVideoLoaded = false;
    private static Boolean mIsHasAddAdsView = false;
    private static InterstitialAd mInterstitialAd = null;
    private static AdView mAdView = null;
    private static RewardedVideoAd mRewardVideoAd = null;
    /**
     * Full-screen wrapper that holds the banner while it is shown; created by
     * showupAdMobOnUiThread and dropped by removeAdMobOnUiThread.
     */
    private static RelativeLayout mLayout = null;

    /**
     * Restored from the activity's preferences on init; an empty string rather than null when
     * nothing was stored.
     */
    private String inviteCode = null;
    private Activity currentActivity = null;
    /**
     * Shared instance; getInstance creates it on first call, and the static entry points reach the
     * activity and ad ids through it.
     */
    public static ChannelMgrAndroid INSTANCE = null;

    public static ChannelMgrAndroid getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ChannelMgrAndroid();
        }
        return INSTANCE;
    }

    /**
     * Null until initWithActivity runs, so the static ad and invite entry points must not be
     * called before then.
     */
    public Activity getActivity() {
        return currentActivity;
    }

    // init
    public void initWithApplication(Context appContext) {

    }

    /**
     * Order matters: the activity must be stored before loadInviteCode and the UI-thread block use
     * it, and initGooglePlay must run before setupUpAdMob because it picks admobAppId and
     * admobAdId.
     */
    public void initWithActivity(Activity activity, Bundle saveInstance) {
        currentActivity = activity;
        inviteCode = loadInviteCode();
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the tracker setup below may finish before channel and ad setup.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // firebase init is in main thread
                initGooglePlay(saveInstance);
                setupUpAdMob();
            }
        });

        // google track
        Tracker tracker = getDefaultTracker();
        // getDefaultTracker has created mTracker just above; every sendlog overload depends on
        // that having happened.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        tracker.setAppInstallerId("google play");

        sendlog("Android-View");
        // Dimension 8 is queued only when no tracker id override was found. It enters the one-shot
        // map after the screen view above was sent, so it rides on the onStart event below and is
        // then cleared.
        if(currTrackerId.equals(TRACKER_ID))sendlogDimensionData(8, "Android");

        sendlog("Android","onStart");
    }

    /**
     * Picks the channel type and ad ids from the package name and the channel.mode setting, hands
     * the resulting response string to native code for init parameters, then starts login and pay.
     */
    private void initGooglePlay(Bundle savedInstanceState) {
        String packageName =  currentActivity.getPackageName();
        Log.d(TAG, "initGooglePlay:" + packageName);

        // channel config
        String respond = "";
        String mode = getMetaStringValue(currentActivity, "channel.mode");
        Log.d(TAG, "initGooglePlay: mode = " + mode);
        // Firebase failures are only logged; setup continues, and mAnalytics or mRemoteConfig may
        // stay null for later calls.
        try {

            // firebase
            mAnalytics = FirebaseAnalytics.getInstance(currentActivity);
            Log.d(TAG, "<!> FirebaseAnalytics is done. mAnalytics " + (mAnalytics == null ? "is null" : "not null") );
            // firebase remote
            mRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Developer mode is off, so fetchRemoteConfigData keeps its one-hour cache expiry
            // instead of dropping it to zero.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false).build();
            mRemoteConfig.setConfigSettings(configSettings);
            Log.d(TAG, "<!> FirebaseRemoteConfig is done....");

        } catch (Exception e){
            Log.d(TAG, "init firebase:" + e.getMessage());
        }

        // Defaults first; only the first and third package branches below replace both ad ids, and
        // every other branch keeps these.
        admobAppId = ADMOB_APP_ID;
        admobAdId = ADMOB_VIDEO_UNIT_ID;

        // The first package maps to the plain Google Play channel whatever the mode; the next
        // three also need channel.mode to be abroad, abroad or test. Anything else, such as a
        // listed abroad package whose mode is missing, falls to the final else and the plain
        // Google Play channel.
        if(packageName.equals("com.nxtomo.gch_hk_tw")) { // gch_hk_tw
            respond = SDKImplCommon.genCommonCallbackStr(SDKImplCommon.JSON_VALUE_CHANNEL_TYPE_GOOGLE_PLAY, packageName);
            admobAppId = ADMOB_APP_ID_HK;
            admobAdId = ADMOB_VIDEO_UNIT_ID_HK;
        }
        else if(packageName.equals("com.lantenor.leglory") && mode!= null && mode.equals("abroad")) { // leglory_abroad
            respond = SDKImplCommon.genCommonCallbackStr(SDKImplCommon.JSON_VALUE_CHANNEL_TYPE_ABROAD_GOOGLE_PLAY, packageName);
        }
        else if(packageName.equals("com.gil.xyonline.wc") && mode!= null && mode.equals("abroad")) { // xyonline_abroad
            respond = SDKImplCommon.genCommonCallbackStr(SDKImplCommon.JSON_VALUE_CHANNEL_TYPE_ABROAD_GOOGLE_PLAY_XY, packageName);
            admobAppId = ADMOB_APP_ID_AB;
            admobAdId = ADMOB_VIDEO_UNIT_ID_AB;
        }
        else if(packageName.equals("com.lantenor.glory1988.test") && mode!= null && mode.equals("test")) { // glory1988_test
            respond = SDKImplCommon.genCommonCallbackStr(SDKImplCommon.JSON_VALUE_CHANNEL_TYPE_ABROAD_GOOGLE_PLAY_XY, packageName);
        }
        else {
            respond = SDKImplCommon.genCommonCallbackStr(SDKImplCommon.JSON_VALUE_CHANNEL_TYPE_GOOGLE_PLAY, packageName);
        }
        // Native code returns a JSON parameter string built from the channel response.
        String parameters =  cppInitParameters(respond);

        // login & pay
        Log.d(TAG, "<!> ChannelLoginMgrAndroid is doing....");
        try {
            // Parsing throws on invalid JSON and getString throws when GOOGLE_KEY is absent;
            // either skips login init, pay init and the native init callback, and is only logged.
            JSONObject dataObj = new JSONObject(parameters);
            String googleKey = dataObj.getString("GOOGLE_KEY");
            Log.d(TAG, "<!> ChannelLoginMgrAndroid is doing. key = " + googleKey);
            ChannelLoginMgrAndroid.getInstance().init(savedInstanceState);
            ChannelPayMgrAndroid.getInstance().init(googleKey);
            // Native code gets the same response string that went to cppInitParameters, and only
            // after login and pay have initialized.
            cppInitCallBack(respond);
        }catch (Exception e) {
            Log.d(TAG,"initGooglePlay:"+e.getMessage());
        }
    }

    // life cycle
    public void onSaveInstanceState(Bundle savedInstanceState) {
        ChannelLoginMgrAndroid.getInstance().onSaveInstanceState(savedInstanceState);
    }

    /**
     * Every result goes to the login and pay managers first, whatever its request code; only
     * REQUEST_INVITE is handled here, and only to log the sent invitation ids.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult....");
        ChannelLoginMgrAndroid.getInstance().onActivityResult(requestCode, resultCode, data);
        ChannelPayMgrAndroid.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == Activity.RESULT_OK) {
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d(TAG, "onActivityResult: sent invitation " + id);
                }
            } else {
                // Sending failed or it was canceled
                Log.d(TAG, "onActivityResult: sent invitation failure....");
            }
        }
    }

    public void onRestart(){}
    public void onNewIntent(Intent intent) {}

    /**
     * Runs on the UI thread; mRewardVideoAd is null until setupUpAdMob has run, hence the check.
     */
    public void onResume() {
        Log.d(TAG, "onResume....");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mRewardVideoAd!=null) {
                    Log.d(TAG, "onResume: mRewardVideoAd resume....");
                    mRewardVideoAd.resume(ChannelMgrAndroid.getInstance().getActivity());
                }
            }
        });
    }
    /**
     * Schedules a remote config fetch on every post-resume, not only the first.
     */
    public void onPostResume(){
        // Remote Config
        fetchRemoteConfigData();
    }

    /**
     * Mirrors onResume: pauses the rewarded-video ad on the UI thread if it exists.
     */
    public void onPause() {
        Log.d(TAG, "onPause....");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mRewardVideoAd!=null) {
                    Log.d(TAG, "onPause: mRewardVideoAd pause....");
                    mRewardVideoAd.pause(ChannelMgrAndroid.getInstance().getActivity());
                }
            }
        });
    }

    /**
     * Start and stop reach only the login manager.
     */
    public void onStart() {
        ChannelLoginMgrAndroid.getInstance().onStart();
    }

    public void onStop() {
        ChannelLoginMgrAndroid.getInstance().onStop();
    }

    // destroy
    public void onDestroy() {
        // Pay teardown and ad destruction both run on the UI thread. The banner belongs to this
        // activity, so the next one makes its own.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pay teardown comes first; then the banner is destroyed and its flags are reset,
                // so loadBannerAdMob's null check lets the next activity build a new one.
                destroyGooglePlay();
                if(mAdView!=null) {
                    mAdView.destroy();
                    mAdView = null;
                }
                mIsHasAddAdsView = false;
                isHasAdMobBannerLoaded = false;
                // mRewardVideoAd keeps its reference until setupUpAdMob replaces it, and
                // mInterstitialAd is not reset here.
                if(mRewardVideoAd!=null) {
                    Log.d(TAG, "onDestroy: mRewardVideoAd destroy....");
                    mRewardVideoAd.destroy(ChannelMgrAndroid.getInstance().getActivity());
                }
            }
        });
    }

    private void destroyGooglePlay() {
        ChannelPayMgrAndroid.getInstance().onDestroy();
    }

    /**
     * The float button and user center need no work on this channel.
     */
    public void createFloatButton() {}
    public void showFloatButton() {}
    public void hideFloatButton() {}

    public void showUserCenter() {}




    // google tracker
    public synchronized Tracker getDefaultTracker() {
        // Created once and cached; synchronized so concurrent first callers don't both build a
        // tracker. Hits are dispatched every 120 seconds.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(currentActivity);
            analytics.setLocalDispatchPeriod(120);
            String trackerId = TRACKER_ID;
            String googleTrackerId = getMetaStringValue(currentActivity, "google.analytics.id");
            // The google.analytics.id meta-data, or a string resource of that name, overrides the
            // default id.
            if(googleTrackerId != null){
                Log.d("googleAnalytice","id: "+googleTrackerId);
                trackerId = googleTrackerId;
            }
            // Recorded so initWithActivity can tell whether the default id is in use.
            currTrackerId = trackerId;
            mTracker = analytics.newTracker(trackerId);
        }
        return mTracker;
    }

    /**
     * Screen-view hit carrying any queued one-shot dimensions, which are then cleared, plus all
     * persistent ones. Needs mTracker from getDefaultTracker, as do the other sendlog overloads
     * and setNewSession.
     */
    public static void sendlog(String scrname) {
        mTracker.setScreenName(scrname);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        // One-shot dimensions go on first and persistent ones after, so for an index present in
        // both maps the persistent value is set last.
        builder = appentDimensionData(builder);
        builder = appentTrackerDimensionData(builder);
        mTracker.send(builder.build());
    }

    /**
     * Event with the first argument as category and the second as action, a fixed label and a
     * value of 1.
     */
    public static void sendlog(String type, String category) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(type).setAction(category).setLabel("undefine").setValue(1);
        builder = appentDimensionData(builder);
        builder = appentTrackerDimensionData(builder);
        mTracker.send(builder.build());
    }

    /**
     * Fills defaults for blank input: an empty label becomes undefine and a zero value becomes 1.
     * For example ("shop", "buy", "", 0) sends label undefine with value 1, while a negative value
     * is sent unchanged.
     */
    public static void sendlog(String type, String action, String label, long value) {
        if(label.length()<=0)label="undefine";
        if(value==0L)value=1L;
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(type).setAction(action).setLabel(label).setValue(value);
        builder = appentDimensionData(builder);
        builder = appentTrackerDimensionData(builder);
        mTracker.send(builder.build());
    }

    /**
     * Reports one purchase as an item hit and a transaction hit sharing transaction id sign, with
     * quantity 1, price as both item price and revenue, and zero tax and shipping. It then passes
     * the purchase to two other reporting helpers.
     */
    public static void sendlog(String sign, Purchase item, double price, String currency) {
        mTracker.send(new HitBuilders.ItemBuilder()
                        .setTransactionId(sign)
                        .setName(item.getSku())
                        .setSku(item.getSku())
                        .setCategory("IAB")
                        .setPrice(price)
                        .setQuantity(1)
                        .setCurrencyCode(currency)
                        .build()
        );

        mTracker.send(new HitBuilders.TransactionBuilder()
                        .setTransactionId(sign)
                        .setAffiliation("GooglePlayStore")
                        .setRevenue(price)
                        .setTax(0.0)
                        .setShipping(0.0)
                        .setCurrencyCode(currency)
                        .build()
        );

        // FB Business
        FacebookManager.sendEventPurchase(price, currency, item.getSku());

        TenjinManager.sendEventPurchase(item.getSku(), currency, price, item.getOriginalJson(), item.getSignature());
    }

    /**
     * The EventBuilder and ScreenViewBuilder versions differ only in type; both return early on an
     * empty map and clear it after copying, so each queued dimension reaches exactly one hit.
     */
    private static HitBuilders.EventBuilder appentDimensionData(HitBuilders.EventBuilder builder) {
        if(mDimensionMap.size()<=0)return builder;
        for(Map.Entry<Integer,String> m : mDimensionMap.entrySet()){
            builder = builder.setCustomDimension(m.getKey(),m.getValue());
        }
        mDimensionMap.clear();
        return builder;
    }

    private static HitBuilders.ScreenViewBuilder appentDimensionData(HitBuilders.ScreenViewBuilder builder) {
        if(mDimensionMap.size()<=0)return builder;
        for(Map.Entry<Integer,String> m : mDimensionMap.entrySet()){
            builder = builder.setCustomDimension(m.getKey(),m.getValue());
        }
        mDimensionMap.clear();
        return builder;
    }

    /**
     * Persistent counterpart: copies every entry but keeps the map, so the same dimensions repeat
     * on each later hit until replaced through setTrackerDimensionData.
     */
    private static HitBuilders.EventBuilder appentTrackerDimensionData(HitBuilders.EventBuilder builder) {
        if(mTrackerDimensionMap.size()<=0)return builder;
        for(Map.Entry<Integer,String> m : mTrackerDimensionMap.entrySet()){
            builder = builder.setCustomDimension(m.getKey(),m.getValue());
        }
        return builder;
    }

    private static HitBuilders.ScreenViewBuilder appentTrackerDimensionData(HitBuilders.ScreenViewBuilder builder) {
        if(mTrackerDimensionMap.size()<=0)return builder;
        for(Map.Entry<Integer,String> m : mTrackerDimensionMap.entrySet()){
            builder = builder.setCustomDimension(m.getKey(),m.getValue());
        }
        return builder;
    }

    /**
     * A later call with the same index replaces the queued value before it is sent.
     */
    public static void sendlogDimensionData(int index, String data){
        mDimensionMap.put(index,data);
    }

    /**
     * Stays in effect for all later screen views and events.
     */
    public static void setTrackerDimensionData(int index, String data){
        mTrackerDimensionMap.put(index,data);
    }

    // start a new session with the next hit
    public static void setNewSession() {
        // This hit carries no custom dimensions, so queued one-shot dimensions wait for the next
        // sendlog.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setNewSession();
        mTracker.send(builder.build());
    }

    // meta-data value, falling back to the string resource of the same name
    public static String getMetaStringValue(Activity activty, String key) {
        // Returns null right away if the package lookup fails, without trying the string resource.
        String retStr = null;
        PackageManager packageManager = activty.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(activty.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return retStr;
        }
        // Any meta-data type is turned into text with toString, so numeric or boolean entries come
        // back in string form.
        if (null!=applicationInfo && null!=applicationInfo.metaData && applicationInfo.metaData.get(key) != null)
            retStr = applicationInfo.metaData.get(key).toString();
        // A key with neither gives null.
        if (null==retStr) {
            // getIdentifier gives 0 when no string resource has this name.
            int stringId = activty.getResources().getIdentifier(key, "string", activty.getPackageName());
            if (stringId != 0)
                retStr = activty.getString(stringId);
        }
        return retStr;
    }

    //firebase Analytics
    public static void analyticsLogin(String accountId, String serverId, String name) {
        // Needs mAnalytics from initGooglePlay; the server id is stored both as a user property
        // and as an event parameter.
        Log.d(TAG, "<!> analyticsLogin...");

        // using firebase
        Bundle bundle = new Bundle();
        bundle.putString("userId", accountId);
        bundle.putString("serverId", serverId);
        bundle.putString("userName", name);

        // Set user properties
        mAnalytics.setUserProperty("serverId", serverId);
        mAnalytics.logEvent("login", bundle);

        Log.d(TAG, "<!> analyticsLogin done...");
    }

    /**
     * Logs a Firebase event from a flat key/value array, read two entries at a time.
     */
    public static void analyticsCustom(String event, String[] kvs, long value) {
        // An empty event name logs nothing.
        if(event.length() == 0) return;
        Log.d(TAG, "<!> analyticsCustom: " + event);
        Bundle bundle = new Bundle();
        if(kvs != null) {
            for(int i=0; i < kvs.length; i+=2) {
                String key = kvs[i];
                String v = kvs[i+1];
                // When getIntValue yields a positive number the pair is stored as a long,
                // otherwise as the raw string. For example {"level","5","mode","hard"} gives level
                // as the long 5, if getIntValue parses "5" to 5, and mode as the string hard; "0"
                // stays a string.
                int vv = SDKImplCommon.getIntValue(v, 0);
                if(vv > 0) bundle.putLong(key, vv);
                else bundle.putString(key, v);
            }
        }
        // The value key defaults to 1 only when there are no pairs, and a positive value argument
        // always overrides it. With no pairs and value 0 the event gets value 1; with pairs and
        // value 0 it gets no value key; value 7 gives 7.
        if(kvs == null || kvs.length == 0) bundle.putLong("value", 1L);
        if(value > 0) bundle.putLong("value", value);
        mAnalytics.logEvent(event, bundle);
        Log.d(TAG, "<!> analyticsCustom done...");
    }

    // remote config

    private void fetchRemoteConfigData() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 4000 ms after onPostResume, on the looper of the thread that created the
                // Handler.
                Log.d(TAG, "Fetch Remote Config...");

                // With developer mode disabled in initGooglePlay this stays 3600, so a fetch may
                // return cached values up to an hour old.
                long cacheExpiration = 3600; // 1 hour in seconds.
                if(mRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                    cacheExpiration = 0;
                }

                mRemoteConfig.fetch(cacheExpiration)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d(TAG, "Fetch Succeeded");
                                // complete and activate
                                mRemoteConfig.activateFetched();
                                // Fetched values reach getRemoteConfigValue only after
                                // activateFetched, so these two logs read them right after
                                // activation.
                                Log.d(TAG, "Fetch enable_test:" + getRemoteConfigValue("enable_test"));
                                Log.d(TAG, "Fetch test_value:" + getRemoteConfigValue("test_value"));
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "Fetch failed");
                    }
                });
            }
        }, 4000);
    }

    /**
     * Returns the string form of a remote config value, or an empty string when remote config was
     * never set up.
     */
    public static String getRemoteConfigValue(String key) {
        String ret = "";
        if(mRemoteConfig!=null) {
            FirebaseRemoteConfigValue value = mRemoteConfig.getValue(key);
            if(value!=null) {
                ret = value.asString();
                Log.d(TAG, "Fetch mRemoteConfig value: " + ret + ", " + key);
                return ret;
            }
        }
        Log.d(TAG, "Fetch mRemoteConfig is null");
        return ret;
    }

    /**
     * Request code that ties the invite activity started by inviteTapped to its result in
     * onActivityResult.
     */
    private static final int REQUEST_INVITE = 3009;
    // Invite
    public static void inviteTapped(String url) {
        Log.d(TAG, "inviteTapped :" + url);
        // A null or empty code sends nothing; otherwise the code becomes the tail of the
        // custom-scheme deep link the invitation carries.
        if(url!=null && url.length() > 0) {
            Activity activity = ChannelMgrAndroid.getInstance().getActivity();
            String deepLink = "glory://inviteCode/" + url;

            Intent intent = new AppInviteInvitation.IntentBuilder("光輝歲月")
                .setMessage("Go! Go! Go! Try this out!\n -光輝歲月")
                .setDeepLink(Uri.parse(deepLink))
                .setCustomImage(Uri.parse("http://cdn.example/wp-content/uploads/sites/9/2016/08/MMO-ICON_IOS_216.png"))
                .setCallToActionText("Download & Install")
                .setOtherPlatformsTargetApplication(1, "YOUR_CLIENT_ID.apps.googleusercontent.com")
                .build();
            // The result comes back to onActivityResult under REQUEST_INVITE.
            activity.startActivityForResult(intent, REQUEST_INVITE);
        }
    }

    /**
     * Keeps the first invite code only: once a non-empty code is held, in memory or restored from
     * preferences, later calls return without saving. Id is saved next to it under inviteId.
     */
    public void setInviteCode(String url, String Id) {
        Log.d(TAG, "setInviteCode :" + url);
        if(inviteCode!=null && inviteCode.length() > 0)return;
        inviteCode = url;
        SharedPreferences settings = currentActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("inviteCode", inviteCode);
        editor.putString("inviteId", Id);
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }

    public static String inviteCode() {
        Log.d(TAG, "inviteCode 11");
        // Gives an empty string instead of null, which covers calls made before initWithActivity.
        if(ChannelMgrAndroid.getInstance().inviteCode == null) return "";
        Log.d(TAG, "inviteCode 22:" + ChannelMgrAndroid.getInstance().inviteCode);
        return ChannelMgrAndroid.getInstance().inviteCode;
    }

    private String loadInviteCode() {
        SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Uses the activity's private preferences, so the value is tied to this activity class; an
        // unset key yields an empty string.
        return settings.getString("inviteCode", "");
    }




    // AdMob


    private static void admobCallBack(final String result, final int type) {
        // Ad events reach native code on the GL thread through queueEvent rather than from the UI
        // thread. type is 1 for banner, 2 for interstitial and 3 for rewarded video.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                cppAdMobCallBack(result, type);
            }
        });
    }

    /**
     * Called from the UI-thread block in initWithActivity after initGooglePlay has set admobAppId
     * and admobAdId.
     */
    public static void setupUpAdMob() {
        Log.d(TAG, "AdMob setup...");
        Activity activity = ChannelMgrAndroid.getInstance().getActivity();
        // Skips SDK initialization when no app id is set.
        if(ChannelMgrAndroid.getInstance().admobAppId.length() > 0) MobileAds.initialize(activity, ChannelMgrAndroid.getInstance().admobAppId);

        mRewardVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        // The singleton must be the listener before loadVideoAdMod sends a request, so load events
        // reach the callbacks below.
        mRewardVideoAd.setRewardedVideoAdListener(ChannelMgrAndroid.getInstance());

        // Requests all three formats up front; each result arrives later through the listeners.
        ChannelMgrAndroid.getInstance().loadBannerAdMob();
        ChannelMgrAndroid.getInstance().loadInterstitialAdMob();
        ChannelMgrAndroid.getInstance().loadVideoAdMod();
    }

    private void loadBannerAdMob() {
        // The banner view is created and requested only once per game activity. Later calls,
        // including loadAdMob("banner"), do nothing until onDestroy drops it.
        if(mAdView != null) return;

        Activity activity = ChannelMgrAndroid.getInstance().getActivity();
        // Bottom-centred by default; showupAdMobOnUiThread sets the final position when the banner
        // is attached.
        mAdView = new AdView(activity);
        mAdView.setAdUnitId(ADMOB_BANNER_UNIT_ID);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdView.setLayoutParams(params);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "AdMob loader...");
                isHasAdMobBannerLoaded = true;
                // Banner events report loader, failed:<code>, opened, closed or leftapp with type
                // 1.
                admobCallBack("loader", 1);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Unlike the interstitial listener, a failure here leaves isHasAdMobBannerLoaded
                // unchanged.
                Log.d(TAG, "AdMob failed..." + String.valueOf(errorCode));
                admobCallBack("failed:" + String.valueOf(errorCode), 1);
            }
            @Override
            public void onAdOpened() {
                Log.d(TAG, "AdMob opened...");
                admobCallBack("opened", 1);
            }
            @Override
            public void onAdClosed() {
                Log.d(TAG, "AdMob close...");
                admobCallBack("closed", 1);
            }
            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "AdMob left app...");
                admobCallBack("leftapp", 1);
            }
        });
        // The request goes out now, but the view joins no layout until showupAdMobOnUiThread.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void loadInterstitialAdMob() {
        // Every call clears the ready flag and requests a fresh ad, even if one is already loaded;
        // the ad object and its listener are built only on the first call.
        isHasAdMobFullLoaded = false;
        if(mInterstitialAd == null) {
            Activity activity = ChannelMgrAndroid.getInstance().getActivity();
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(ADMOB_FULL_UNIT_ID);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "AdMob-full loader...");
                    // Only a successful load sets the flag and every other event clears it, so a
                    // shown interstitial needs another loadAdMob("full") before it can be shown
                    // again.
                    isHasAdMobFullLoaded = true;
                    admobCallBack("loader", 2);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(TAG, "AdMob-full failed..." + String.valueOf(errorCode));
                    isHasAdMobFullLoaded = false;
                    admobCallBack("failed:" + String.valueOf(errorCode), 2);
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "AdMob-full opened...");
                    isHasAdMobFullLoaded = false;
                    admobCallBack("opened", 2);
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "AdMob-full close...");
                    isHasAdMobFullLoaded = false;
                    admobCallBack("closed", 2);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "AdMob-full left app...");
                    isHasAdMobFullLoaded = false;
                    admobCallBack("leftapp", 2);
                }
            });
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void loadVideoAdMod() {
        // Syncs the flag with the SDK's own state, then requests only when no ad is loaded, so a
        // call while an ad is ready keeps it.
        isHasAdMobVideoLoaded = mRewardVideoAd.isLoaded();
        AdRequest adRequest = new AdRequest.Builder().build();
        if(!mRewardVideoAd.isLoaded()) {
            mRewardVideoAd.loadAd(ChannelMgrAndroid.getInstance().admobAdId, adRequest);
            Log.d(TAG, "AdMob-video requesting...");
        }
    }

    /**
     * Result reads reward:<type>x<amount>; a reward of type coins with amount 10 gives
     * reward:coinsx10.
     */
    @Override
    public void onRewarded(RewardItem item) {
        String result = "reward:" + item.getType() + "x" + item.getAmount();
        Log.d(TAG, "AdMob-video reward...");

        isHasAdMobVideoLoaded = false;
        admobCallBack(result, 3);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d(TAG, "AdMob-video failed..." + String.valueOf(errorCode));
        // Rewarded callbacks send type 3 and report loaded where the banner and interstitial send
        // loader.
        isHasAdMobVideoLoaded = false;

        admobCallBack("failed:" + String.valueOf(errorCode), 3);
    }

    /**
     * The only event that sets the video flag; opened, started, closed, completed, rewarded and
     * failed all clear it, and left-application leaves it unchanged.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "AdMob-video loaded...");
        isHasAdMobVideoLoaded = true;
        admobCallBack("loaded", 3);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "AdMob-video opened...");
        isHasAdMobVideoLoaded = false;
        admobCallBack("opened", 3);
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG, "AdMob-video start...");
        isHasAdMobVideoLoaded = false;
        admobCallBack("start", 3);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "AdMob-video close...");
        isHasAdMobVideoLoaded = false;
        admobCallBack("closed", 3);
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "AdMob-video completed...");
        isHasAdMobVideoLoaded = false;
        admobCallBack("completed", 3);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "AdMob-video left app...");
        admobCallBack("leftapp", 3);
    }

    // interface
    public static void loadAdMob(final String typeString){
        // Needs the activity from initWithActivity. Type strings must match exactly, and unknown
        // types do nothing.
        Activity activity = ChannelMgrAndroid.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Banner builds only if none exists, full always requests again, and video
                // requests only when none is loaded.
                if(typeString.equals("banner"))ChannelMgrAndroid.getInstance().loadBannerAdMob();
                if(typeString.equals("full"))ChannelMgrAndroid.getInstance().loadInterstitialAdMob();
                if(typeString.equals("video"))ChannelMgrAndroid.getInstance().loadVideoAdMod();
            }
        });
    }

    /**
     * Reads the flags directly without switching threads; any other type string gives false.
     */
    public static boolean isAdMobLoaded(final String type){
        if(type.equals("banner"))return isHasAdMobBannerLoaded;
        if(type.equals("full"))return isHasAdMobFullLoaded;
        if(type.equals("video"))return isHasAdMobVideoLoaded;
        return false;
    }

    /**
     * Entry point for native code; the work is moved to the UI thread because it touches views and
     * ad objects.
     */
    public static void showupAdMob(final String typeString){
        Activity activity = ChannelMgrAndroid.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showupAdMobOnUiThread(typeString);
            }
        });
    }

    public static void showupAdMobOnUiThread(String typeString) {
        Log.d(TAG, "showupAdMobOnUiThread....");
        // Types are matched by prefix here, unlike loadAdMob: banner-up puts the banner at the
        // top, and any other banner prefix puts it at the bottom.
        if(typeString.startsWith("banner")) {
            // Does nothing while the banner is already attached, missing or not yet loaded.
            if(mIsHasAddAdsView || mAdView==null || isHasAdMobBannerLoaded==false)return;

            if(typeString.equals("banner-up")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mAdView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(params);
            }

            // Set before attaching so removeAdMobOnUiThread knows the banner is on screen.
            mIsHasAddAdsView=true;
            // Add the AdView to the view hierarchy.
            Activity activity = ChannelMgrAndroid.getInstance().getActivity();
            // A new full-screen RelativeLayout wraps the banner so its top or bottom rule applies
            // across the whole content area; addContentView layers it over the existing content.
            mLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mLayout.addView(mAdView);
            activity.addContentView(mLayout, params);
            Log.d(TAG, "AdMob add banner view...");
        } else if(typeString.startsWith("full")) {
            // Needs both the local flag and the SDK's isLoaded; if either is false the call does
            // nothing.
            if(mInterstitialAd==null || isHasAdMobFullLoaded==false)return;
            if(mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                Log.d(TAG, "AdMob add full view...");
            }
        } else if(typeString.startsWith("video")) {
            // With no ready rewarded ad the call becomes a load request, so the caller must call
            // again after the loaded callback to show one.
            if(mRewardVideoAd==null || isHasAdMobVideoLoaded==false) {
                Log.d(TAG, "load AdMob in show AdMob");
                ChannelMgrAndroid.getInstance().loadVideoAdMod();
                return;
            }
            // The SDK can report not loaded even while the flag is set; that case also falls back
            // to a load request.
            if (mRewardVideoAd.isLoaded()) {
                mRewardVideoAd.show();
                Log.d(TAG, "AdMob add vidio view...");
            } else {
                Log.d(TAG, "load AdMob when AdMob is not loaded");
                ChannelMgrAndroid.getInstance().loadVideoAdMod();
            }
        }
    }

    /**
     * UI-thread wrapper, like showupAdMob.
     */
    public static void removeAdMob(final String typeString){
        Activity activity = ChannelMgrAndroid.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAdMobOnUiThread(typeString);
            }
        });
    }

    public static void removeAdMobOnUiThread(String typeString) {
        Log.d(TAG, "removeAdMobOnUiThread....");
        // An empty type string counts as banner; only the banner can be removed, and other types
        // do nothing.
        if(typeString.length() <= 0 || typeString.startsWith("banner")) {
            // Returns unless the banner is currently attached.
            if(mIsHasAddAdsView==false || mLayout==null || mAdView==null)return;
            mIsHasAddAdsView=false;
            // The AdView is detached but not destroyed, and isHasAdMobBannerLoaded stays true, so
            // a later showupAdMob can put the same banner back without loading again.
            mLayout.removeView(mAdView);
            // The wrapper leaves the parent that addContentView gave it and is dropped; the next
            // show builds a new one.
            ViewGroup vg = (ViewGroup)(mLayout.getParent());
			vg.removeView(mLayout);
            mLayout = null;
            Log.d(TAG, "AdMob remove view...");
        }
    }




    /**
     * Implemented in native code and bound at run time; calling one before the native library is
     * loaded fails.
     */
    public static native void cppExitCallBack(final String result);
    public static native void cppInitCallBack(final String result);
    /**
     * Receives ad events from admobCallBack on the GL thread, with type 1, 2 or 3 as set there.
     */
    public static native void cppAdMobCallBack(final String result, final int type);
    /**
     * Receives the channel response and returns the JSON parameter string parsed in
     * initGooglePlay, which must hold GOOGLE_KEY.
     */
    public static native String cppInitParameters(final String result);
}
