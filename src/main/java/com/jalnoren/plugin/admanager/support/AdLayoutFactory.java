/*
 * Turns an integer banner position code into FrameLayout.LayoutParams for placing an ad view
 * inside a FrameLayout. The public static fields define the codes 1 to 11, and createLayoutParams
 * compares its argument against them in a fixed chain of branches, building new params on each
 * call. Codes 1 to 9 give a wrap-content box anchored at a corner, an edge midpoint or the centre
 * of a 3×3 grid, while codes 10 and 11 give a full-width strip.
 */
package com.jalnoren.plugin.admanager.support;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * @class AdLayoutFactory
 * @description Banner广告位置类
 */
public class AdLayoutFactory {

    /**
     * These fields are neither final nor checked for uniqueness. createLayoutParams reads them at
     * call time, so reassigning one changes the mapping, and if two shared a value the earlier
     * branch would win.
     */
    public static int positionCenterFull = 10;
    public static int positionBottomLeft = 4;
    public static int positionCenterLeft = 7;
    public static int positionTopLeft = 1;
    public static int positionCenterRight = 8;
    public static int positionFullWidth = 11;
    public static int positionCenter = 9;
    public static int positionBottomRight = 6;
    public static int positionBottomCenter = 5;
    public static int positionTopCenter = 2;
    public static int positionTopRight = 3;

    /**
     * 根据位置生成对应params，未知位置返回null
     */
    public static FrameLayout.LayoutParams createLayoutParams(Integer position) {
        // Stays null for any value without a branch.
        FrameLayout.LayoutParams layoutParams = null;
        // The Integer argument is unboxed for each int comparison, so a null position throws
        // NullPointerException rather than returning null.
        if (position == positionTopLeft) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Each gravity combines one vertical and one horizontal flag with OR. For example,
            // position 4 skips the first three branches and gives WRAP_CONTENT size with
            // BOTTOM|LEFT, the bottom-left corner.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (position == positionTopCenter) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (position == positionTopRight) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (position == positionBottomLeft) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (position == positionBottomCenter) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (position == positionBottomRight) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (position == positionCenterLeft) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if (position == positionCenterRight) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else if (position == positionCenter) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
        } else if (position == positionCenterFull) {
            // Codes 10 and 11 both stretch to MATCH_PARENT width, but only 10 sets CENTER, so its
            // strip sits vertically centred.
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
        } else if (position == positionFullWidth) {
            // No gravity is set here, so these params keep the constructor's unspecified gravity
            // and FrameLayout places the strip at its default top position.
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // A fresh object is returned on each call, so a caller can change its fields without
        // affecting params handed out earlier.
        return layoutParams;
    }
}
