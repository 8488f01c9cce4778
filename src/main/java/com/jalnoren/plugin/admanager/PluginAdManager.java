/*
 * Ad-manager plugin. On creation it loads the built-in default self ads, then initializes the
 * AdManager singleton. It answers the IAdManager queries by reading the stored switches in
 * AdSwitchConfig, or by passing the call to the default data or to AdManager.
 */
package com.jalnoren.plugin.admanager;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.admanager.manager.AdManager;
import com.jalnoren.plugin.admanager.manager.DefaultAdData;
import com.jalnoren.plugin.admanager.support.AdSwitchConfig;
import com.jalnoren.plugins.interfaces.IAdManager;

/**
 * 广告管理插件：启动时载入内置自有广告并开始请求广告开关、列表与广告位
 */
public class PluginAdManager extends BasePlugin implements IAdManager {

    @Override
    public void onCreate() {
        super.onCreate();
        DefaultAdData.getInstance().load();
        AdManager.getInstance().init();
    }

    @Override
    public boolean isMediaWelcomReOpen() {
        return AdSwitchConfig.isWelcomeReEnabled();
    }

    @Override
    public boolean isMediaWallAdOpen() {
        return AdSwitchConfig.isWallAdEnabled();
    }

    @Override
    public boolean isInspireOpen() {
        return AdSwitchConfig.isInspireEnabled();
    }

    /**
     * 内置自有广告（JSON 列表）；欢迎推荐（"4"）只给图片在 assets 里、又不是本应用的
     */
    @Override
    public String getDefaultSelfAdData(String type) {
        // Type "4" takes a separate welcome JSON; every other type uses the per-type list, e.g.
        // "3" returns getAdJson("3").
        return "4".equals(type) ? DefaultAdData.getInstance().getWelcomeAdJson() : DefaultAdData.getInstance().getAdJson(type);
    }

    @Override
    public void requestAdType(String type) {
        AdManager.getInstance().requestAdType(type);
    }
}
