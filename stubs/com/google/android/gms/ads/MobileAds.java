// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served here). It serves no
// ads: it only remembers the app id it was initialized with and hands out one RewardedVideoAd per
// context, like the SDK's rewarded video singleton.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public class MobileAds {
    private static final Map<Context, RewardedVideoAd> rewardedVideoAds = new WeakHashMap<>();
    private static String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // The context is unused and no SDK setup runs.
        applicationId = applicationCode;
    }

    /**
     * The same context gets the same instance, so a test can reach the ad a fragment uses through
     * its activity.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        synchronized (rewardedVideoAds) {
            RewardedVideoAd ad = rewardedVideoAds.get(context);
            if (ad == null) {
                ad = new RewardedVideoAd();
                rewardedVideoAds.put(context, ad);
            }
            return ad;
        }
    }
}
