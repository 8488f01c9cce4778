/*
 * Handles app-related route actions: checking whether apps or markets are installed, opening
 * markets and apps, downloading, installing, launching and uninstalling APKs, and joining a QQ
 * group. setRequest stores the request through the base class and dispatches by action to a
 * private method that checks its parameters and then calls PlatformSystem, a utility or a download
 * manager. The openLink, openMarketOrTip, openApp and installApkWithInfo actions parse the request
 * id as JSON into an OpenAppBean and also require a non-empty appKey parameter. Queries reply with
 * a boolean, integer, string or map; commands reply with success or a parameter error, and
 * joinQQGroup can also reply with failure.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.analysis.AppStartAnalysis;
import com.jalnoren.bbmodule.system.analysis.DownloadInstallAnalysis;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.managers.DownloadAndInstallApkManager;
import com.jalnoren.plugins.pao.BaseDownloadManagerPao;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.SystemDownloadInfo;
import com.google.gson.Gson;

import java.util.List;

/**
 * App 相关 route 处理类
 */
public class AppRouteHandler extends RouteHandler {

    public AppRouteHandler(String module) {
        super(module);
    }

    @Override
    public void setRequest(RouteRequest request) {
        // Must precede the switch so the getString, getList and getBoolean calls below see this
        // request; an action with no case gets no response from this method.
        super.setRequest(request);
        switch (request.action) {
            case "isAppInstalled":
                checkAppsInstalled();
                break;
            case "isWXInstalled":
                checkWXInstalled();
                break;
            case "isQQInstalled":
                checkQQInstalled();
                break;
            case "checkSamsungMarket":
                checkSamsungMarket();
                break;
            case "checkXiaoMiMarket":
                checkXiaoMiMarket();
                break;
            case "checkDownloadMarket":
                checkDownloadMarket();
                break;
            case "getApkVersionCode":
                getApkVersionCode();
                break;
            case "openOtherMarket":
                openOtherMarket();
                break;
            case "openLink":
                openRecommendApp();
                break;
            case "openMarketOrTip":
                openMarketOrTip();
                break;
            case "openApp":
                openApp();
                break;
            case "downloadApk":
                downloadApk();
                break;
            case "downloadFromServer":
                downloadFromServer();
                break;
            case "existsApk":
                checkApksDownloaded();
                break;
            case "getApkDlProgress":
                getApkDlProgress();
                break;
            case "installApkWithInfo":
                installApkWithInfo();
                break;
            case "install":
                install();
                break;
            case "installApk":
                installApk();
                break;
            case "launchApp":
                launchApp();
                break;
            case "uninstallApp":
                uninstallApp();
                break;
            case "joinQQGroup":
                joinQQGroup();
                break;
        }
    }

    /**
     * 加入 QQ 群
     */
    private void joinQQGroup() {
        String key = getString("groupKey");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // The boolean from joinQQGroup decides between success and failure; this is the only
        // action in this class that can reply with failure.
        if (UserUtil.joinQQGroup(key)) {
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.failure());
        }
    }

    /**
     * 检测 App 安装
     */
    private void checkAppsInstalled() {
        List<String> appKeys = getList("appKeys");
        // A null or empty list is rejected before ApkUtil is called; otherwise the map it returns
        // for the given keys is sent back.
        if (appKeys == null || appKeys.size() == 0) {
            setResponse(RouteResult.errorParams());
            return;
        }
        respondWithMap(ApkUtil.isInstalleds(appKeys));
    }

    /**
     * 检测微信安装
     */
    private void checkWXInstalled() {
        boolean isInstalled = PlatformSystem.isWXInstalled();
        respondWithBoolean(isInstalled);
    }

    /**
     * 检测 QQ 安装
     */
    private void checkQQInstalled() {
        boolean isInstalled = PlatformSystem.isQQInstalled();
        respondWithBoolean(isInstalled);
    }

    /**
     * 检测三星应用商店
     */
    private void checkSamsungMarket() {
        boolean isInstalled = PlatformSystem.checkSamsungMarket();
        respondWithBoolean(isInstalled);
    }

    /**
     * 检测小米应用商店
     */
    private void checkXiaoMiMarket() {
        boolean isInstalled = PlatformSystem.checkXiaoMiMarket();
        respondWithBoolean(isInstalled);
    }

    /**
     * 检测下载市场
     */
    private void checkDownloadMarket() {
        boolean isInstalled = PlatformSystem.checkDownloadMarket();
        respondWithBoolean(isInstalled);
    }

    /**
     * 获取 apk 的 versionCode
     */
    private void getApkVersionCode() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // The version code is replied as PlatformSystem gives it, with no check of its value here.
        int versionCode = PlatformSystem.getApkVersionCode(appKey);
        respondWithInteger(versionCode);
    }

    /**
     * 打开其他市场
     */
    private void openOtherMarket() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        PlatformSystem.openOtherMarket(appKey);
        setResponse(RouteResult.success());
    }

    /**
     * 打开推荐应用
     */
    private void openRecommendApp() {
        // The request id carries the JSON for OpenAppBean; appKey is only required to be
        // non-empty, and the parsed bean is what is passed on.
        String json = getRequestId();
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        OpenAppBean openAppBean = new Gson().fromJson(json, OpenAppBean.class);
        // Only a bean whose type is the string "33" gets a describe list from AppStartAnalysis;
        // other types keep whatever the JSON gave for analysisBeanList.
        if (TextUtils.equals("33", openAppBean.type)) {
            openAppBean.analysisBeanList = AppStartAnalysis.createDescribeList(openAppBean);
        }
        MarketUtil.openRecommendApp(openAppBean);
        setResponse(RouteResult.success());
    }

    /**
     * 打开应用市场或者提示
     */
    private void openMarketOrTip() {
        String json = getRequestId();
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // Unlike openRecommendApp, no analysis list is attached before the bean is handed to
        // BusinessMarketUtil.
        OpenAppBean openAppBean = new Gson().fromJson(json, OpenAppBean.class);
        BusinessMarketUtil.openMarketOrTip(openAppBean);
        setResponse(RouteResult.success());
    }

    /**
     * 打开 App
     */
    private void openApp() {
        // 检测参数
        String requestId = getRequestId();
        String appKey = getString("appKey");
        if (requestId == null || requestId.length() == 0 ||
                appKey == null || appKey.length() == 0) {
            setResponse(RouteResult.errorParams());
            return;
        }
        OpenAppBean openAppBean = new Gson().fromJson(requestId, OpenAppBean.class);
        // The bean's own appKey is checked as well as the appKey parameter; the two can differ,
        // and only the bean is handed on.
        if (TextUtils.isEmpty(openAppBean.appKey)) {
            // appKey 为空，直接提示错误并返回
            setResponse(RouteResult.errorParams());
            return;
        }
        // The traffic flag is forced on and the analysis list always comes from
        // DownloadInstallAnalysis, whatever the JSON held for either field.
        openAppBean.isNetUseTrafficToOpenMarket = true;
        openAppBean.analysisBeanList = DownloadInstallAnalysis.create(openAppBean);
        BusinessMarketUtil.openApp(openAppBean);
        setResponse(RouteResult.success());
    }

    /**
     * 下载 Apk
     */
    private void downloadApk() {
        String appKey = getString("appKey");
        String url = getString("url");
        String gameName = getString("shortName");
        // 校验参数
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(url) ||
                TextUtils.isEmpty(gameName)) {
            setResponse(RouteResult.errorParams());
            return;
        }

        String curType = request.type;
        if (curType != null) {
            switch (curType) {
                case "1":
                    break;
                case "2":
                    break;
                case "3":
                    break;
            }
        }

        // The url, appKey and short name are wrapped into a SystemDownloadInfo, and its
        // OpenAppBean is what the system download is started with.
        SystemDownloadInfo systemDownloadInfo = new SystemDownloadInfo(url, appKey, gameName);
        OpenAppBean openAppBean = systemDownloadInfo.getOpenAppBean();
        BaseDownloadManagerPao.downloadApkForSystem(openAppBean, null);
        setResponse(RouteResult.success());
    }

    /**
     * 从服务器下载文件
     */
    private void downloadFromServer() {
        String savePath = getString("savePath");
        String url = getString("url");
        String suffixName = getString("suffixName");
        // All three of savePath, url and suffixName are required before the server download is
        // started.
        if (TextUtils.isEmpty(suffixName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        DownloadManagerPao.startDownloadFromServer(url, savePath, suffixName, null);
        setResponse(RouteResult.success());
    }

    /**
     * 检测 App 下载
     */
    private void checkApksDownloaded() {
        List<String> appKeys = getList("appKeys");
        if (appKeys == null || appKeys.size() == 0) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // Same checks as checkAppsInstalled, but the map comes from ApkUtil.isDownloadeds.
        respondWithMap(ApkUtil.isDownloadeds(appKeys));
    }

    /**
     * 获取应用下载进度
     */
    private void getApkDlProgress() {
        String appKey = getString("appKey");
        String url = getString("url");
        String filePath = getString("dirPath");
        // 验证参数
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(url)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        respondWithString(PlatformSystem.getApkDlProgress(url, appKey, filePath));
    }

    /**
     * 安装应用（带 OpenAppBean ）
     */
    private void installApkWithInfo() {
        String requestId = getRequestId();
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        OpenAppBean openAppBean = new Gson().fromJson(requestId, OpenAppBean.class);
        // Same "33" rule as openRecommendApp, applied before the bean goes to installPublicApk.
        if (TextUtils.equals("33", openAppBean.type)) {
            openAppBean.analysisBeanList = AppStartAnalysis.createDescribeList(openAppBean);
        }
        DownloadAndInstallApkManager.get().installPublicApk(openAppBean);
        setResponse(RouteResult.success());
    }

    /**
     * 安装应用
     */
    private void install() {

        String apkPath = getString("filePath");
        String appKey = getString("appKey");
        // 检测参数
        if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // type is optional and is read only after the required filePath and appKey pass.
        String type = getString("type");
        PlatformSystem.install(apkPath, appKey, type);
        setResponse(RouteResult.success());
    }

    /**
     * 安装 App
     */
    private void installApk() {
        String appKey = getString("appKey");
        // 检测参数
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        PlatformSystem.installApk(appKey);
        setResponse(RouteResult.success());
    }

    /**
     * 启动 App
     */
    private void launchApp() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // isCleanup is not checked; the value from getBoolean goes straight to launchApp with the
        // appKey.
        boolean isCleanup = getBoolean("isCleanup");
        PlatformSystem.launchApp(appKey, isCleanup);
        setResponse(RouteResult.success());
    }

    /**
     * 卸载 App
     */
    private void uninstallApp() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // Success is set right after the call; this method has no failure reply.
        PlatformSystem.uninstallApp(appKey);
        setResponse(RouteResult.success());
    }

}
