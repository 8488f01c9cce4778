/*
 * Coordinates ad loading and display as a singleton: init first reads the cached banner and
 * startup configs, then takes an international or a domestic path that requests the ad-switch
 * state, per-type ad lists, the startup and banner config, and (on the international path)
 * interstitial, rewarded and banner placements. Two flags, adListReady and configReady, are set by
 * separate asynchronous callbacks, and both must be true before tryShowStartupAd preloads the
 * open-screen ad. Banner display prefers the server-selected banner over the channel one and posts
 * the show to the UI thread. Placement loading falls back to fixed default lists when the network
 * or the response fails.
 */
package com.jalnoren.plugin.admanager.manager;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.managers.AppAdManager;
import com.jalnoren.managers.BaseServiceManager;
import com.jalnoren.plugin.admanager.api.AdApiProvider;
import com.jalnoren.plugin.admanager.listener.AdListCallback;
import com.jalnoren.plugin.admanager.listener.AdLoadCallback;
import com.jalnoren.plugin.admanager.loader.AdConfigRequester;
import com.jalnoren.plugin.admanager.loader.AdListRequester;
import com.jalnoren.plugin.admanager.loader.AdSwitchRequester;
import com.jalnoren.plugin.admanager.loader.BannerManager;
import com.jalnoren.plugin.admanager.loader.IpRegionLoader;
import com.jalnoren.plugin.admanager.loader.OpenScreenManager;
import com.jalnoren.plugin.admanager.support.AdEventTracker;
import com.jalnoren.plugin.admanager.support.AdSwitchConfig;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.plugins.pao.GooglePlayNBOPao;
import com.jalnoren.plugins.pao.InterstitialPao;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description：广告管理类
 */
public class AdManager {
    /**
     * Type codes requested by international non-super apps; international super apps request only
     * "19" instead.
     */
    public static final String[] intlAdTypes = new String[]{"4", "19"};
    /**
     * Type codes requested by domestic non-super apps, and only when the UI language is "zh".
     */
    public static final String[] domesticAdTypes = new String[]{"1", "2", "3", "4", "16", "17", "22"};
    /**
     * Subset of codes requested by domestic super apps, again only when the UI language is "zh".
     */
    public static final String[] superAdTypes = new String[]{"1", "3", "16", "17"};
    /**
     * Set by tryShowStartupAd when the startup ad is skipped because the switch is off or the
     * network does not match; once true, canShowStartupAd always returns false.
     */
    private boolean startupDone = false;
    /**
     * Set in both AdSwitchRequester callbacks, so it records that the switch request finished, not
     * that it succeeded; requestAdType does nothing until it is true.
     */
    private boolean adListReady = false;
    /**
     * Set only in the domestic config callbacks (onDomesticListLoaded or onAdConfigUpdated); it is
     * the second gate that tryShowStartupAd waits for.
     */
    private boolean configReady = false;
    /**
     * Startup ad config: the cached value from AdConfigRequester at init, later replaced by the
     * server's open-screen pick or reread from the cache when the server gives none.
     */
    private AdConfigItemBean startupAd;
    /**
     * Channel banner config, replaced by pickBannerAd's result when the Google list arrives.
     */
    private AdConfigItemBean bannerAd;
    /**
     * Banner picked from the merged local and server lists; when non-null it takes precedence over
     * bannerAd in showBannerInner.
     */
    private AdConfigItemBean selectedBannerAd;

    private AdManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance on first access to InstanceHolder, which is
     * thread-safe without locking.
     */
    public static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void hideAd(String showFrom) {
        BannerManager.getInstance().onActivityResume(showFrom);
    }

    public void showAd(String showFrom) {
        BannerManager.getInstance().onActivityPause(showFrom);
    }

    /**
     * Cached configs are loaded first, so bannerAd and startupAd already have values before any
     * asynchronous callback replaces them or a banner is requested.
     */
    public void init() {
        LogUtil.ad("adManager init", 3);
        loadAdConfig();
        if (ApkUtil.isInternationalApp()) {
            initInternational();
        } else {
            initDomestic();
        }
    }

    /**
     * The startup config request is not made on this path, so configReady stays false here and
     * tryShowStartupAd always returns at its first check.
     */
    private void initInternational() {
        requestAdList();
        AppAdManager.get().startUp();
        loadAdPlacements();
    }

    /**
     * Reports any banner event still stored, fetches the IP region, then starts both the
     * switch/list request and the startup config request, whose callbacks may arrive in either
     * order.
     */
    private void initDomestic() {
        reportPendingBanner();
        IpRegionLoader.fetchRegion();
        AppAdManager.get().startUp();
        requestAdList();
        requestStartupAdConfig();
    }

    /**
     * 尝试上报横幅广告展示事件
     */
    private void reportPendingBanner() {
        reportPendingBannerEvent();
    }

    /**
     * Reads a banner show time and name from two SpUtil keys; if either one is empty, nothing is
     * sent and neither key is removed.
     */
    private void reportPendingBannerEvent() {
        String time = SpUtil.getString("SDK_BANNER_SHOW_TIME", "");
        String name = SpUtil.getString("SDK_BANNER_SHOW_NAME", "");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(time)) {
            return;
        }
        UmengAnalytics.get().sendEventWithMap("D2E0FBED3468F252108892236016D836", name, time, true);
        // Removing both keys after sending keeps the same pair from being reported again on the
        // next init.
        SpUtil.removeKeys("SDK_BANNER_SHOW_TIME", "SDK_BANNER_SHOW_NAME");
    }

    private void loadAdConfig() {
        bannerAd = AdConfigRequester.getChannelConfigItem();
        startupAd = AdConfigRequester.getSavedConfigItem();
    }

    /**
     * With no active network nothing is requested and adListReady stays false, so later
     * requestAdType calls are ignored and the startup gate is never opened from this side.
     */
    private void requestAdList() {
        if (!NetUtil.isNetActive()) {
            return;
        }
        AdSwitchRequester.getInstance().requestAdSwitch(new AdLoadCallback() {
            @Override
            public void onSuccess() {
                // Failure is handled exactly like success, so type lists are still requested under
                // whatever AdSwitchConfig reports at that moment.
                adListReady = true;
                requestAdListByRegion();
                tryShowStartupAd();
            }

            @Override
            public void onFailure(String errorCode) {
                adListReady = true;
                requestAdListByRegion();
                tryShowStartupAd();
            }
        });
    }

    /**
     * Chooses type codes by app variant: an international super app requests only "19", other
     * international apps use intlAdTypes, and a domestic app with language "zh" uses superAdTypes
     * or domesticAdTypes; a domestic app with any other language requests nothing. For example, a
     * domestic zh non-super app with every switch on except "22" ends up fetching "1", "2", "3",
     * "4", "16" and "17".
     */
    private void requestAdListByRegion() {
        boolean isSuper = ApkUtil.isSuperApp();
        if (ApkUtil.isInternationalApp()) {
            if (isSuper) {
                requestAdType("19");
            } else {
                for (String type : intlAdTypes) {
                    requestAdType(type);
                }
            }
        } else if (TextUtils.equals("zh", UIUtil.getLanguage())) {
            if (ApkUtil.isSuperApp()) {
                for (String type : superAdTypes) {
                    requestAdType(type);
                }
            } else {
                for (String type : domesticAdTypes) {
                    requestAdType(type);
                }
            }
        }
    }

    /**
     * 拉取具体类型
     */
    public void requestAdType(String adType) {
        LogUtil.t("requestAdList type = :" + adType);
        // Both the ready flag and the per-type switch are checked first; for example, "22" returns
        // here while isAdType22Enabled is false, and any unknown code always does, through the
        // default branch.
        if (!adListReady || !isAdTypeEnabled(adType)) {
            return;
        }
        // LY builds never request lists, even when the type passes the switches.
        if (ApkUtil.isLY()) {
            return;
        }
        if (ApkUtil.isInternationalApp()) {
            AdListRequester.getInstance().requestGoogleAdList(adType);
        } else {
            AdListRequester.getInstance().requestDomesticAdList(adType);
        }
    }

    /**
     * 判断广告类型是否可拉取
     */
    private boolean isAdTypeEnabled(String type) {
        // Maps each of the eight known type codes to its own switch; any other code counts as
        // disabled.
        switch (type) {
            case "1":
                return AdSwitchConfig.isStartUpEnabled();
            case "3":
                return AdSwitchConfig.isAdType3Enabled();
            case "4":
                return AdSwitchConfig.isWelcomeReEnabled();
            case "22":
                return AdSwitchConfig.isAdType22Enabled();
            case "17":
                return AdSwitchConfig.isAdType17Enabled();
            case "16":
                return AdSwitchConfig.isAdType16Enabled();
            case "2":
                return AdSwitchConfig.isShutDownEnabled();
            case "19":
                return AdSwitchConfig.isWallAdEnabled();
            default:
                return false;
        }
    }

    /**
     * 拉取开屏以及Banner广告配置信息
     */
    private void requestStartupAdConfig() {
        LogUtil.t("requestAdConfig 111");
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        LogUtil.t("requestAdConfig 222");
        // The network event is tracked before the connectivity check, so it is recorded even when
        // the request is then skipped.
        AdEventTracker.trackNetworkEvent();
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("parseBannerFail:no net", 2);
            AdEventTracker.trackUmengEventSecondary("无网络");
            AdEventTracker.trackAdEvent("NoNet");
            // Returning here leaves configReady false, so tryShowStartupAd stays blocked for the
            // rest of this run.
            return;
        }
        AdConfigRequester.getInstance().requestAdConfig(new AdListCallback() {
            @Override
            public void onDomesticListLoaded(List<AdConfigItemBean> advertiserTypeBeanList) {
                LogUtil.ad("parseStartUpSuccess", 2);
                // The picked open-screen ad is persisted under the four SU_ keys; when none is
                // picked, those keys are cleared and startupAd is reread from
                // AdConfigRequester.getSavedConfigItem after the clear.
                AdConfigItemBean openScreenAd = BannerManager.getInstance().pickOpenScreenAd(advertiserTypeBeanList);
                if (openScreenAd == null) {
                    SpUtil.remove("SU_AT");
                    SpUtil.remove("SU_AF");
                    SpUtil.remove("SU_AI");
                    SpUtil.remove("SU_UI");
                    AdEventTracker.trackAdEvent("NoData");
                    startupAd = AdConfigRequester.getSavedConfigItem();
                } else {
                    SpUtil.putString("SU_AT", openScreenAd.getAdvertiserType());
                    SpUtil.putString("SU_AF", openScreenAd.getAdFormat());
                    SpUtil.putString("SU_AI", openScreenAd.getAdAppId());
                    SpUtil.putString("SU_UI", openScreenAd.getAdUnitId());
                    AdEventTracker.trackAdEvent(openScreenAd.getAdvertiserType() + "_" + openScreenAd.getAdFormat());
                    // A new bean is built from the four fields instead of keeping the list element
                    // that was picked.
                    startupAd = new AdConfigItemBean(openScreenAd.getAdvertiserType(), openScreenAd.getAdFormat(), openScreenAd.getAdAppId(), openScreenAd.getAdUnitId());
                }
                // The flag is set only after startupAd has been updated, so the gate check below
                // sees the new value.
                configReady = true;
                tryShowStartupAd();
            }

            @Override
            public void onGoogleListLoaded(List<AdConfigItemBean> advertiserTypeBeanList) {
                LogUtil.ad("parseBannerSuccess", 2);
                // bannerAd becomes null if pickBannerAd finds nothing; showBannerInner then
                // depends on selectedBannerAd. For advertiser type "24", the app id is also stored
                // under the topon_app_id key.
                bannerAd = BannerManager.getInstance().pickBannerAd(advertiserTypeBeanList);
                if (bannerAd != null && TextUtils.equals(bannerAd.getAdvertiserType(), "24")) {
                    SpUtil.putString("topon_app_id", bannerAd.getAdAppId());
                }
                // Tracks the list size as a string, or a fixed label when the list is null.
                AdEventTracker.trackUmengEventSecondary(advertiserTypeBeanList == null ? "数据为空" : advertiserTypeBeanList.size() + "");
            }

            @Override
            public void onAdListsMerged(List<AdConfigItemBean> localList, List<AdConfigItemBean> serverList) {
                selectedBannerAd = BannerManager.getInstance().pickBannerB2Ad(localList, serverList);
            }

            @Override
            public void onAdConfigUpdated(String response) {
                // Tracks the failure text, then still opens the configReady gate, so the startup
                // flow goes on with whatever startupAd already holds.
                LogUtil.ad("parseBannerFail:" + response, 2);
                AdEventTracker.trackUmengEventSecondary("请求失败");
                AdEventTracker.trackAdEvent("RequestFail_" + response);
                configReady = true;
                tryShowStartupAd();
            }
        });
    }

    /**
     * 尝试显示启动广告
     */
    private void tryShowStartupAd() {
        // Called from both callback chains, and only the one that finishes second gets past this
        // check. For example, if the switch callback runs first, configReady is still false and it
        // returns; the config callback then finds both flags true and continues.
        if (!configReady || !adListReady) {
            return;
        }
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            return;
        }
        // With no network the reason is tracked and startupDone is left false.
        if (!NetUtil.isNetActive()) {
            AdEventTracker.trackAdConfigEvent(startupAd, "NoNet");
            return;
        }
        if (BusinessAdUtil.isRightNet4ThirdAd(startupAd.getAdvertiserType())) {
            // Any stored state other than "0" (the default comes from BaseServiceManager) means
            // the switch is on: the open screen is preloaded and startupDone stays false, so
            // canShowStartupAd can report readiness.
            if (!"0".equals(SpUtil.getString("thirdad_startup_state", BaseServiceManager.get().mDefaultStartupState))) {
                OpenScreenManager.getInstance().preloadOpenScreen(startupAd);
                return;
            }
            AdEventTracker.trackAdConfigEvent(startupAd, "SwitchOff");
        } else {
            AdEventTracker.trackAdConfigEvent(startupAd, "NetNoMatch");
        }
        // Reached only when the switch is off or the network does not match; it marks the startup
        // ad as finished for canShowStartupAd.
        startupDone = true;
    }

    /**
     * 显示横幅广告
     */
    public boolean showBanner(int gravity, String showFrom) {
        // Returns false only for international apps where GooglePlayNBOPao.isAllow() is true;
        // every other path returns true, even when no banner is shown.
        if (ApkUtil.isInternationalApp()) {
            if (GooglePlayNBOPao.INSTANCE.isAllow()) {
                return false;
            }
            showBannerInner(gravity, showFrom);
        } else if (ApkUtil.isDomesticChannelInternationalApp()) {
            LogUtil.ad("non-chinese do not display banner", 1);
        } else {
            showDomesticBanner(gravity, showFrom);
        }
        return true;
    }

    /**
     * Paid accounts and offline devices get no banner; otherwise the type "17" ad data from
     * BBAdSystemPao decides between the fixed fallback banner and the configured one.
     */
    private void showDomesticBanner(int gravity, String showFrom) {
        if (AccountPao.isPaid()) {
            LogUtil.ad("show banner error:has been paid", 1);
            AdEventTracker.trackUmengEventPrimary("已付费");
            return;
        }
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("show banner error:no network", 1);
            AdEventTracker.trackUmengEventPrimary("无网络");
            return;
        }

        String data = BBAdSystemPao.getADData("17");
        if (!TextUtils.isEmpty(data)) {
            try {
                ADMediaBean adBean = new Gson().fromJson(data, ADMediaBean.class);
                LogUtil.e("showDomesticBanner:" + data);
                String adType = adBean.getAdType();
                // When BusinessAdUtil.isAd accepts the stored type, the hardcoded fallback banner
                // is shown; on a JSON parse error, or when no data is stored, showBannerInner runs
                // instead.
                if (BusinessAdUtil.isAd(adType)) {
                    showFallbackBanner(gravity, showFrom);//展示默认配置的Banner
                } else {
                    showBannerInner(gravity, showFrom);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showBannerInner(gravity, showFrom);
            }
        } else {
            showBannerInner(gravity, showFrom);
        }
    }

    /**
     * 显示兜底的横幅广告
     */
    private void showFallbackBanner(int gravity, String showFrom) {
        // Posted to the UI thread; the banner bean, advertiser "99" with format "7", is built
        // inside the task.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                AdConfigItemBean bannerAd = new AdConfigItemBean("99", "7");
                BannerManager.getInstance().showBanner(bannerAd, gravity, showFrom);
            }
        });
    }

    /**
     * 显示横幅广告内部实现
     */
    private void showBannerInner(int gravity, String showFrom) {
        // Nothing is shown when neither source is set. selectedBannerAd wins when present and is
        // tagged bannerType 1, while bannerAd is tagged 0; the tag is written onto the stored bean
        // on each call.
        if (bannerAd == null && selectedBannerAd == null) {
            return;
        }
        AdConfigItemBean item;
        if (selectedBannerAd != null) {
            selectedBannerAd.setBannerType(1);
            item = selectedBannerAd;
        } else {
            bannerAd.setBannerType(0);
            item = bannerAd;
        }
        // International apps skip the network-match check. The banner shows if the NO_BANNER_STATE
        // metadata flag is true or the banner switch is on, and item is copied to a final local so
        // the anonymous Runnable can use it.
        if (BusinessAdUtil.isRightNet4ThirdAd() || ApkUtil.isInternationalApp()) {
            if (App.get().METADATA.getBoolean("NO_BANNER_STATE") || AdSwitchConfig.isBannerEnabled()) {
                final AdConfigItemBean bannerItem = item;
                UIUtil.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        BannerManager.getInstance().showBanner(bannerItem, gravity, showFrom);
                    }
                });
            } else {
                LogUtil.ad("banner show error:banner switch off", 1);
                AdEventTracker.trackUmengEventPrimary("开关关闭");
            }
        } else {
            LogUtil.ad("banner show error:net no match", 1);
            AdEventTracker.trackUmengEventPrimary("网络不匹配");
        }
    }

    /**
     * 判断是否可以展示启动广告
     */
    public boolean canShowStartupAd() {
        // Unlike tryShowStartupAd, this does not preload. With the switch on, it returns
        // OpenScreenManager's readiness for the advertiser type; every other branch tracks the
        // reason and returns false.
        if (startupAd == null) {
            return false;
        }
        if (ApkUtil.isDomesticChannelInternationalApp() || startupDone) {
            return false;
        }
        if (NetUtil.isNetActive()) {
            if (BusinessAdUtil.isRightNet4ThirdAd(startupAd.getAdvertiserType())) {
                if (!"0".equals(SpUtil.getString("thirdad_startup_state", BaseServiceManager.get().mDefaultStartupState))) {
                    return OpenScreenManager.getInstance().isOpenScreenReady(startupAd.getAdvertiserType());
                } else {
                    AdEventTracker.trackAdConfigEvent(startupAd, "SwitchOff");
                }
            } else {
                AdEventTracker.trackAdConfigEvent(startupAd, "NetNoMatch");
            }
        } else {
            AdEventTracker.trackAdConfigEvent(startupAd, "NoNet");
        }
        return false;
    }

    /**
     * 展示开屏广告
     */
    public void showOpenScreen(ViewGroup viewGroup, IShowOpenScreenCallback callback) {
        // Does nothing when there is no startup config, so the callback is not invoked from here
        // in that case.
        if (startupAd != null) {
            OpenScreenManager.getInstance().showOpenScreen(startupAd.getAdvertiserType(), viewGroup, callback);
        }
    }

    /**
     * Skips everything unless at least one of the Interstitial, RewardedVideo or BannerManager
     * plugins is present. Offline, interstitial and rewarded placements get defaults and banner
     * placements are not initialized.
     */
    public void loadAdPlacements() {
        if (PluginUtil.INSTANCE.getPlugin("Interstitial") == null && PluginUtil.INSTANCE.getPlugin("RewardedVideo") == null && PluginUtil.INSTANCE.getPlugin("BannerManager") == null) {
            return;
        }
        if (!NetUtil.isNetActive()) {
            //初始化插屏广告兜底
            InterstitialPao.initInterstitialAd(-99, getDefaultBiapAds(), false);
            //初始化激励视频广告兜底
            initRewardedAds(getFallbackBiapAds());
            return;
        }
        // Requests config by package name, device country and version code. The first map in the
        // response data is keyed by type code: "21" for interstitial, "23" for rewarded and "17"
        // for banner.
        AdApiProvider.getApi().getBiapAdConfig(UrlUtil.getBIAPData(), App.get().packName, Locale.getDefault().getCountry(), App.get().versionCode + "", "2").enqueue(new BBCallback<AdConfigBean>() {
            @Override
            protected void onSuccess(Call<AdConfigBean> call, Response<AdConfigBean> response) throws Exception {
                LogUtil.inter("BIAP onSuccess");
                // Status "1" counts as valid. Each placement is parsed in its own try block, so
                // one malformed section falls back without affecting the others. The first
                // argument to initInterstitialAd differs by path: the list size with true here,
                // and -3, -1, -2 or -99 with false on the fallbacks.
                if (TextUtils.equals(response.body().getStatus(), "1")) {
                    //插屏广告
                    try {
                        List<AdConfigItemBean> interstitialAds = response.body().getData().get(0).get("21");
                        // A missing "21" list throws on size(), which lands in the catch and
                        // installs the default list with -3.
                        InterstitialPao.initInterstitialAd(interstitialAds.size(), interstitialAds, true);
                        if (App.get().debug) {
                            LogUtil.inter("BIAP 插屏请求到的广告数据：" + new Gson().toJson(interstitialAds));
                        }
                    } catch (Exception e) {
                        InterstitialPao.initInterstitialAd(-3, getDefaultBiapAds(), false);
                    }
                    //激励视频广告
                    try {
                        List<AdConfigItemBean> rewardedAds = response.body().getData().get(0).get("23");
                        // A missing or empty rewarded list falls back to the four fixed rewarded
                        // entries.
                        if (rewardedAds == null || rewardedAds.isEmpty()) {
                            initRewardedAds(getFallbackBiapAds());
                        } else {
                            initRewardedAds(rewardedAds);
                        }
                    } catch (Exception e) {
                        initRewardedAds(getFallbackBiapAds());
                    }
                    //Banner广告
                    try {
                        List<AdConfigItemBean> bannerAds = response.body().getData().get(0).get("17");
                        // A missing or empty banner list falls back to the single self-ad entry.
                        if (bannerAds == null || bannerAds.isEmpty()) {
                            initBannerAds(getSelfAdList());
                        } else {
                            initBannerAds(bannerAds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        initBannerAds(getSelfAdList());
                    }
                } else {
                    //服务器下发的异常数据，处理相关兜底
                    //插屏广告兜底
                    InterstitialPao.initInterstitialAd(-1, getDefaultBiapAds(), false);
                    //激励视频广告兜底
                    initRewardedAds(getFallbackBiapAds());
                    //Banner广告
                    initBannerAds(getSelfAdList());
                }
            }

            @Override
            protected void onFail(String msg) {
                //初始化插屏广告兜底
                InterstitialPao.initInterstitialAd(-2, getDefaultBiapAds(), false);
                //初始化激励视频广告兜底
                initRewardedAds(getFallbackBiapAds());
                //Banner广告
                initBannerAds(getSelfAdList());
            }
        });
    }

    /**
     * With BIAP_LEVEL metadata equal to 1, only advertiser "15" is used; otherwise "8", "15", "16"
     * and "17" are used, all with format "2". A new list is built on each call.
     */
    private List<AdConfigItemBean> getDefaultBiapAds() {
        List<AdConfigItemBean> defaults = new ArrayList<>();
        if (App.getMetaData().getInt("BIAP_LEVEL", 0) == 1) {
            defaults.add(new AdConfigItemBean("15", "2"));
        } else {
            defaults.add(new AdConfigItemBean("8", "2"));
            defaults.add(new AdConfigItemBean("15", "2"));
            defaults.add(new AdConfigItemBean("16", "2"));
            defaults.add(new AdConfigItemBean("17", "2"));
        }
        return defaults;
    }

    /**
     * The same four advertisers with format "4"; a new list is built on each call, so
     * initRewardedAds can change its items in place.
     */
    private List<AdConfigItemBean> getFallbackBiapAds() {
        List<AdConfigItemBean> rewardedAds = new ArrayList<>();
        rewardedAds.add(new AdConfigItemBean("8", "4"));
        rewardedAds.add(new AdConfigItemBean("15", "4"));
        rewardedAds.add(new AdConfigItemBean("16", "4"));
        rewardedAds.add(new AdConfigItemBean("17", "4"));
        return rewardedAds;
    }

    /**
     * Sets display names by advertiser type in place, and unknown types keep their names. In debug
     * builds, type "8" items also get the fixed unit id. A null list skips the naming but is still
     * passed on.
     */
    private void initRewardedAds(List<AdConfigItemBean> rewardedAds) {
        if (rewardedAds != null) {
            for (AdConfigItemBean adItem : rewardedAds) {
                switch (adItem.getAdvertiserType()) {
                    case "8"://Admob
                        adItem.setAdvertiserName("Admob");
                        if (App.get().debug) {
                            adItem.setAdUnitId("ca-app-pub-3940256099942544/5224354917");//测试广告位ID
                        }
                        break;
                    case "15"://IS广告
                        adItem.setAdvertiserName("IronSource");
                        break;
                    case "16"://VL广告
                        adItem.setAdvertiserName("Vungle");
                        break;
                    case "17"://UA广告
                        adItem.setAdvertiserName("UnityAds");
                        break;
                }
            }
        }
        if (App.get().debug) {
            LogUtil.biapLog("激励视频请求到的广告数据：" + new Gson().toJson(rewardedAds));
        }
        RewardedVideoPao.initRewardedVideoAd(rewardedAds);
    }

    /**
     * Logs the list as JSON in debug builds only, then hands it unchanged to BannerManagerPao.
     */
    private void initBannerAds(List<AdConfigItemBean> bannerAds) {
        if (App.get().debug) {
            LogUtil.biapLog("Banner请求到的广告数据：" + new Gson().toJson(bannerAds));
        }
        BannerManagerPao.INSTANCE.initAd(bannerAds);
    }

    /**
     * A single entry, advertiser "8" with format "7", used whenever banner data is missing or
     * fails to parse.
     */
    private List<AdConfigItemBean> getSelfAdList() {
        List<AdConfigItemBean> selfAdItems = new ArrayList<>();
        selfAdItems.add(new AdConfigItemBean("8", "7"));
        return selfAdItems;
    }

    private static final class InstanceHolder {
        private static final AdManager instance = new AdManager();
    }

}
