/*
 * Contract for a rewarded-video network plugin: initRv starts a load and reports the result
 * through the nested Callback, and showRv plays by unit id once isRvLoaded is true.
 */
package com.jalnoren.interfaces;

/**
 * 激励视频广告网络插件接口
 */
public interface IRewardedVideo {

    boolean checkRv();

    /**
     * 加载激励视频，结果通过 callback 告知
     *
     * @param adFormat 广告格式，激励视频为 "4"
     */
    void initRv(Callback callback, String adFormat, String appId, String unitId);

    void showRv(String unitId);

    boolean isRvLoaded(String unitId);

    interface Callback {

        void loadSuccess(String advertiserName, String key);

        void loadFailure(String advertiserName, String key, String msg);

        void sendShow(String advertiserName, String key);

        /**
         * rewarded tells whether the viewer earned the reward before closing; the waterfall caller
         * records it either way.
         */
        void sendClose(String advertiserName, String key, boolean rewarded);

        void sendClick(String advertiserName, String key);
    }
}
