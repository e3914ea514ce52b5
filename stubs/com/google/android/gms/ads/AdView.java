// Stand-in for the ads SDK's banner view, not the real SDK: it loads nothing from the network and
// shows a plain "Ad" box once an ad is asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    /**
     * Unlike the SDK, nothing checks that size and unit ID were set first.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
