package com.obveza.learn.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Creates new {@link AdRequest} instances configured for the app.
 */
public class AdRequestFactory {
    public AdRequestFactory() {
    }

    /**
     * Builds a new request with the maximum ad content rating set to "T".
     */
    public AdRequest createAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");

        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }
}
