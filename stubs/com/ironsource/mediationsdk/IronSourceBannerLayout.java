// Stand-in: the IronSource banner view. No network: with an app key (IronSource.init) a load fills a
// moment later on the main looper with a plain purple view labelled "IronSource"; without one it
// fails. A tap reports a click.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.jalnoren.stubs.PlaceholderBanner;

public class IronSourceBannerLayout extends FrameLayout {

    private final ISBannerSize size;
    private BannerListener listener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    void load(String placement) {
        IronSource.MAIN.postDelayed(() -> {
            if (TextUtils.isEmpty(IronSource.appKey)) {
                listener.onBannerAdLoadFailed(new IronSourceError(606, "no app key"));
                return;
            }
            removeAllViews();
            PlaceholderBanner banner = new PlaceholderBanner(getContext(), "IronSource", Color.rgb(0x8E, 0x24, 0xAA));
            banner.setOnClickListener(v -> listener.onBannerAdClicked());
            addView(banner, new LayoutParams(PlaceholderBanner.px(getContext(), size.width),
                    PlaceholderBanner.px(getContext(), size.height)));
            listener.onBannerAdLoaded();
        }, IronSource.DELAY_MS);
    }
}
