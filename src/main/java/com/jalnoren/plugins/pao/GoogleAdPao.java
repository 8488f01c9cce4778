/*
 * Static facade over the GoogleAd plugin. Each of the four methods calls plugin(), which fetches
 * the object by name through BasePao and casts it to IGoogleAd. When the result is non-null, the
 * method forwards its arguments unchanged.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugins.interfaces.IGoogleAd;

/**
 * GoogleAd（国际版自有推广）插件代理；插件不存在时不做事、数据为 ""
 */
public class GoogleAdPao extends BasePao {

    private static final String PLUGIN_NAME = "GoogleAd";

    private static IGoogleAd plugin() {
        return (IGoogleAd) getPlugin(PLUGIN_NAME);
    }

    public static void onHandleGoogleData(GoogleDataBean bean, String type) {
        if (plugin() != null) {
            plugin().onHandleGoogleData(bean, type);
        }
    }

    public static void handleLocalData(String type) {
        if (plugin() != null) {
            plugin().handleLocalData(type);
        }
    }

    public static String getADData(String type) {
        // The null test runs first in the ternary, so getADData on the plugin is reached only when
        // a plugin was found.
        return plugin() == null ? "" : plugin().getADData(type);
    }

    public static void writeShowTime(String key, String updateTime, String showNum) {
        if (plugin() != null) {
            plugin().writeShowTime(key, updateTime, showNum);
        }
    }
}
