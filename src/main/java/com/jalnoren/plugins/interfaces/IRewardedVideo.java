/*
 * Rewarded video plugin contract: it is initialized from a config list and offers a Boolean play
 * check and the play call.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * RewardedVideo（激励视频）插件接口
 */
public interface IRewardedVideo {

    void initRewardedVideoAd(List<AdConfigItemBean> adList);

    boolean isPlayRewardedVideo();

    void playRewardedVideo();
}
