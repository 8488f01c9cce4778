// Part of the ad SDK stand-ins: the plain solid view a stand-in banner shows, labelled with its network.
package com.jalnoren.stubs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class PlaceholderBanner extends TextView {

    public PlaceholderBanner(Context context, String network, int color) {
        super(context);
        setText(network);
        setTextColor(Color.WHITE);
        setBackgroundColor(color);
        setGravity(Gravity.CENTER);
        setTextSize(16);
    }

    /** The standard banner size, 320 x 50 dp, in pixels. */
    public static int px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
