/*
 * Plugin that implements IGoogleAd by passing each call to the GoogleAdManager singleton. Server
 * data is shown, local data is preloaded, ad paths are looked up, and show-time records are
 * dispatched as ad events. The class keeps no state of its own.
 */
package com.jalnoren.plugin.googlead;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.plugins.interfaces.IGoogleAd;

/**
 * 国际版自有推广插件：交给 {@link GoogleAdManager}
 */
public class PluginGoogleAd extends BasePlugin implements IGoogleAd {

    @Override
    public void onHandleGoogleData(GoogleDataBean bean, String type) {
        GoogleAdManager.getInstance().showAd(bean, type);
    }

    @Override
    public void handleLocalData(String type) {
        GoogleAdManager.getInstance().preloadAd(type);
    }

    @Override
    public String getADData(String type) {
        return GoogleAdManager.getInstance().getAdPath(type);
    }

    @Override
    public void writeShowTime(String key, String updateTime, String showNum) {
        GoogleAdManager.getInstance().dispatchAdEvent(key, updateTime, showNum);
    }
}
