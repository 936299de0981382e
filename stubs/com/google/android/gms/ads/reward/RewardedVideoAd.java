// Stand-in for Google Mobile Ads' RewardedVideoAd (play-services-ads is not served here); get it
// from MobileAds.getRewardedVideoAdInstance(Context). It serves no video: loadAd marks the ad as
// loading and, after loadAd returns, a task posted on the main looper answers
// onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL). show() on an ad that is not loaded
// does nothing; a loaded ad is used up by show(), which then reports opened and started.
//
// For tests only (not SDK members):
//   deliverLoadedAd()        answers the pending request (or none): onRewardedVideoAdLoaded();
//   deliverReward(type, n)   the showing video completes and rewards: onRewardedVideoCompleted(),
//                            onRewarded(item);
//   deliverAdClosed()        the showing video is closed: onRewardedVideoAdClosed();
//   isShowing()              whether show() opened a video that is not closed yet;
//   getLoadAdCount()         counts the loadAd calls.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean immersiveMode;
    private String adUnitId;
    private boolean loading;
    private boolean loaded;
    private boolean showing;
    private int loadAdCount;

    public RewardedVideoAd() {
    }

    public void setImmersiveMode(boolean immersiveModeEnabled) {
        // Stored but never read; no video plays, so the mode changes nothing.
        immersiveMode = immersiveModeEnabled;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        loadAdCount++;
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A test may have delivered an ad before this runs; then the request is answered.
                if (!loading) {
                    return;
                }
                loading = false;
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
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
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                }
                if (listener != null) {
                    listener.onRewardedVideoStarted();
                }
            }
        });
    }

    /** Nothing plays in the stand-in, so there is nothing to pause. */
    public void pause(Context context) {
    }

    /** Nothing plays in the stand-in, so there is nothing to resume. */
    public void resume(Context context) {
    }

    /** Drops the listener and any loaded or pending ad. */
    public void destroy(Context context) {
        listener = null;
        loading = false;
        loaded = false;
        showing = false;
    }

    /** Test hook: the video is loaded, and the listener hears onRewardedVideoAdLoaded(). */
    public void deliverLoadedAd() {
        loading = false;
        loaded = true;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    /** Test hook: the showing video runs to its end and grants the reward. */
    public void deliverReward(final String type, final int amount) {
        if (!showing || listener == null) {
            return;
        }
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        });
    }

    /** Test hook: the user closes the showing video. */
    public void deliverAdClosed() {
        if (!showing) {
            return;
        }
        showing = false;
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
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
