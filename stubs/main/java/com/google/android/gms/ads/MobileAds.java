// Stand-in for the Google Mobile Ads SDK (AdMob) entry point: keeps the app id and hands out the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static String sAppId;
    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
        Log.d("MobileAds", "initialize: " + appId);
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) sRewardedVideoAd = new RewardedVideoAd();
        return sRewardedVideoAd;
    }
}
