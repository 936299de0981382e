// Stand-in for Google Mobile Ads' AdView (play-services-ads is not served here): a real ViewGroup
// (a FrameLayout, usable from layouts and from code) that serves no banner. loadAd records the
// request and, after it returns, a task posted on the main looper answers it with no fill.
//
// For tests only (not SDK members):
//   deliverLoadedAd()  answers the pending request (or none) with a loaded banner;
//   hasLoadedAd()      tells whether a banner was delivered;
//   isLoading()        whether a request is still waiting for its answer;
//   getLoadAdCount()   counts the loadAd calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private boolean loading;
    private boolean loaded;
    private int loadAdCount;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // Size and unit id are not checked; the SDK throws IllegalStateException if either is
        // unset.
        loadAdCount++;
        loading = true;
        // Unlike the SDK, no AdListener is ever called; this answer only clears loading.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No fill, unless a test delivered a banner in the meantime.
                loading = false;
            }
        });
    }

    /** Test hook: the banner request is answered with a loaded ad. */
    public void deliverLoadedAd() {
        loading = false;
        loaded = true;
    }

    /** Test hook. */
    public boolean isLoading() {
        return loading;
    }

    /** Test hook. */
    public boolean hasLoadedAd() {
        return loaded;
    }

    /** Test hook. */
    public int getLoadAdCount() {
        return loadAdCount;
    }

    /** Like the SDK's banner, the view takes the size of its AdSize (in dp) where it may. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize(Math.round(adSize.widthDp() * density), widthMeasureSpec);
        int height = resolveSize(Math.round(adSize.heightDp() * density), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
