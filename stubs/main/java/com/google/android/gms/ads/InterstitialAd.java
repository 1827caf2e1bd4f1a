// Stand-in for the Google Mobile Ads SDK interstitial: a load reports loaded, a show of a loaded ad reports opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * This always reports loaded and never calls onAdFailedToLoad, unlike the real SDK, which
     * fetches an ad over the network.
     */
    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "loadAd: " + adUnitId);
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        Log.d("InterstitialAd", "show: " + adUnitId);
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdOpened();
            }
        });
    }
}
