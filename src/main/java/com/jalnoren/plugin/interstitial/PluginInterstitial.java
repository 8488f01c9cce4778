/*
 * Plugin entry point that passes its work to the shared InterstitialManager. onCreate checks the
 * advertiser plugins, initInterstitialAd installs a new ad list and starts loading, showNative
 * tries to show an ad, and getInterList returns the current list. initInterstitialAd has to run
 * before showNative can show anything, because without a list showAd only logs.
 */
package com.jalnoren.plugin.interstitial;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IInterstitial;
import com.jalnoren.plugins.interfaces.IInterstitialTest;
import com.jalnoren.plugins.interfaces.INative;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;

import java.util.List;

public class PluginInterstitial extends BasePlugin implements IInterstitial, IInterstitialTest, INative {
    @Override
    public void onCreate() {
        LogUtil.t("PluginInterstitial");
        InterstitialManager.checkPlugins();
    }

    @Override
    public boolean showNative() {
        // When offline it returns false without calling showAd, so the load-duration timer is
        // neither reported nor reset.
        if (!NetUtil.isNetActive()) {
            return false;
        }
        LogUtil.t("Interstitial showNative");
        InterstitialManager.getInstance().showAd();
        return true;
    }

    @Override
    public List<AdConfigItemBean> getInterList() {
        return InterstitialManager.getInstance().getAdList();
    }

    @Override
    public void initInterstitialAd(int count, List<AdConfigItemBean> list,boolean logEnabled) {
        // The stored show count is sent before the new list replaces the old one. setAdList does
        // not reset currentIndex, so loading resumes from wherever the index was left.
        InterstitialManager.getInstance().reportShowCount();
        InterstitialManager.getInstance().setAdList(list);
        InterstitialManager.getInstance().setLogEnabled(logEnabled);
        InterstitialManager.getInstance().reportRequestResult(count);
        InterstitialManager.getInstance().loadNextAd();
    }


}
