/*
 * Callback contract for ad configuration lists: separate notices when the domestic list loads,
 * when the international list loads, when both are merged, and when a display config key changes.
 */
package com.jalnoren.plugin.admanager.listener;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

public interface AdListCallback {

    //国内列表加载完成
    void onDomesticListLoaded(List<AdConfigItemBean> configList);

    //国际列表加载完成
    void onGoogleListLoaded(List<AdConfigItemBean> configList);

    //国内、国际 合流之后 回调
    void onAdListsMerged(List<AdConfigItemBean> totalList, List<AdConfigItemBean> loseList);

    //广告显示配置更改之后回调
    void onAdConfigUpdated(String key);
}
