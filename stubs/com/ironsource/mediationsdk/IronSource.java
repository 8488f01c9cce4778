// Stand-in: the IronSource ad SDK (demand-only interstitial and rewarded video, banners, lifecycle). No
// network: a load with an app key and an instance id fills a moment later on the main looper, an
// empty one fails; show reports opened, then (rewarded) the reward, then closed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public class IronSource {

    public enum AD_UNIT {INTERSTITIAL, REWARDED_VIDEO, BANNER}

    static final String TAG = "IronSource";
    static final long DELAY_MS = 300;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static String appKey;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewarded = new HashSet<>();

    /**
     * Only stores the key; unlike IronSource, which starts the SDK for the given units, nothing
     * else happens.
     */
    public static void initISDemandOnly(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
        Log.i(TAG, "init demand-only " + key);
    }

    public static void init(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
        Log.i(TAG, "init " + key);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        banner.load(null);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        banner.load(placementName);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        MAIN.postDelayed(() -> {
            // Any non-empty id fills without a network request, so a no-fill never happens here,
            // unlike IronSource.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceId)) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(508, "empty app key or instance id"));
            } else {
                readyInterstitials.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        }, DELAY_MS);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        MAIN.post(() -> {
            if (!readyInterstitials.remove(instanceId)) {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no ad to show"));
                return;
            }
            interstitialListener.onInterstitialAdOpened(instanceId);
            // Closes on its own after DELAY_MS; in IronSource the user closes the ad.
            MAIN.postDelayed(() -> interstitialListener.onInterstitialAdClosed(instanceId), DELAY_MS);
        });
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        MAIN.postDelayed(() -> {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceId)) {
                rewardedListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(508, "empty app key or instance id"));
            } else {
                readyRewarded.add(instanceId);
                rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        }, DELAY_MS);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewarded.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        MAIN.post(() -> {
            if (!readyRewarded.remove(instanceId)) {
                rewardedListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no ad to show"));
                return;
            }
            rewardedListener.onRewardedVideoAdOpened(instanceId);
            // Reward and close follow on their own, unlike IronSource, where the user watches and
            // closes the video.
            MAIN.postDelayed(() -> {
                rewardedListener.onRewardedVideoAdRewarded(instanceId);
                rewardedListener.onRewardedVideoAdClosed(instanceId);
            }, DELAY_MS);
        });
    }

    /**
     * Only logs; IronSource pauses and resumes its SDK here.
     */
    public static void onPause(Activity activity) {
        Log.i(TAG, "pause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume");
    }
}
