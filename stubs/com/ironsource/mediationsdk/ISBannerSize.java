// Stand-in: IronSource banner sizes (see IronSourceBannerLayout.java).
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    final int width;
    final int height;

    /**
     * This stub has no getWidth or getHeight, unlike IronSource's class.
     */
    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
