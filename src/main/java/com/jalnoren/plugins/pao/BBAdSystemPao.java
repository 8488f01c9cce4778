/*
 * Static facade over the BBAdSystem plugin: getADData, handleLocalData and onHandleData each fetch
 * it by name through plugin(), skip it when it is null, and otherwise pass their arguments through
 * unchanged.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.plugins.interfaces.IBBAdSystem;

/**
 * BBAdSystem（国内版自有广告系统）插件代理；插件不存在时不做事、数据为 ""
 */
public class BBAdSystemPao extends BasePao {

    private static final String PLUGIN_NAME = "BBAdSystem";

    /**
     * A non-null object of another type makes this cast throw ClassCastException.
     */
    private static IBBAdSystem plugin() {
        return (IBBAdSystem) getPlugin(PLUGIN_NAME);
    }

    public static String getADData(String type) {
        return plugin() == null ? "" : plugin().getADData(type);
    }

    public static void handleLocalData(String type) {
        if (plugin() != null) {
            plugin().handleLocalData(type);
        }
    }

    public static void onHandleData(DomesticDataBean bean, String type) {
        if (plugin() != null) {
            plugin().onHandleData(bean, type);
        }
    }
}
