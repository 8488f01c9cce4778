/*
 * Runs a rewarded-video waterfall over the ad list, with currentIndex as the cursor. loadNextAd
 * asks the plugin for the slot at the cursor to load on the UI thread. A missing plugin or a load
 * failure advances the cursor and tries the next slot. Readiness scans from the top down to the
 * cursor, and a close resets the cursor so loading restarts from the first slot.
 */
package com.jalnoren.plugin.rewardedvideo;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IRewardedVideo;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.UIUtil;

import java.util.List;

/**
 * 激励视频瀑布流：按广告位列表的顺序，用广告商名称找到网络插件加载，失败时换下一个；
 * 播放已加载的第一个，关闭时告知是否得到奖励，然后重新加载。
 */
class RewardedVideoManager implements IRewardedVideo.Callback {

    private static final String TAG = "RewardedVideo";
    private static final String LOAD_EVENT = "rewarded_video_load";
    private static final String SHOW_EVENT = "rewarded_video_show";
    private static final String REWARD_EVENT = "rewarded_video_reward";

    private List<AdConfigItemBean> adList;
    /**
     * -1 marks an exhausted list or a just-closed ad; readyAd then scans nothing, and the next
     * loadNextAd starts again at 0.
     */
    private int currentIndex;

    void setAdList(List<AdConfigItemBean> adList) {
        this.adList = adList;
        currentIndex = 0;
    }

    void loadNextAd() {
        // No network, or a null or empty list, loads nothing and leaves the cursor unchanged.
        if (!NetUtil.isNetActive() || adList == null || adList.isEmpty()) {
            return;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        // Past the end, e.g. index 3 of a 3-slot list, means every slot failed.
        if (currentIndex >= adList.size()) {
            LogUtil.i(TAG, "no rewarded video filled");
            currentIndex = -1;
            return;
        }
        final AdConfigItemBean item = adList.get(currentIndex);
        String name = item.getAdvertiserName();
        LogUtil.i(TAG, "load #" + currentIndex + " " + name + " " + item.getAdUnitId());
        final IRewardedVideo plugin = plugin(name);
        // A plugin that is absent, is not an IRewardedVideo, or fails checkRv counts as a failed
        // slot, and the cursor moves on at once.
        if (plugin == null || !plugin.checkRv()) {
            onAdFailed(name + " plugin missing");
            return;
        }
        // The result comes back through this object's Callback methods.
        UIUtil.runOnUiThread(() -> plugin.initRv(this, item.getAdFormat(), item.getAdAppId(), item.getAdUnitId()));
    }

    /**
     * Looks the plugin up by advertiser name on each call; an empty name, or a plugin of another
     * type, gives null.
     */
    private static IRewardedVideo plugin(String name) {
        Object plugin = TextUtils.isEmpty(name) ? null : PluginUtil.INSTANCE.getPlugin(name);
        return plugin instanceof IRewardedVideo ? (IRewardedVideo) plugin : null;
    }

    private void onAdFailed(String error) {
        LogUtil.i(TAG, error);
        // Runs synchronously, so a run of missing plugins recurses once per slot.
        currentIndex++;
        loadNextAd();
    }

    /**
     * 加载到的第一个可播放的视频所在的广告位，没有时 null
     */
    private AdConfigItemBean readyAd() {
        if (adList == null) {
            return null;
        }
        // Only slots up to the cursor are scanned, and the earliest loaded one wins, e.g. with
        // cursor 2 and slots 0 and 2 loaded, slot 0 is returned.
        for (int i = 0; i <= currentIndex && i < adList.size(); i++) {
            AdConfigItemBean item = adList.get(i);
            IRewardedVideo plugin = plugin(item.getAdvertiserName());
            if (plugin != null && plugin.isRvLoaded(item.getAdUnitId())) {
                return item;
            }
        }
        return null;
    }

    boolean isReady() {
        return readyAd() != null;
    }

    void show() {
        AdConfigItemBean item = readyAd();
        if (item == null) {
            LogUtil.i(TAG, "no rewarded video ready");
            return;
        }
        LogUtil.i(TAG, "show " + item.getAdvertiserName());
        plugin(item.getAdvertiserName()).showRv(item.getAdUnitId());
    }

    @Override
    public void loadSuccess(String advertiserName, String key) {
        LogUtil.i(TAG, advertiserName + " loaded " + key);
        // A success only logs and records analytics; the cursor stays on this slot, so readyAd
        // includes it.
        AiolosAnalytics.get().recordEvent(LOAD_EVENT, advertiserName, key);
    }

    @Override
    public void loadFailure(String advertiserName, String key, String msg) {
        onAdFailed(advertiserName + " load failure: " + msg);
    }

    @Override
    public void sendShow(String advertiserName, String key) {
        LogUtil.i(TAG, advertiserName + " shown");
        AiolosAnalytics.get().recordEvent(SHOW_EVENT, advertiserName, key);
    }

    @Override
    public void sendClose(String advertiserName, String key, boolean rewarded) {
        LogUtil.i(TAG, advertiserName + " closed, rewarded: " + rewarded);
        AiolosAnalytics.get().recordEvent(REWARD_EVENT, advertiserName, String.valueOf(rewarded));
        // After any close, rewarded or not, loading restarts from the first slot, since loadNextAd
        // turns -1 into 0.
        currentIndex = -1;
        loadNextAd();
    }

    @Override
    public void sendClick(String advertiserName, String key) {
        LogUtil.i(TAG, advertiserName + " clicked");
    }
}
