// Stand-in for Google Mobile Ads' RewardItem (play-services-ads is not served here): the reward a
// rewarded video grants. Tests hand one to RewardedVideoAd.deliverReward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
