/*
 * Static facade over the RewardedVideo plugin. initRewardedVideoAd passes the config list through,
 * and isPlayRewardedVideo short-circuits with && so it asks the plugin only when one is found.
 * playRewardedVideo forwards after a null test.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IRewardedVideo;

import java.util.List;

/**
 * RewardedVideo（激励视频）插件代理；插件不存在时不做事、没有可播的视频
 */
public class RewardedVideoPao extends BasePao {

    private static final String PLUGIN_NAME = "RewardedVideo";

    private static IRewardedVideo plugin() {
        return (IRewardedVideo) getPlugin(PLUGIN_NAME);
    }

    public static void initRewardedVideoAd(List<AdConfigItemBean> list) {
        if (plugin() != null) {
            plugin().initRewardedVideoAd(list);
        }
    }

    public static boolean isPlayRewardedVideo() {
        return plugin() != null && plugin().isPlayRewardedVideo();
    }

    public static void playRewardedVideo() {
        if (plugin() != null) {
            plugin().playRewardedVideo();
        }
    }
}
