package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.AdConfigItemBean

/**
 * RewardedVideo（激励视频）插件接口
 */
interface IRewardedVideo {

    fun initRewardedVideoAd(adList: List<AdConfigItemBean>?)
}
