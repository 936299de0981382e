// Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served here): a banner size in
// density-independent pixels.
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int widthDp() {
        return width;
    }

    int heightDp() {
        return height;
    }
}
