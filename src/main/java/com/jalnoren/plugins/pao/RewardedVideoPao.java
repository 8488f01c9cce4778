package com.jalnoren.plugins.pao;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IRewardedVideo;

import java.util.List;

/**
 * RewardedVideo（激励视频）插件代理；插件不存在时不做事
 */
public class RewardedVideoPao extends BasePao {

    private static final String PLUGIN_NAME = "RewardedVideo";

    public static void initRewardedVideoAd(List<AdConfigItemBean> list) {
        IRewardedVideo plugin = (IRewardedVideo) getPlugin(PLUGIN_NAME);
        if (plugin != null) {
            plugin.initRewardedVideoAd(list);
        }
    }
}
