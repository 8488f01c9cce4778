/*
 * Static facade over the SuperApp plugin. Every method calls plugin(), which fetches the object by
 * name through BasePao and casts it to ISuperApp. Each method then tests the result for null and,
 * if a plugin is present, forwards its arguments unchanged.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.interfaces.ISuperApp;

/**
 * SuperApp 插件代理；插件不存在时不做事、数据为 ""
 */
public class SuperAppPao extends BasePao {

    private static final String PLUGIN_NAME = "SuperApp";

    /**
     * A non-null object of another type makes this cast throw ClassCastException instead of
     * returning null.
     */
    private static ISuperApp plugin() {
        return (ISuperApp) getPlugin(PLUGIN_NAME);
    }

    public static void saveChildPackageData(String appKey, String params) {
        if (plugin() != null) {
            plugin().saveChildPackageData(appKey, params);
        }
    }

    public static String getSuperAppDatas() {
        return plugin() == null ? "" : plugin().getSuperAppDatas();
    }

    public static String getSuperAppGroupData() {
        return plugin() == null ? "" : plugin().getSuperAppGroupData();
    }

    public static void setSuperAppGroupData(String data) {
        if (plugin() != null) {
            plugin().setSuperAppGroupData(data);
        }
    }

    public static String getDefaultSuperAppData() {
        return plugin() == null ? "" : plugin().getDefaultSuperAppData();
    }

    public static void downloadSuperApp(OpenAppBean openAppBean) {
        if (plugin() != null) {
            plugin().downloadSuperApp(openAppBean);
        }
    }
}
