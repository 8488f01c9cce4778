/*
 * Plugin exposing rewarded video through one RewardedVideoManager. Initializing replaces the ad
 * list and starts loading from its first entry. Ready means some loaded slot is found, and playing
 * shows that slot.
 */
package com.jalnoren.plugin.rewardedvideo;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IRewardedVideo;

import java.util.List;

/**
 * 激励视频插件：广告位列表来自广告管理（"23"），交给 {@link RewardedVideoManager}
 */
public class PluginRewardedVideo extends BasePlugin implements IRewardedVideo {

    private final RewardedVideoManager manager = new RewardedVideoManager();

    @Override
    public void initRewardedVideoAd(List<AdConfigItemBean> adList) {
        manager.setAdList(adList);
        manager.loadNextAd();
    }

    @Override
    public boolean isPlayRewardedVideo() {
        return manager.isReady();
    }

    @Override
    public void playRewardedVideo() {
        manager.show();
    }
}
