/*
 * Interstitial waterfall plugin contract, initialized with a count, a config list and a log flag.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * Interstitial（插屏瀑布流）插件接口
 */
public interface IInterstitial {

    void initInterstitialAd(int count, List<AdConfigItemBean> interList, boolean isLog);
}
