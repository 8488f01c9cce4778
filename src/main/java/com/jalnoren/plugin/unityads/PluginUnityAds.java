/*
 * Wraps the Unity Ads SDK as both an interstitial provider and a rewarded-video provider. One SDK
 * listener, built once and handed to UnityAds.initialize, forwards every SDK event to whichever
 * per-format listener is current. Each load replaces that format's listener with one that reacts
 * only to its own placement id. A pending flag per format makes a load report a single outcome:
 * the first of the ready event, the error event, or an 8-second timer that falls back to
 * UnityAds.isReady. Ids the caller leaves empty fall back to values read from the manifest.
 */
package com.jalnoren.plugin.unityads;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.interfaces.IRewardedVideo;
import com.jalnoren.utils.CountryUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * Description :UnityAds 插屏、激励视频播放功能
 */
public class PluginUnityAds extends BasePlugin implements IInterstitial,IRewardedVideo {

    /**
     * Platform name sent with every callback, and also the prefix of the interstitial failure
     * source.
     */
    private static final String UNITY_ADS_PLATFORM_NAME = "UnityAds";
    /**
     * Interstitial listener for the latest load; each loadInterstitial call replaces it, so only
     * the newest playkey is matched afterwards.
     */
    private IUnityAdsListener defaultInterstitialListener;
    /**
     * True from init until the load has reported success or failure or the timer has run; it stops
     * a second report.
     */
    private boolean interstitialPending = false;
    private IInterstitialCallback interstitialCallback;
    /**
     * Fan-out listener registered with the SDK; it is created once and reused by every initialize
     * call.
     */
    private IUnityAdsListener unityAdsListener;
    private IUnityAdsListener rewardedVideoListener;
    private boolean rewardedVideoPending = false;
    private IRewardedVideo.Callback rewardedVideoCallback;

    /**
     * 初始化Unityads
     * @param key 游戏id
     */
    private void initUnityAds(String key) {
        // Only the first call builds the fan-out listener, so the SDK always gets the same object
        // while the per-format listeners it forwards to are swapped underneath.
        if (unityAdsListener == null) {
            unityAdsListener = new IUnityAdsListener() {
                /**
                 * 当广告准备好时
                 * @param placementId 视频key
                 */
                @Override
                public void onUnityAdsReady(String placementId) {
                    LogUtil.inter("UnityAds onUnityAdsReady:" + placementId);
                    // Each event goes to both formats, and each per-format listener then drops
                    // events whose placement id is not its own.
                    if (defaultInterstitialListener != null) {
                        defaultInterstitialListener.onUnityAdsReady(placementId);
                    }
                    if (rewardedVideoListener != null){
                        rewardedVideoListener.onUnityAdsReady(placementId);
                    }
                }

                /**
                 * 当视频开始播放时
                 * @param placementId 视频key
                 */
                @Override
                public void onUnityAdsStart(String placementId) {
                    LogUtil.inter("UnityAds onUnityAdsStart:" + placementId);
                    if (defaultInterstitialListener != null) {
                        defaultInterstitialListener.onUnityAdsStart(placementId);
                    }
                    if (rewardedVideoListener != null){
                        rewardedVideoListener.onUnityAdsStart(placementId);
                    }
                }

                /**
                 * 当视频播放结束时
                 * @param placementId 视频key
                 * @param finishState 结束状态
                 */
                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    LogUtil.inter("UnityAds onUnityAdsFinish:" + placementId);
                    if (defaultInterstitialListener != null) {
                        defaultInterstitialListener.onUnityAdsFinish(placementId, finishState);
                    }
                    if (rewardedVideoListener != null){
                        rewardedVideoListener.onUnityAdsFinish(placementId, finishState);
                    }
                }

                /**
                 * 加载失败时回调且仅在广告完成缓存之前调用时的回调
                 * @param errorType 失败原因
                 * @param errorMsg  错误详情
                 */
                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError errorType, String errorMsg) {
                    LogUtil.inter("UnityAds onUnityAdsError:" + errorMsg);
                    if (defaultInterstitialListener != null) {
                        defaultInterstitialListener.onUnityAdsError(errorType, errorMsg);
                    }
                    if (rewardedVideoListener != null){
                        rewardedVideoListener.onUnityAdsError(errorType, errorMsg);
                    }
                }
            };
        }

        // GDPR consent metadata is committed before initialize, and only for users that
        // CountryUtil places in Europe or the US.
        if (CountryUtil.isEuropeOrUS()) {
            final MetaData gdprMetaData = new MetaData(App.get());
            gdprMetaData.set("gdpr.consent", true);
            gdprMetaData.commit();
        }
        // Called on every load; the last two arguments turn test mode off and per-placement
        // loading on, which the UnityAds.load calls rely on.
        UnityAds.initialize(App.get().mainActivity, key, unityAdsListener,false, true);
    }

    @Override
    public boolean check() {
        // Requires both the shared game id and the interstitial placement id in the manifest;
        // rewarded readiness is checked separately by checkRv.
        return !TextUtils.isEmpty(getInterstitialKey())&&!TextUtils.isEmpty(getInterstitialDefaultKey());
    }

    @Override
    public void init(IInterstitialCallback callback, String adFormat, String gameId, String placementId) {
        LogUtil.inter("UnityAds init");
        interstitialCallback = callback;
        String key = gameId;
        String playkey = placementId;
        // If either id is empty, both are replaced by manifest values even when the other was
        // supplied, and the callback is told which path was taken.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(playkey)) {
            key = getInterstitialKey();
            playkey = getInterstitialDefaultKey();
            interstitialCallback.sendUmAdKey(UNITY_ADS_PLATFORM_NAME, "key为空");
        } else {
            interstitialCallback.sendUmAdKey(UNITY_ADS_PLATFORM_NAME, "正常");
        }
        // The flag is raised before loading, so a ready event delivered during the load is still
        // reported.
        interstitialPending = true;
        loadInterstitial(key, playkey);
        // The timer gets the resolved playkey, so it checks the same placement the listener waits
        // for.
        scheduleInterstitialTimeout(playkey);
    }

    private void scheduleInterstitialTimeout(final String key) {
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                // Reports only if no event has done so already: ready after 3 s sends loadSuccess
                // and clears the flag, so nothing is sent at 8 s. The flag is cleared afterwards
                // whether or not a callback existed.
                if (interstitialPending && interstitialCallback != null) {
                    if (isLoaded(key)) {
                        interstitialCallback.loadSuccess(UNITY_ADS_PLATFORM_NAME, key);
                    } else {
                        interstitialCallback.loadFailure(UNITY_ADS_PLATFORM_NAME + "_" + key, "加载超时");
                    }
                }
                interstitialPending = false;
            }
        }, 8000);
    }

    private void loadInterstitial(final String key, final String playkey) {
        defaultInterstitialListener = new IUnityAdsListener() {

                /**
                 * 当广告准备好时
                 * @param placementId key
                 */
                @Override
                public void onUnityAdsReady(String placementId) {
                    LogUtil.inter("UnityAds onUnityAdsReady:" + placementId);
                    // Matches on placement id because the fan-out listener forwards events for
                    // every placement.
                    if (interstitialPending && TextUtils.equals(placementId, playkey)) {
                        if (interstitialCallback != null) {
                            interstitialCallback.loadSuccess(UNITY_ADS_PLATFORM_NAME, playkey);
                            interstitialPending = false;
                        }
                    }
                }

                /**
                 * 当视频开始播放时
                 * @param placementId 视频key
                 */
                @Override
                public void onUnityAdsStart(String placementId) {
                    LogUtil.inter("UnityAds onUnityAdsStart:" + placementId);
                }

                /**
                 * 当视频广告播放完毕时或者跳过
                 * @param placementId 视频key
                 * @param finishState 结束状态
                 */
                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    LogUtil.inter("UnityAds onUnityAdsFinish:" + placementId);
                    // Close is reported for any finish state and regardless of the pending flag,
                    // because it follows a show rather than a load.
                    if (TextUtils.equals(placementId, playkey) && interstitialCallback != null) {
                        interstitialCallback.sendCloseCb(UNITY_ADS_PLATFORM_NAME, playkey);
                    }
                }

                /**
                 * 当广告发生问题且仅在广告完成缓存之前调用时的回调
                 * @param errorType 失败原因
                 * @param errorMsg  错误详情
                 */
                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError errorType, String errorMsg) {
                    LogUtil.inter("UnityAds onUnityAdsError:" + errorMsg);
                    // Failure is reported here only when errorMsg equals playkey while the load is
                    // pending; any other error leaves the outcome to the timer.
                    if (interstitialPending && TextUtils.equals(errorMsg, playkey)) {
                        if (interstitialCallback != null) {
                            // Interstitial failures carry the source as one string: for playkey
                            // "video" it is "UnityAds_video". The rewarded path passes platform
                            // and key as separate arguments.
                            interstitialCallback.loadFailure(UNITY_ADS_PLATFORM_NAME + "_" + playkey, errorMsg);
                            interstitialPending = false;
                        }
                    }
                }
            };
        // The listener is set before initialize and load, so events triggered by either call
        // already reach it.
        initUnityAds(key);
        UnityAds.load(playkey);
    }

    @Override
    public void show(String playkey) {
        // An empty key means the manifest's default interstitial placement.
        if (TextUtils.isEmpty(playkey)) {
            playkey = getInterstitialDefaultKey();
        }
        UnityAds.show(App.get().mainActivity, playkey);
        // Show is reported as soon as UnityAds.show returns, not on the SDK's start event.
        if (interstitialCallback != null) {
            interstitialCallback.sendShowCb(UNITY_ADS_PLATFORM_NAME, playkey);
        }
    }

    @Override
    public boolean isLoaded(String playkey) {
        boolean ready = false;
        // Any exception from the SDK counts as not ready, so callers get false instead of an
        // exception.
        try {
            if (TextUtils.isEmpty(playkey)) {
                playkey = getInterstitialDefaultKey();
            }
            ready = UnityAds.isReady(playkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ready;
    }

    @Override
    public boolean checkRv() {
        // Uses the same game id as interstitials but the rewarded placement id.
        return !TextUtils.isEmpty(getInterstitialKey())&&!TextUtils.isEmpty(getRewardedKey());
    }

    @Override
    public void initRv(IRewardedVideo.Callback callback, String adFormat, String gameId, String placementId) {
        rewardedVideoCallback = callback;
        String key = gameId;
        String playkey = placementId;
        // Same fallback rule as init: an empty id replaces both ids, but unlike init no key status
        // is sent.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(playkey)) {
            key = getInterstitialKey();
            playkey = getRewardedKey();
        }
        // Raised before loading for the same reason as in init.
        rewardedVideoPending = true;
        loadRewardedVideo(key, playkey);
        scheduleRewardedTimeout(playkey);
        LogUtil.biapLog("rv unityAds init " + key + " " + playkey);
    }

    private void loadRewardedVideo(final String key, final String playkey) {
        rewardedVideoListener = new IUnityAdsListener() {

            /**
             * 当广告准备好时
             * @param placementId 视频key
             */
            @Override
            public void onUnityAdsReady(String placementId) {
                LogUtil.biapLog("rv unityAds onUnityAdsReady " + placementId);
                // Same single-report guard as the interstitial listener, using the rewarded flag
                // and callback.
                if (rewardedVideoPending && TextUtils.equals(placementId, playkey)) {
                    if (rewardedVideoCallback != null) {
                        rewardedVideoCallback.loadSuccess(UNITY_ADS_PLATFORM_NAME, playkey);
                        rewardedVideoPending = false;
                    }
                }
            }

            /**
             * 当视频开始播放时
             * @param placementId 视频key
             */
            @Override
            public void onUnityAdsStart(String placementId) {
                LogUtil.biapLog("rv unityAds onUnityAdsStart " + placementId);
            }

            /**
             * 当视频广告播放完毕时
             * @param placementId 视频key
             * @param finishState 结束状态
             */
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                LogUtil.biapLog("rv unityAds onUnityAdsFinish " + placementId + " " + finishState.toString());
                if (TextUtils.equals(placementId, playkey) && rewardedVideoCallback != null) {
                    // Only a video played to its end earns the reward.
                    rewardedVideoCallback.sendClose(UNITY_ADS_PLATFORM_NAME, playkey, finishState == UnityAds.FinishState.COMPLETED);
                }
            }

            /**
             * 当广告发生问题且仅在广告完成缓存之前调用时的回调
             *
             * @param errorType 失败原因
             * @param errorMsg  错误详情
             */
            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError errorType, String errorMsg) {
                LogUtil.biapLog("rv unityAds onUnityAdsError " + errorType.toString() + " " + errorMsg);
                // Reported only when errorMsg equals playkey during a pending load; otherwise the
                // timer decides.
                if (rewardedVideoPending && TextUtils.equals(errorMsg, playkey)) {
                    if (rewardedVideoCallback != null) {
                        rewardedVideoCallback.loadFailure(UNITY_ADS_PLATFORM_NAME, playkey, errorMsg);
                        rewardedVideoPending = false;
                    }
                }
            }
        };
        // Initialize runs again for each rewarded load, with the shared fan-out listener.
        initUnityAds(key);
        UnityAds.load(playkey);
    }

    private void scheduleRewardedTimeout(final String key) {
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                // Same 8-second fallback as the interstitial timer: isReady decides between
                // success and a timeout failure, and the flag is cleared either way.
                if (rewardedVideoPending && rewardedVideoCallback != null) {
                    if (isLoaded(key)) {
                        rewardedVideoCallback.loadSuccess(UNITY_ADS_PLATFORM_NAME, key);
                        LogUtil.biapLog("rv unityAds rewardedVideoDetect loadSuccess");
                    } else {
                        rewardedVideoCallback.loadFailure(UNITY_ADS_PLATFORM_NAME, key, "加载超时");
                        LogUtil.biapLog("rv unityAds rewardedVideoDetect loadFailure");
                    }
                }
                rewardedVideoPending = false;
            }
        }, 8000);
    }

    @Override
    public void showRv(String playkey) {
        if (TextUtils.isEmpty(playkey)) {
            // An empty key falls back to the manifest's rewarded placement.
            playkey = getRewardedKey();
        }
        UnityAds.show(App.get().mainActivity, playkey);
        if (rewardedVideoCallback != null) {
            // Show is reported once UnityAds.show returns; the reward decision arrives later
            // through sendClose.
            rewardedVideoCallback.sendShow(UNITY_ADS_PLATFORM_NAME, playkey);
        }
    }

    @Override
    public boolean isRvLoaded(String playkey) {
        boolean ready = false;
        try {
            if (TextUtils.isEmpty(playkey)) {
                playkey = getRewardedKey();
            }
            // Exceptions from the SDK yield false.
            ready = UnityAds.isReady(playkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.biapLog("rv unityAds isRvLoaded " + ready);
        return ready;
    }
    private String getInterstitialKey() {
        // Game id shared by both formats; init and initRv use it when the caller's id is missing.
        return ManifestUtil.getValueWithSubString("A38");
    }

    private String getInterstitialDefaultKey() {
        // Default interstitial placement, used when init, show or isLoaded gets no key.
        return ManifestUtil.getValueWithSubString("A38_1");
    }
    private String getRewardedKey() {
        // Rewarded placement, used as the fallback in initRv, showRv and isRvLoaded.
        return ManifestUtil.getValueWithSubString("A38_2");
    }

}
