// Stand-in: magina's LayoutUtil (see AutoLayout.java). Sizes and margins are in design units; a size
// of 0 keeps the one the layout file gives. The 4LL and 4RL forms are for views in a LinearLayout and
// a RelativeLayout.
package com.superdo.magina.autolayout.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.superdo.magina.autolayout.AutoLayout;

public class LayoutUtil {

    public static void adapterView4LL(View view, float width, float height) {
        adapt(view, width, height, 0, 0, 0, 0);
    }

    public static void adapterView4LL(View view, float width, float height, float left, float top, float right, float bottom) {
        adapt(view, width, height, left, top, right, bottom);
    }

    public static void adapterView4RL(View view, float width, float height) {
        adapt(view, width, height, 0, 0, 0, 0);
    }

    public static void adapterView4RL(View view, float width, float height, float left, float top, float right, float bottom) {
        adapt(view, width, height, left, top, right, bottom);
    }

    public static void adapterTextSize(TextView view, int size) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * AutoLayout.getUnitSize());
        }
    }

    private static void adapt(View view, float width, float height, float left, float top, float right, float bottom) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        float unit = AutoLayout.getUnitSize();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0) params.width = Math.round(width * unit);
        if (height > 0) params.height = Math.round(height * unit);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(Math.round(left * unit), Math.round(top * unit),
                    Math.round(right * unit), Math.round(bottom * unit));
        }
        view.setLayoutParams(params);
    }
}
