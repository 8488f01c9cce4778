/*
 * Static facade that reads the Interstitial plugin into a local once and, when it is non-null,
 * forwards count, list and isLog unchanged. The list gets no null check here.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IInterstitial;

import java.util.List;

/**
 * Interstitial（插屏瀑布流）插件代理；插件不存在时不做事
 */
public class InterstitialPao extends BasePao {

    private static final String PLUGIN_NAME = "Interstitial";

    public static void initInterstitialAd(int count, List<AdConfigItemBean> list, boolean isLog) {
        IInterstitial plugin = (IInterstitial) getPlugin(PLUGIN_NAME);
        if (plugin != null) {
            plugin.initInterstitialAd(count, list, isLog);
        }
    }
}
