// Stand-in for the Google Mobile Ads SDK rewarded video ad: a load reports loaded; a show plays through
// (opened, started, rewarded, completed, closed); pause/resume/destroy are kept as its state.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;
    private String state = "created";

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.d(TAG, "loadAd: " + adUnitId);
        this.adUnitId = adUnitId;
        // This always reports loaded and never a load failure, unlike the real SDK, which fetches
        // an ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        Log.d(TAG, "show: " + adUnitId);
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                // The reward is fixed (type "reward", amount 1), while the real SDK grants the
                // reward set up for the ad unit.
                listener.onRewarded(new RewardItem("reward", 1));
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
        setState("paused");
    }

    public void resume(Context context) {
        setState("resumed");
    }

    public void destroy(Context context) {
        loaded = false;
        setState("destroyed");
    }

    public String getState() {
        return state;
    }

    private void setState(String state) {
        this.state = state;
        Log.d(TAG, state);
    }
}
