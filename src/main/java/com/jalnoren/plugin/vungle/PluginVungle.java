/*
 * Serves interstitial and rewarded video ads from the Vungle SDK through the app's plugin
 * interfaces. init and initRv take the app and placement ids passed in, or read them from the
 * manifest, set a pending flag and post loading to the UI thread. Each load stores its own
 * InitCallback in a field and calls initVungle, whose SDK callback forwards to every stored step
 * and then clears it. Load results pass through the loaded and failed helpers, which report only
 * while the matching pending flag is set. show and showRv play the ad and pass its start, end and
 * error events on.
 */
package com.jalnoren.plugin.vungle;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.interfaces.IRewardedVideo;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Vungle 插屏、视频
 */
public class PluginVungle extends BasePlugin
        implements IInterstitial, IRewardedVideo {
    //插屏
    private String appId;
    /**
     * Caches the manifest value for getInterstitialPlacementId. The init parameter with the same
     * name shadows it, so init never sets it.
     */
    private String interstitialPlacementId;
    private IInterstitialCallback interstitialCallback;
    /**
     * True from init until the first load result is reported. It stops a second success or failure
     * for the same request from reaching the callback.
     */
    private boolean interstitialLoadPending = false;
    //视频
    private String rvPlacementId;
    private IRewardedVideo.Callback rvCallback;
    /**
     * Plays the same role as interstitialLoadPending, for the rewarded video request started by
     * initRv.
     */
    private boolean rvLoadPending = false;

    //初始化回调
    private InitCallback interstitialInitCallback;//插屏
    /**
     * Together with interstitialInitCallback, holds the per-ad-type step to run once SDK init
     * finishes. initVungle calls these steps and then clears them.
     */
    private InitCallback rvInitCallback;//视频


    private static final String PLATFORM_NAME = "Vungle";

    @Override
    public boolean check() {
        // Needs only a non-empty app id and interstitial placement id. An exception while reading
        // them counts as unavailable.
        try {
            return !TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(getInterstitialPlacementId());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only adType 2 is served, and any other type reports a failure at once. The callback is used
     * with no null check, so it must be non-null.
     */
    @Override
    public void init(final IInterstitialCallback interstitialCallback, String adType, final String interstitialAppId, final String interstitialPlacementId) {
        this.interstitialCallback = interstitialCallback;
        if (!TextUtils.equals("2", adType)) {
            interstitialCallback.sendUmAdKey(PLATFORM_NAME, "无对应广告类型:" + adType);
            interstitialCallback.loadFailure("Vungle_" + interstitialPlacementId, "无对应广告类型:" + adType);
            return;
        }

        final String appId, placementId;
        // The passed ids are used only when both are non-empty; otherwise both come from the
        // manifest. The label sent to sendUmAdKey records which case applied.
        if (TextUtils.isEmpty(interstitialAppId) || TextUtils.isEmpty(interstitialPlacementId)) {
            appId = getAppId();
            placementId = getInterstitialPlacementId();
            interstitialCallback.sendUmAdKey(PLATFORM_NAME, "key为空");
        } else {
            appId = interstitialAppId;
            placementId = interstitialPlacementId;
            interstitialCallback.sendUmAdKey(PLATFORM_NAME, "正常");
        }

        // Set before posting, so the first result the load reports is accepted.
        interstitialLoadPending = true;

        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                loadInterstitial(appId, placementId);
            }
        });
    }

    @Override
    public void show(String placementId) {
        // An empty id falls back to the interstitial placement from the manifest.
        if (TextUtils.isEmpty(placementId)) {
            placementId = getInterstitialPlacementId();
        }

        final String target = placementId;

        // Playback starts on the UI thread, and the callbacks below report the resolved target
        // rather than the argument.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                Vungle.playAd(target, null, new PlayAdCallback() {

                    @Override
                    public void onAdStart(String placement) {
                        LogUtil.t("vungle onAdStart");
                        if (interstitialCallback != null) {
                            interstitialCallback.sendShowCb(PLATFORM_NAME, target);
                        }
                    }

                    @Override
                    public void onAdEnd(String placement, boolean completed, boolean isCTAClicked) {
                        LogUtil.t("vungle onAdEnd");
                        if (interstitialCallback != null) {
                            interstitialCallback.sendCloseCb(PLATFORM_NAME, target);
                        }
                    }

                    @Override
                    public void onError(String placement, Throwable throwable) {
                        LogUtil.t("vungle onError");
                        // The load has already succeeded, so a play error is reported as a failure
                        // at once, like the other networks' show failures.
                        if (interstitialCallback != null) {
                            interstitialCallback.loadFailure("Vungle_" + target, throwable.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isLoaded(String placementId) {
        // Readiness comes from Vungle.canPlayAd, and any exception is treated as not loaded.
        try {
            if (TextUtils.isEmpty(placementId)) {
                placementId = getInterstitialPlacementId();
            }
            return Vungle.canPlayAd(placementId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the load step rather than running it now. The step runs only when initVungle's
     * callback fires.
     */
    private void loadInterstitial(final String interstitialAppId, final String interstitialPlacementId) {

        interstitialInitCallback = new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.t("vungle init onSuccess");

                // The placement is loaded only after SDK init succeeds.
                Vungle.loadAd(interstitialPlacementId, new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String placement) {
                        LogUtil.t("vungle load onAdLoad " + placement);
                        onInterstitialLoaded(interstitialPlacementId);
                    }

                    @Override
                    public void onError(String placement, Throwable throwable) {
                        LogUtil.t("vungle load onError " + placement);
                        onInterstitialFailed(interstitialPlacementId, (throwable.getLocalizedMessage()));
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.t("vungle init onError");
                // Init failure and load failure both go through onInterstitialFailed. The pending
                // flag lets only the first one through.
                onInterstitialFailed(interstitialPlacementId, (throwable.getLocalizedMessage()));
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                LogUtil.t("vungle init onAutoCacheAdAvailable");
            }
        };

        initVungle(interstitialAppId);
    }

    private void onInterstitialLoaded(final String interstitialPlacementId) {
        // The pending check and reset make success reportable once per init call. The callback is
        // then posted to the UI thread.
        if (interstitialCallback != null && interstitialLoadPending) {
            interstitialLoadPending = false;
            UIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialCallback.loadSuccess(PLATFORM_NAME, interstitialPlacementId);
                }
            });
        }
    }

    private void onInterstitialFailed(final String interstitialPlacementId, final String msg) {
        // Uses the same once-only pending check as onInterstitialLoaded. The reported id carries a
        // Vungle_ prefix, as in init's own failure.
        if (interstitialCallback != null && interstitialLoadPending) {
            interstitialLoadPending = false;
            UIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialCallback.loadFailure("Vungle_" + interstitialPlacementId, msg);
                }
            });
        }

    }

    /**
     * Each load calls Vungle.init with a fresh callback. Whichever init finishes first runs both
     * stored steps and clears them, so a later init finds nothing to run unless a new load has
     * stored a step.
     */
    private void initVungle(String interstitialAppId) {
        //初始化
        Vungle.init(interstitialAppId, App.get(), new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.t("vungle init onSuccess");

                if (interstitialInitCallback != null) {
                    interstitialInitCallback.onSuccess();
                    interstitialInitCallback = null;
                }

                if (rvInitCallback != null) {
                    rvInitCallback.onSuccess();
                    rvInitCallback = null;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.t("vungle init onError");
                // The error is passed to each stored step, which reports a failure for its own ad
                // type.
                if (interstitialInitCallback != null) {
                    interstitialInitCallback.onError(throwable);
                    interstitialInitCallback = null;
                }

                if (rvInitCallback != null) {
                    rvInitCallback.onError(throwable);
                    rvInitCallback = null;
                }
            }

            @Override
            public void onAutoCacheAdAvailable(String placumentId) {
                LogUtil.t("vungle init onAutoCacheAdAvailable " + placumentId);

                // The steps are not cleared here, so availability notices keep reaching them until
                // init success or error clears them.
                if (interstitialInitCallback != null) {
                    interstitialInitCallback.onAutoCacheAdAvailable(placumentId);
                }

                if (rvInitCallback != null) {
                    rvInitCallback.onAutoCacheAdAvailable(placumentId);
                }
            }
        });
    }

    /*************************
     *
     * 视频广告相关逻辑
     *
     *************************/

    @Override
    public boolean checkRv() {
        // Needs the app id and the rewarded placement id. Unlike check, it does not catch
        // exceptions raised while reading them.
        return !TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(getRvPlacementId());
    }

    @Override
    public void initRv(final IRewardedVideo.Callback callback, String adType, final String key, final String placeId) {

        this.rvCallback = callback;

        // Only adType 4 is served. Other types report a failure at once if a callback was given.
        if (!TextUtils.equals("4", adType)) {
            if (rvCallback != null) {
                rvCallback.loadFailure(PLATFORM_NAME, placeId, "无对应广告类型:" + adType);
            }
            return;
        }

        final String adKey, placeKey;

        // The passed values are used only when both are non-empty; otherwise the app id and the
        // rewarded placement id come from the manifest.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(placeId)) {
            adKey = key;
            placeKey = placeId;
        } else {
            adKey = getAppId();
            placeKey = getRvPlacementId();
        }

        // Set before posting, so the first result the rewarded load reports is accepted.
        rvLoadPending = true;
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                loadRewardedVideo(adKey, placeKey);
            }
        });
        LogUtil.biapLog("rv vungle init " + adKey + " " + placeKey);
    }

    private void loadRewardedVideo(final String rvKey, final String rvPlaceId) {

        // Follows the same deferred pattern as loadInterstitial: once init succeeds, it loads the
        // rewarded placement.
        rvInitCallback = new InitCallback() {
            @Override
            public void onSuccess() {
                Vungle.loadAd(rvPlaceId, new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String placementId) {
                        LogUtil.biapLog("rv vungle loadAd onAdLoad " + placementId);
                        onRvLoaded(rvPlaceId);
                    }

                    @Override
                    public void onError(String placementId, Throwable throwable) {
                        LogUtil.biapLog("rv vungle loadAd onError " + placementId);
                        // The failure text here is throwable.toString(), which includes the
                        // exception class. The init error path passes only the localized message.
                        onRvFailed(rvPlaceId, throwable.toString());
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.biapLog("rv vungle init onError " + throwable.toString());
                onRvFailed(rvPlaceId, throwable.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                LogUtil.biapLog("rv vungle init onAutoCacheAdAvailable " + placementId);
            }
        };

        initVungle(rvKey);
    }

    private void onRvLoaded(final String placeId) {
        // Reports success once per initRv call, on the UI thread.
        if (rvCallback != null && rvLoadPending) {
            rvLoadPending = false;
            UIUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    rvCallback.loadSuccess(PLATFORM_NAME, placeId);
                }
            });
        }
    }

    private void onRvFailed(final String placeId, final String failedReason) {
        if (rvCallback != null && rvLoadPending) {
            rvLoadPending = false;
            UIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rvCallback.loadFailure(PLATFORM_NAME, placeId, failedReason);
                }
            });
        }
    }

    @Override
    public void showRv(final String placeId) {
        // Called directly, without posting to the UI thread. An empty id plays the rewarded
        // placement from the manifest, but the callbacks below still report placeId exactly as
        // passed in.
        Vungle.playAd(TextUtils.isEmpty(placeId) ? getRvPlacementId() : placeId, null, new PlayAdCallback() {
            /**
             * 开始播放视频时回调
             */
            @Override
            public void onAdStart(String placementId) {
                LogUtil.biapLog("rv vungle playAd onAdStart " + placementId);
                if (rvCallback != null) {
                    rvCallback.sendShow(PLATFORM_NAME, placeId);
                }
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                LogUtil.biapLog("rv vungle playAd onAdEnd " + placementId + " " + completed + " " + isCTAClicked);
                if (rvCallback != null) {
                    // completed tells the callback whether the video played to the end.
                    rvCallback.sendClose(PLATFORM_NAME, placeId, completed);
                }
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                LogUtil.biapLog("rv vungle playAd onError " + placementId + " " + throwable.toString());
                // rv 播放失败，按未播完关闭处理
                if (rvCallback != null) {
                    rvCallback.sendClose(PLATFORM_NAME, placeId, false);
                }
            }
        });
    }

    @Override
    public boolean isRvLoaded(String placementId) {
        boolean adReady;
        try {
            if (TextUtils.isEmpty(placementId)) {
                placementId = getRvPlacementId();
            }
            // Same readiness check as isLoaded, but the result is also logged.
            adReady = Vungle.canPlayAd(placementId);
        } catch (Exception e) {
            e.printStackTrace();
            adReady = false;
        }
        LogUtil.biapLog("rv vungle isRvLoaded " + adReady);
        return adReady;
    }


    private String getAppId() {
        // Read from the manifest on first use and cached in the field. An empty result is read
        // again on the next call.
        if (TextUtils.isEmpty(appId)) {
            appId = ManifestUtil.getValueWithSubString("A11");
        }
        return appId;
    }

    private String getInterstitialPlacementId() {
        // Reads and caches the value the same way as getAppId, under its own manifest key.
        if (TextUtils.isEmpty(interstitialPlacementId)) {
            interstitialPlacementId = ManifestUtil.getValueWithSubString("A12");
        }
        return interstitialPlacementId;
    }

    private String getRvPlacementId() {
        // Reads and caches the value the same way as getAppId, under the rewarded video's manifest
        // key.
        if (TextUtils.isEmpty(rvPlacementId)) {
            rvPlacementId = ManifestUtil.getValueWithSubString("A11_2");
        }
        return rvPlacementId;
    }

}
