/*
 * Bridges H5 calls for plugin features (local box, rest, verification, parent center, ads,
 * rewarded video, in-app update and agreement pages) to PlatformSystem and the plugin Pao classes.
 * setRequest binds the request through the base class first, so every handler can read params and
 * set the response on it, then dispatches on the exact, case-sensitive method name. Each handler
 * sets RouteResult.success(), or RouteResult.invalidParams() when a required param is empty or at
 * its -1 sentinel, or a JSON-encoded value through the respondWith helpers. The rewarded-video
 * handlers branch on ApkUtil.isInternationalApp() between RewardedVideoPao and YoMobPao.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao;
import com.jalnoren.plugins.pao.GooglePlayNBOPao;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.plugins.pao.YoMobPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;

/**
 * 插件类通信路由
 */
public class PluginRouteHandler extends RouteHandler {

    public PluginRouteHandler(String moduleName) {
        super(moduleName);
    }

    @Override
    public void setRequest(RouteRequest request) {
        super.setRequest(request);
        // An unmatched method sets no response here. The "exitgameanalytics" key is all lower
        // case, unlike the method it calls.
        switch (request.method) {
            case "isOpenLocalBox":
                isOpenLocalBox();
                break;
            case "openLocalBox":
                openLocalBox();
                break;
            case "openWebNavigator":
                openWebNavigator();
                break;
            case "showRest":
                showRest();
                break;
            case "showVerify":
                showVerify();
                break;
            case "showParentCenter":
                showParentCenter();
                break;
            case "getAge4Umeng":
                getAge4Umeng();
                break;
            case "getAppAge":
                getAppAge();
                break;
            case "getLangGroup":
                getLangGroup();
                break;
            case "requestAdList":
                requestAdList();
                break;
            case "getADData":
                getADData();
                break;
            case "handleLocalData":
                handleLocalData();
                break;
            case "getDefaultData":
                getDefaultData();
                break;
            case "getSoundPath":
                getSoundPath();
                break;
            case "isInspireOpen":
                isInspireOpen();
                break;
            case "showWebPrivacyAgreement":
                showWebPrivacyAgreement();
                break;
            case "exitgameanalytics":
                exitGameAnalytics();
                break;
            case "incentiveVideoPreload":
                incentiveVideoPreload();
                break;
            case "isPlayInspireVideo":
                isPlayInspireVideo();
                break;
            case "allowInspireVideo":
                allowInspireVideo();
                break;
            case "rejectedInspireVideo":
                rejectedInspireVideo();
                break;
            case "showInspireVideo":
                showInspireVideo();
                break;
            case "stopIncentiveVideoSound":
                stopIncentiveVideoSound();
                break;
            case "getAppUpdateStatus":
                getAppUpdateStatus();
                break;
            case "getAppUpdateDownloadStatus":
                getAppUpdateDownloadStatus();
                break;
            case "handleAppUpdate":
                handleAppUpdate();
                break;
            case "showWebUserAgreement":
                showWebUserAgreement();
                break;
        }
    }

    /**
     * 游戏分析
     */
    private void exitGameAnalytics() {
        // -1 marks a missing type, so a caller that sends -1 explicitly is also rejected. var2 and
        // var3 are optional and arrive as "" when absent.
        int type = getIntegerOrDefault("type", -1);
        String firstValue = getString("var1");
        String secondValue = getString("var2");
        String thirdValue = getString("var3");
        if (type == -1 || TextUtils.isEmpty(firstValue)) {
            setResponse(RouteResult.invalidParams());
        } else {
            ShutdownPao.setExitGameAnalysis(type, firstValue, secondValue, thirdValue);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 是否打开本地盒子
     */
    private void isOpenLocalBox() {
        respondWithBoolean(PlatformSystem.isOpenLocalBox());
    }

    /**
     * 打开本地盒子
     */
    private void openLocalBox() {
        PlatformSystem.openLocalBox();
        setResponse(RouteResult.success());
    }

    /**
     * 打开网页
     */
    private void openWebNavigator() {
        // Always opens with a fixed empty string and 0; nothing from the request's params is
        // passed.
        PlatformSystem.openWebNavigator("", 0);
        setResponse(RouteResult.success());
    }

    /**
     * 显示休息
     */
    private void showRest() {
        RestPao.showRest();
        setResponse(RouteResult.success());
    }

    /**
     * 显示验证提示框
     */
    private void showVerify() {
        // Uses the same -1 sentinel as exitGameAnalytics. kind must be present and not -1, and
        // place must be non-empty, before PlatformSystem.showVerify runs.
        int kind = getIntegerOrDefault("kind", -1);
        String place = getString("place");
        if (kind == -1 || TextUtils.isEmpty(place)) {
            setResponse(RouteResult.invalidParams());
        } else {
            PlatformSystem.showVerify(kind, place);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 显示家长中心
     */
    private void showParentCenter() {
        PlatformSystem.showParentCenter();
        setResponse(RouteResult.success());
    }

    /**
     * 获取基于UMeng的年龄
     */
    private void getAge4Umeng() {
        // respondWithString JSON-encodes through Gson, so a returned string 3 comes back as the
        // quoted text "3".
        respondWithString(PlatformSystem.getAge4Umeng());
    }

    /**
     * 获取家长中心年龄
     */
    private void getAppAge() {
        respondWithString(PlatformSystem.getAppAge());
    }

    /**
     * 获取多语言组
     */
    private void getLangGroup() {
        respondWithString(PlatformSystem.getLangGroup());
    }

    /**
     * 请求广告列表
     */
    private void requestAdList() {
        // The type param is passed on as one string without splitting. If it is empty or absent,
        // the call is rejected.
        String types = getString("type");
        if (TextUtils.isEmpty(types)) {
            setResponse(RouteResult.invalidParams());
        } else {
            PlatformSystem.requestAdList(types);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 获取广告数据
     */
    private void getADData() {
        // Unlike getDefaultData, the result here is JSON-encoded as a string before it is
        // returned.
        String kind = getString("kind");
        if (TextUtils.isEmpty(kind)) {
            setResponse(RouteResult.invalidParams());
        } else {
            respondWithString(PlatformSystem.getADData(kind));
        }
    }

    /**
     * 处理本地数据
     */
    private void handleLocalData() {
        String type = getString("type");
        if (TextUtils.isEmpty(type)) {
            setResponse(RouteResult.invalidParams());
        } else {
            PlatformSystem.handleLocalData(type);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 获取默认数据
     */
    private void getDefaultData() {
        String kind = getString("kind");
        if (TextUtils.isEmpty(kind)) {
            setResponse(RouteResult.invalidParams());
        } else {
            // The result is stored as-is through setResponseData rather than respondWithString, so
            // the string is not wrapped in JSON quotes.
            setResponseData(PlatformSystem.getDefaultData(kind));
        }
    }

    /**
     * 获取激励视频是否开启
     */
    private void isInspireOpen() {
        boolean isInspireOpen = AdManagerPao.isInspireOpen();
        // Both flags are negated before combining, so the result is true only when inspire is
        // open, the app is not a domestic-channel international app, and GooglePlayNBOPao does not
        // allow. For example, open=true, domesticInternational=false, allow=false gives true;
        // flipping any one of those gives false.
        boolean isNotDomesticChannelInternationalApp = !ApkUtil.isDomesticChannelInternationalApp();
        boolean isNotAllow = !GooglePlayNBOPao.INSTANCE.isAllow();
        boolean isOpen = isInspireOpen && isNotDomesticChannelInternationalApp && isNotAllow;
        // The log labels print the negated values under the un-negated names.
        LogUtil.t("isInspireOpen isInspireOpen:" + isInspireOpen + " isDomesticChannelInternationalApp:" + isNotDomesticChannelInternationalApp + " isAllow:" + isNotAllow + " isOpen:" + isOpen);
        // 格式返回
        respondWithBoolean(isOpen);
    }

    /**
     * 获取声音资源路径
     */
    private void getSoundPath() {
        respondWithString(GoogleDownloadSoundPao.gameGetSoundPath());
    }

    /**
     * 显示隐私政策
     */
    private void showWebPrivacyAgreement() {
        AccountPao.showWebPrivacyAgreementActivity();
        setResponse(RouteResult.success());
    }

    /**
     * 显示用户协议
     */
    private void showWebUserAgreement() {
        // true selects showUserAgreementActivity. Anything else, including an absent flag, selects
        // the web variant; both respond success.
        boolean isVertical = getBooleanOrDefault("isVertical", false);
        if (isVertical) {
            AccountPao.showUserAgreementActivity();
        } else {
            AccountPao.showWebUserAgreementActivity();
        }
        setResponse(RouteResult.success());
    }

    /**
     * International builds ask RewardedVideoPao and ignore sceneid. Other builds ask YoMob about
     * the given scene, passing "" when sceneid is absent.
     */
    private void isPlayInspireVideo() {
        if (ApkUtil.isInternationalApp()) {
            respondWithBoolean(RewardedVideoPao.isPlayRewardedVideo());
        } else {
            respondWithBoolean(YoMobPao.yomobCouldShowAd(getString("sceneid")));
        }
    }

    private void allowInspireVideo() {
        // On international builds this and the rejected and stop-sound routes do nothing yet still
        // report success, so the response does not show which branch ran.
        if (!ApkUtil.isInternationalApp()) {
            YoMobPao.yomobReportAdAllow(getString("sceneid"));
        }
        setResponse(RouteResult.success());
    }

    private void rejectedInspireVideo() {
        if (!ApkUtil.isInternationalApp()) {
            YoMobPao.yomobReportAdRejected(getString("sceneid"));
        }
        setResponse(RouteResult.success());
    }

    private void showInspireVideo() {
        if (ApkUtil.isInternationalApp()) {
            // Playback is only started here, and success is set as soon as the call returns,
            // independent of how the video ends.
            RewardedVideoPao.playRewardedVideo();
        } else {
            YoMobPao.yomobShowAd(getString("sceneid"));
        }
        setResponse(RouteResult.success());
    }

    private void stopIncentiveVideoSound() {
        if (!ApkUtil.isInternationalApp()) {
            YoMobPao.stopIncentiveVideoSound();
        }
        setResponse(RouteResult.success());
    }

    private void incentiveVideoPreload() {
        // Unlike the other rewarded-video handlers, preloading goes to YoMob on every build,
        // international or not.
        YoMobPao.incentiveVideoPreload();
        setResponse(RouteResult.success());
    }

    /**
     * 触发应用内更新的结果
     * 0:无更新，1：可选更新,2:强制更新
     */
    private void getAppUpdateStatus() {
        boolean isUpdate = JalnorenUpdatePao.INSTANCE.isUpdate();
        boolean isForceUpdate = JalnorenUpdatePao.INSTANCE.isForceUpdate();
        // Maps the two flags to 0, 1 or 2, and force is only consulted when an update exists. For
        // example, isUpdate=true and isForceUpdate=false give "1", which respondWithString sends
        // as the JSON string "1" with quotes.
        String status = "" + (isUpdate ? (isForceUpdate ? 2 : 1) : 0);
        respondWithString(status);
    }

    /**
     * 应用内更新
     */
    private void handleAppUpdate() {
        // Triggers the update flow and responds success immediately; the download state is
        // reported separately by getAppUpdateDownloadStatus.
        JalnorenUpdatePao.INSTANCE.handleAppUpdate();
        setResponse(RouteResult.success());
    }

    /**
     * 获取应用内更新的下载结果
     */
    private void getAppUpdateDownloadStatus() {
        // The download status int is passed through unchanged, turned into a decimal string and
        // JSON-encoded like the update status.
        int type = JalnorenUpdatePao.INSTANCE.getUpdateDownloadStatus();
        String status = "" + type;
        respondWithString(status);
    }
}
