/*
 * Adapts the IronSource demand-only SDK to the host's interstitial and rewarded video interfaces.
 * init and initRv first check the ad format. They then fall back to manifest keys when a passed
 * key is empty, start the SDK with the main activity, register a listener and request a load. The
 * listeners pass load, show, click and close events on to the callback stored by the latest init
 * call. interstitialLoaded lets only the first load result after each interstitial init through.
 * rewarded carries the reward event over to the close event. Pause and resume are forwarded to the
 * SDK.
 */
package com.jalnoren.plugin.ironsource;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.interfaces.IRewardedVideo;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

/**
 * Describe：IronSource 插屏/激励视频
 */
public class PluginIronSource extends BasePlugin implements IInterstitial, IRewardedVideo {

    /**
     * Passed as the advertiser name to callbacks. Failure reports join it with the key, so key
     * "k1" gives "IronSource_k1".
     */
    private static final String NAME = "IronSource";
    /**
     * Set by init. The listeners read it when an event fires, not when they are created, so a
     * later init changes where events go.
     */
    private IInterstitialCallback interstitialCallback;

    /**
     * Shared by the ready and load-failed handlers, so at most one load result reaches the
     * callback per init. Close, click and show-failure events are not gated by it.
     */
    private boolean interstitialLoaded = false;

    /**
     * The listener captures interstitialKey, so every callback reports that key and not the
     * instanceId the SDK passes in. It is registered before the load request so the load's result
     * has a listener to reach.
     */
    private void loadInterstitial(final String interstitialKey) {
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                LogUtil.inter(NAME + " onInterstitialAdReady:" + instanceId);
                // A ready event after a result has already been reported, success or failure, is
                // dropped.
                if (interstitialLoaded) {
                    return;
                }
                interstitialLoaded = true;
                if (interstitialCallback != null) {
                    interstitialCallback.loadSuccess(NAME, interstitialKey);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                LogUtil.inter(NAME + " onInterstitialAdLoadFailed:" + ironSourceError.toString());
                // The same flag as the ready handler, so a failure after a ready, or a second
                // failure, is not reported.
                if (interstitialLoaded) {
                    return;
                }
                interstitialLoaded = true;
                if (interstitialCallback != null) {
                    interstitialCallback.loadFailure(NAME + "_" + interstitialKey, ironSourceError.toString());
                }
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                LogUtil.inter(NAME + " onInterstitialAdOpened:" + instanceId);
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                LogUtil.inter(NAME + " onInterstitialAdClosed:" + instanceId);
                if (interstitialCallback != null) {
                    interstitialCallback.sendCloseCb(NAME, interstitialKey);
                }
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                // A show failure reuses loadFailure and ignores interstitialLoaded, so it is
                // reported even after a successful load.
                LogUtil.inter(NAME + " onInterstitialAdShowFailed:" + ironSourceError.toString());
                if (interstitialCallback != null) {
                    interstitialCallback.loadFailure(NAME + "_" + interstitialKey, ironSourceError.toString());
                }
            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                LogUtil.inter(NAME + " onInterstitialAdClicked");
                if (interstitialCallback != null) {
                    interstitialCallback.sendClickCb(NAME, interstitialKey);
                }
            }
        });
        IronSource.loadISDemandOnlyInterstitial(interstitialKey);
    }

    @Override
    public boolean check() {
        // Checks only the manifest keys. Keys passed to init play no part here.
        return !TextUtils.isEmpty(getAppKey()) && !TextUtils.isEmpty(getInterstitialKey());
    }

    @Override
    public void init(IInterstitialCallback callback, String adFormat, String appKey, String interstitialKey) {
        // The failure calls below use the callback parameter directly, so the stored field matters
        // only for later listener events.
        this.interstitialCallback = callback;

        // Only adFormat "2" is an interstitial here. Any other type reports both a key status and
        // a load failure, then stops without touching the SDK.
        if (!TextUtils.equals("2", adFormat)) {
            callback.sendUmAdKey(NAME, "无对应广告类型:" + adFormat);
            callback.loadFailure(NAME + "_" + interstitialKey, "无对应广告类型:" + adFormat);
            return;
        }

        // The flag is reset only on the valid-format path. An invalid format leaves the earlier
        // load state as it was.
        interstitialLoaded = false;
        // If either key is empty, both are replaced from the manifest. A non-empty appKey passed
        // with an empty interstitialKey is therefore discarded too. A different status string goes
        // to sendUmAdKey in each case.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(interstitialKey)) {
            appKey = getAppKey();
            interstitialKey = getInterstitialKey();
            callback.sendUmAdKey(NAME, "key为空");
        } else {
            callback.sendUmAdKey(NAME, "正常");
        }
        LogUtil.inter(NAME + " init:" + appKey + "==" + interstitialKey);
        // Initializes only the interstitial unit. The rewarded unit is initialized separately in
        // initRv.
        IronSource.initISDemandOnly(App.get().mainActivity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        loadInterstitial(interstitialKey);
    }

    @Override
    public void show(String interstitialKey) {
        LogUtil.inter(NAME + " show");
        // sendShowCb fires before the SDK show, whether or not an ad is ready. It gets the key as
        // passed, which may be empty, not the manifest fallback.
        if (interstitialCallback != null) {
            interstitialCallback.sendShowCb(NAME, interstitialKey);
        }
        if (TextUtils.isEmpty(interstitialKey)) {
            interstitialKey = getInterstitialKey();
        }
        IronSource.showISDemandOnlyInterstitial(interstitialKey);
    }

    @Override
    public boolean isLoaded(String interstitialKey) {
        // Stays false if the SDK call throws, so a failure reads as "not loaded".
        boolean loaded = false;
        try {
            if (TextUtils.isEmpty(interstitialKey)) {
                interstitialKey = getInterstitialKey();
            }

            loaded = IronSource.isISDemandOnlyInterstitialReady(interstitialKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaded;
    }

    @Override
    public void onPause() {
        // The base class is notified first, then the SDK with the main activity. onResume keeps
        // the same order.
        super.onPause();
        IronSource.onPause(App.get().mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(App.get().mainActivity);
    }

    /**
     * Set by initRv and read by the rewarded listener when events fire.
     */
    private IRewardedVideo.Callback rewardedCallback;

    /** Whether the video being shown has granted its reward. */
    private boolean rewarded = false;

    @Override
    public boolean checkRv() {
        // Like check, this looks only at the manifest keys.
        String appKey = getAppKey();
        String rewardedKey = getRewardedKey();
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(rewardedKey);
    }

    @Override
    public void initRv(Callback callback, String adFormat, String appKey, String key) {
        // Stored before the format check so the failure path below can use it.
        this.rewardedCallback = callback;
        // Only adFormat "4" is a rewarded video. Any other type reports a failure with the
        // caller's key and returns.
        if (!TextUtils.equals("4", adFormat)) {
            if (rewardedCallback != null) {
                rewardedCallback.loadFailure(NAME, key, "无对应广告类型:" + adFormat);
            }
            return;
        }

        // As in init, if either key is empty, both come from the manifest.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(key)) {
            appKey = getAppKey();
            key = getRewardedKey();
        }
        // Runs in order: initialize the rewarded unit, register the listener, then load. This way
        // the load's result reaches the listener.
        IronSource.initISDemandOnly(App.get().mainActivity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        setRewardedVideoListener(key);
        IronSource.loadISDemandOnlyRewardedVideo(key);
        LogUtil.biapLog("rv IronSource init " + appKey + " " + key);
    }

    /**
     * Events report the captured key rather than the SDK's instanceId. No load-result flag exists
     * here, so each success or failure is passed on.
     */
    private void setRewardedVideoListener(String key) {
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                LogUtil.biapLog("rv IronSource onRewardedVideoAdLoadSuccess " + instanceId);
                if (rewardedCallback != null) {
                    rewardedCallback.loadSuccess(NAME, key);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
                LogUtil.biapLog("rv IronSource onRewardedVideoAdLoadFailed " + error);
                if (rewardedCallback != null) {
                    // Concatenating with "" passes a null error on as the text "null" instead of a
                    // null reference.
                    rewardedCallback.loadFailure(NAME, key, error + "");
                }
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                LogUtil.biapLog("rv IronSource onRewardedVideoAdOpened " + instanceId);
                // Clears the flag on each open, so a reward from an earlier video cannot mark this
                // one as rewarded.
                rewarded = false;
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                LogUtil.biapLog("rv IronSource onRewardedVideoAdClosed " + instanceId);
                if (rewardedCallback != null) {
                    // A close reports whether the reward was granted, and a show failure reports
                    // false. This flag is the only reward signal passed on.
                    rewardedCallback.sendClose(NAME, key, rewarded);
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
                LogUtil.biapLog("rv IronSource onRewardedVideoAdShowFailed " + instanceId + " " + error);
                if (rewardedCallback != null) {
                    rewardedCallback.sendClose(NAME, key, false);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                LogUtil.biapLog("rv IronSource onRewardedVideoAdClicked " + instanceId);
                if (rewardedCallback != null) {
                    rewardedCallback.sendClick(NAME, key);
                }
            }

            // The reward is noted here, and the close callback above carries the outcome.
            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                LogUtil.biapLog("rv IronSource onRewardedVideoAdRewarded " + instanceId);
                rewarded = true;
            }
        });
    }

    @Override
    public void showRv(String key) {
        // The fallback goes into a new local, which leaves key unchanged for the Runnable.
        // sendShow therefore reports the key as passed, which may be empty.
        String rewardedKey = TextUtils.isEmpty(key) ? getRewardedKey() : key;
        // The show request and sendShow both run inside the posted task. sendShow follows the show
        // request without checking availability.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                IronSource.showISDemandOnlyRewardedVideo(rewardedKey);
                if (rewardedCallback != null) {
                    rewardedCallback.sendShow(NAME, key);
                }
            }
        });
    }

    @Override
    public boolean isRvLoaded(String key) {
        boolean isLoaded = false;
        try {
            if (TextUtils.isEmpty(key)) {
                key = getRewardedKey();
            }
            // Any exception leaves isLoaded false, and that value is still logged below.
            isLoaded = IronSource.isISDemandOnlyRewardedVideoAvailable(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.biapLog("rv IronSource isLoaded " + isLoaded);

        return isLoaded;
    }

    /**
     * All three key getters read manifest values through ManifestUtil, each with its own lookup
     * string. They are the fallbacks whenever a caller passes an empty key.
     */
    private String getAppKey() {
        return ManifestUtil.getValueWithSubString("A13");
    }

    private String getInterstitialKey() {
        return ManifestUtil.getValueWithSubString("A13_1");
    }

    private String getRewardedKey() {
        return ManifestUtil.getValueWithSubString("A13_2");
    }
}
