// Stand-in: the domestic ad-network plugins (BaiduMobAds, Gdt, OppoNativeBanner, CustomBanner, VivoAd,
// ToutiaoAd, TopOn), which this repo does not hold; the plugin list names this class under each of
// them. No network: an item with an app id and a unit id fills (a moment later on the main looper),
// one without fails. Banners and open-screen ads are plain solid views labelled with the network's
// name; native responses are built from the request, with images from the API server's files/.
package com.jalnoren.plugin.domesticads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.ad.NativeAdListener;
import com.jalnoren.ad.NativeAdResponse;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.interfaces.IPreloadOpenScreenCallback;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.admanager.loader.AdNetworkNameMapper;
import com.jalnoren.plugins.interfaces.IBanner;
import com.jalnoren.plugins.interfaces.IBannerV2;
import com.jalnoren.plugins.interfaces.IOpenScreen;
import com.jalnoren.stubs.PlaceholderBanner;
import com.jalnoren.utils.UrlUtil;

import java.util.Collections;

public class PluginDomesticAds extends BasePlugin implements IBanner, IOpenScreen, IBannerV2 {

    private static final String TAG = "DomesticAds";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long DELAY_MS = 300;
    /** An open-screen ad shows this long, then dismisses itself. */
    private static final long SPLASH_MS = 3000;

    private String openScreenName;
    private boolean openScreenReady;

    private static boolean hasIds(AdConfigItemBean item) {
        return !TextUtils.isEmpty(item.getAdAppId()) && !TextUtils.isEmpty(item.getAdUnitId());
    }

    private static String name(AdConfigItemBean item) {
        return AdNetworkNameMapper.toAdapterName(item.getAdvertiserType());
    }

    private static PlaceholderBanner banner(String name) {
        return new PlaceholderBanner(com.jalnoren.app.App.get(), name, Color.rgb(0x00, 0x89, 0x7B));
    }

    @Override
    public boolean checkBanner(AdConfigItemBean item) {
        return hasIds(item);
    }

    @Override
    public View createBannerView(AdConfigItemBean item, final IBannerCallback callback) {
        final String name = name(item);
        callback.onRequest(name);
        final PlaceholderBanner view = banner(name);
        view.setLayoutParams(new ViewGroup.LayoutParams(PlaceholderBanner.px(view.getContext(), 320),
                PlaceholderBanner.px(view.getContext(), 50)));
        view.setOnClickListener(v -> callback.onClick(name));
        MAIN.postDelayed(() -> {
            if (hasIds(item)) {
                callback.onCreate(name);
                callback.onExposure(name);
            } else {
                callback.onError(name, "no id");
            }
        }, DELAY_MS);
        return view;
    }

    @Override
    public boolean checkBannerB(AdConfigItemBean item) {
        return hasIds(item);
    }

    @Override
    public void makeNativeAdRequest(final AdConfigItemBean item, final NativeAdListener listener) {
        MAIN.postDelayed(() -> {
            if (!hasIds(item)) {
                listener.onAdLoadFail(NativeAdListener.ERROR_ID_IS_EMPTY);
                return;
            }
            String name = name(item);
            String image = UrlUtil.getUrl4ResourceUrl() + "img/native_" + item.getAdvertiserType() + ".png";
            NativeAdResponse response = new NativeAdResponse(item.getAdvertiserType(), name + " ad",
                    "An app from " + name, image, image, item.getAdAppId(), item.getAdUnitId(), false) {
                @Override
                public void onHandleClick(View view) {
                    Log.i(TAG, name + " native click " + item.getAdUnitId());
                    listener.onAdClick();
                }

                @Override
                public void onExplore(View view) {
                    Log.i(TAG, name + " native exposure " + item.getAdUnitId());
                }

                @Override
                public void destroy() {
                    Log.i(TAG, name + " native destroyed " + item.getAdUnitId());
                }
            };
            listener.onAdLoad(Collections.singletonList(response));
        }, DELAY_MS);
    }

    @Override
    public boolean checkOpenScreen(AdConfigItemBean item) {
        return hasIds(item);
    }

    @Override
    public void preloadOpenScreen(final AdConfigItemBean item, final IPreloadOpenScreenCallback callback) {
        openScreenName = name(item);
        openScreenReady = false;
        callback.onRequest(openScreenName);
        MAIN.postDelayed(() -> {
            if (hasIds(item)) {
                openScreenReady = true;
                Log.i(TAG, openScreenName + " open screen ready");
            } else {
                callback.onError(openScreenName, "no id");
            }
        }, DELAY_MS);
    }

    @Override
    public boolean isOpenScreenReady() {
        return openScreenReady;
    }

    @Override
    public void showOpenScreen(final ViewGroup container, final IShowOpenScreenCallback callback) {
        final String name = openScreenName;
        if (!openScreenReady) {
            callback.onError(name, "not ready");
            return;
        }
        openScreenReady = false;
        final PlaceholderBanner splash = banner(name);
        splash.setOnClickListener(v -> callback.onClick(name));
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        callback.onShow(name);
        MAIN.postDelayed(() -> {
            container.removeView(splash);
            callback.onDismiss(name);
        }, SPLASH_MS);
    }
}
