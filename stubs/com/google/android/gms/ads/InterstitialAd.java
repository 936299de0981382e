// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here). It serves
// no ad: loadAd marks the ad as loading and, after loadAd returns, a task posted on the main looper
// answers AdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL). show() on an ad that is not
// loaded does nothing, as in the SDK; a loaded ad is used up by show().
//
// For tests only (not SDK members):
//   getLatest(Context)  the last InterstitialAd created with that context;
//   deliverLoadedAd()   answers the pending request (or none) with a loaded ad: onAdLoaded();
//   deliverAdClosed()   closes the ad that show() opened: onAdClosed();
//   isShowing()         whether show() opened an ad that is not closed yet;
//   getLoadAdCount()    counts the loadAd calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

public final class InterstitialAd {
    private static final Map<Context, InterstitialAd> latest = new WeakHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;
    private boolean showing;
    private int loadAdCount;

    public InterstitialAd(Context context) {
        synchronized (latest) {
            latest.put(context, this);
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loadAdCount++;
        // The unit id is not checked; the SDK's loadAd throws IllegalStateException when none was
        // set.
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A test may have delivered an ad before this runs; then the request is answered.
                if (!loading) {
                    return;
                }
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    /** Test hook. */
    public static InterstitialAd getLatest(Context context) {
        synchronized (latest) {
            return latest.get(context);
        }
    }

    /** Test hook: the ad is loaded, and the listener hears onAdLoaded(). */
    public void deliverLoadedAd() {
        loading = false;
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /** Test hook: the user closes the showing ad, and the listener hears onAdClosed(). */
    public void deliverAdClosed() {
        if (!showing) {
            return;
        }
        showing = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    /** Test hook. */
    public boolean isShowing() {
        return showing;
    }

    /** Test hook. */
    public int getLoadAdCount() {
        return loadAdCount;
    }
}
