// Stand-in for the ads SDK's native express view, not the real SDK: a plain "Ad" box of the
// requested height.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    /**
     * The ID is ignored here, unlike the SDK.
     */
    public void setAdUnitId(String adUnitId) {
    }
}
