// Stand-in for the ads SDK's ad size, not the real SDK: a width and height in dp.
package com.google.android.gms.ads;

public class AdSize {
    final int height;

    /**
     * Width is ignored, unlike the SDK.
     */
    public AdSize(int width, int height) {
        this.height = height;
    }
}
