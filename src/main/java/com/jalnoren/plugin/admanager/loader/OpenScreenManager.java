/*
 * Singleton that preloads, checks and shows open-screen ads. It maps a config item's advertiser
 * type to an adapter plugin name and calls that plugin through IOpenScreen. Preloading passes this
 * instance to the plugin as its callback, so the plugin's request and error notices reach
 * AdEventTracker.
 */
package com.jalnoren.plugin.admanager.loader;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IPreloadOpenScreenCallback;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.admanager.support.AdEventTracker;
import com.jalnoren.plugins.interfaces.IOpenScreen;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.UIUtil;

import org.jetbrains.annotations.NotNull;

public class OpenScreenManager implements IPreloadOpenScreenCallback {
    @Override
    public void onRequest(@NonNull String type) {
        LogUtil.ad("openScreen onRequest:" + type,2);
        AdEventTracker.trackGeneralEvent(type);
    }

    @Override
    public void onError(@NotNull String type, @NotNull String errorCode) {
        // Errors are logged as type_errorCode and tracked through the banner event tracker with
        // the same two values.
        LogUtil.ad("openScreen onError:" + type + "_" + errorCode,2);
        AdEventTracker.trackBannerEvent(type, errorCode);
    }

    private static class Holder {
        private static final OpenScreenManager INSTANCE = new OpenScreenManager();
    }

    public static OpenScreenManager getInstance() {
        return Holder.INSTANCE;
    }

    private OpenScreenManager() {

    }

    public void preloadOpenScreen(AdConfigItemBean tempBean) {
        if (tempBean == null) {
            return;
        }
        LogUtil.ad("open screen preload:" + tempBean.getAdvertiserType() + " " + tempBean.getAdFormat(),1);

        String pluginName = AdNetworkNameMapper.toAdapterName(tempBean.getAdvertiserType());
        IOpenScreen openScreen = null;
        try {
            // Lookup failures are swallowed, so both an exception and a missing plugin end at the
            // null check below.
            openScreen = (IOpenScreen) PluginUtil.INSTANCE.getPluginWithoutCheck(pluginName);
        } catch (Exception ignored) {

        }
        if (openScreen == null) {
            LogUtil.ad("openscreen preload error:" + pluginName + " null",1);
            return;
        }
        // A separate final copy is needed because openScreen is reassigned and so cannot be
        // captured by the anonymous Runnable.
        IOpenScreen finalOpenScreen = openScreen;
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // The plugin's preload runs inside the posted task, with this manager as the
                // callback for onRequest and onError.
                finalOpenScreen.preloadOpenScreen(tempBean, OpenScreenManager.this);
            }
        });
    }

    public boolean isOpenScreenReady(String advertiserType) {
        String pluginName = AdNetworkNameMapper.toAdapterName(advertiserType);
        IOpenScreen openScreen = (IOpenScreen) PluginUtil.INSTANCE.getPlugin(pluginName);
        // Unlike preload, this lookup uses getPlugin; a missing plugin counts as not ready.
        return openScreen != null && openScreen.isOpenScreenReady();
    }

    public void showOpenScreen(String advertiserType, ViewGroup container, IShowOpenScreenCallback callback) {
        String pluginName = AdNetworkNameMapper.toAdapterName(advertiserType);
        IOpenScreen openScreen = (IOpenScreen) PluginUtil.INSTANCE.getPlugin(pluginName);
        // With no plugin the call does nothing, and this code never invokes the callback in that
        // case.
        if (openScreen != null) {
            openScreen.showOpenScreen(container, callback);
        }
    }
}
