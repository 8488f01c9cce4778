// Stand-in: magina's AutoLayout screen adaptation. Layouts are designed on a 1920 x 1080 landscape
// screen; one design unit is the screen's short side in pixels / 1080. PhoneConf gives the screen in
// design units: heightUnit along the long side, widthUnit along the short side (the library counts
// them as on a portrait screen).
package com.superdo.magina.autolayout;

import android.content.Context;
import android.util.DisplayMetrics;

public class AutoLayout {

    private static final float DESIGN_SHORT_SIDE = 1080f;
    private static float unitSize = 1f;
    private static final PhoneConf PHONE_CONF = new PhoneConf();

    public static class PhoneConf {
        public int heightUnit;
        public int widthUnit;
    }

    /** Measures the screen; call once the app has a Context. */
    public static PhoneConf init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        unitSize = shortSide / DESIGN_SHORT_SIDE;
        PHONE_CONF.heightUnit = Math.round(longSide / unitSize);
        PHONE_CONF.widthUnit = Math.round(shortSide / unitSize);
        return PHONE_CONF;
    }

    /** Pixels in one design unit. */
    public static float getUnitSize() {
        return unitSize;
    }
}
