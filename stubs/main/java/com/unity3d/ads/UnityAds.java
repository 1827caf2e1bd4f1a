// Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds): initialize reports the game's
// placements ("video" and "rewardedVideo", Unity's defaults for a game) ready; show reports start
// and finish; misuse is reported through onUnityAdsError.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    private static final String TAG = "UnityAds";
    private static final String[] PLACEMENTS = { "video", "rewardedVideo" };

    public enum UnityAdsError { INVALID_ARGUMENT, SHOW_ERROR }
    public enum FinishState { SKIPPED, COMPLETED }

    private static IUnityAdsListener listener;
    private static final List<String> ready = new ArrayList<String>();

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        Log.d(TAG, "initialize: " + gameId);
        listener = adsListener;
        if (gameId == null || gameId.length() == 0) {
            listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "game id is empty");
            return;
        }
        for (String placementId : PLACEMENTS) {
            if (!ready.contains(placementId)) ready.add(placementId);
            listener.onUnityAdsReady(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        Log.d(TAG, "show: " + placementId);
        if (listener == null) return;
        if (!ready.contains(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
