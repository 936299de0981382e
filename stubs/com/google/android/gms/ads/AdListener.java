// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served here): the callbacks
// that the InterstitialAd stand-in makes. None is abstract, as in the SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public AdListener() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
