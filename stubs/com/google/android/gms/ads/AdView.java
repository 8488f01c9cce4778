// Stand-in: the AdMob banner view. No network: with an app id (MobileAds.initialize) and a unit id a
// load fills a moment later on the main looper with a plain blue view labelled "AdMob" and reports
// the impression; otherwise it fails with error 1 (invalid request). A tap reports the ad opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.jalnoren.stubs.PlaceholderBanner;

public class AdView extends FrameLayout {

    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(MobileAds.appId) || TextUtils.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad(1);
                return;
            }
            removeAllViews();
            PlaceholderBanner banner = new PlaceholderBanner(getContext(), "AdMob", Color.rgb(0x1E, 0x88, 0xE5));
            banner.setOnClickListener(v -> adListener.onAdOpened());
            addView(banner, new LayoutParams(PlaceholderBanner.px(getContext(), adSize.width),
                    PlaceholderBanner.px(getContext(), adSize.height)));
            adListener.onAdLoaded();
            adListener.onAdImpression();
        }, 300);
    }
}
