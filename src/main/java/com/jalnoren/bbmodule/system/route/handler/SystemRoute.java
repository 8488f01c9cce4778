/*
 * Dispatches RouteRequests for fifteen device-level actions, mostly by delegating to
 * PlatformSystem. The other helpers are NetUtil for the network type, BitmapUtil for image scaling
 * and SdUtil for free storage. Each handler reads its parameters through the inherited getters
 * such as getString, getInteger, getDouble and getBoolean. Required values that are empty, or
 * numeric values equal to zero, get a param-error result. Otherwise the handler delegates and then
 * answers success or the value it fetched. The two image-scaling handlers also catch IOException
 * and answer with an exception result. Several action names differ from their method names, for
 * example isCurrentHaveSDCardPermission maps to hasSdCardPermission.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SdUtil;

import java.io.IOException;

public class SystemRoute extends RouteHandler {

    public SystemRoute(String module) {
        super(module);
    }

    @Override
    public void setRequest(RouteRequest request) {
        super.setRequest(request);
        // Unrecognized actions fall into the empty default, and this switch sets no response for
        // them.
        switch (request.action) {
            case "getNetworkType":
                getNetworkType();
                break;
            case "joinQQGroup":
                joinQQGroup();
                break;
            case "isCompletePng":
                isCompletePng();
                break;
            case "saveImageToAlbum":
                saveImageToAlbum();
                break;
            case "openAlbum":
                openAlbum();
                break;
            case "isCurrentHaveSDCardPermission":
                hasSdCardPermission();
                break;
            case "addGameLog":
                addGameLog();
                break;
            case "giveMePraise":
                giveMePraise();
                break;
            case "shareOne":
                shareOne();
                break;
            case "playBoxMovie":
                playBoxMovie();
                break;
            case "showToast":
                showToast();
                break;
            case "openBrowser":
                openBrowserPage();
                break;
            case "imageScaleByPercentage":
                scaleImageByPercentage();
                break;
            case "imageScaleBySize":
                scaleImageBySize();
                break;
            case "getSDAvailableSizeByte":
                getSdAvailableSize();
            default:
        }
    }

    /**
     * 获取网络类型
     */
    private void getNetworkType() {
        String networkType = NetUtil.getNetworkType();
        respondWithString(networkType);
    }

    /**
     * 加入QQ群
     */
    private void joinQQGroup() {
        PlatformSystem.joinQQGroup();
        setResponse(RouteResult.success());
    }

    /**
     * 判断图片是否下载完整
     */
    private void isCompletePng() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.paramError());
            return;
        }
        // The check result is sent back as a boolean rather than as a success result.
        boolean iscompletePng = PlatformSystem.isCompletePng(filePath);
        respondWithBoolean(iscompletePng);
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToAlbum() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.paramError());
            return;
        }
        PlatformSystem.saveImageToAlbum(filePath);
        setResponse(RouteResult.success());
    }

    /**
     * 相册
     */
    private void openAlbum() {
        PlatformSystem.openAlbum();
        setResponse(RouteResult.success());
    }

    /**
     * 获取应用获得权限状态
     */
    private void hasSdCardPermission() {
        boolean isCurrentHaveSDCardPermission = PlatformSystem.isCurrentHaveSDCardPermission();
        respondWithBoolean(isCurrentHaveSDCardPermission);
    }

    /**
     * 增加游戏日志
     */
    private void addGameLog() {
        String msg = getString("msg");
        if (TextUtils.isEmpty(msg)) {
            setResponse(RouteResult.paramError());
            return;
        }
        // type is read only after msg passes the check, and the fixed "0" is passed along with it.
        int type = getInteger("type");
        PlatformSystem.addGameLog(msg, "0", type);
        setResponse(RouteResult.success());
    }

    /**
     * 给我好评
     */
    private void giveMePraise() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.paramError());
            return;
        }
        PlatformSystem.giveMePraise(appKey);
        setResponse(RouteResult.success());
    }

    /**
     * shareOne
     */
    private void shareOne() {
        int platform = getInteger("platform");
        String title = getString("title");
        String text = getString("text");
        String imagePath = getString("imagePath");
        String url = getString("url");
        // All five values are required: a platform of 0 or any empty string rejects the whole
        // request. The two trailing zeros are passed as fixed arguments.
        if (platform == 0
                || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(text)
                || TextUtils.isEmpty(imagePath)
                || TextUtils.isEmpty(url)) {
            setResponse(RouteResult.paramError());
            return;
        }

        PlatformSystem.shareOne(platform, title, text, imagePath, url, 0, 0);
        setResponse(RouteResult.success());
    }

    /**
     * 小电影页
     */
    private void playBoxMovie() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.paramError());
            return;
        }
        PlatformSystem.playBoxMovie(filePath);
        setResponse(RouteResult.success());
    }

    /**
     * showToast
     */
    private void showToast() {
        String toastStr = getString("toastStr");
        // isLongToast chooses between the long and the short toast call; the text must be
        // non-empty either way.
        boolean isLongToast = getBoolean("isLongToast");
        if (TextUtils.isEmpty(toastStr)) {
            setResponse(RouteResult.paramError());
            return;
        }
        if (isLongToast) {
            PlatformSystem.showToastLong(toastStr);
        } else {
            PlatformSystem.showToast(toastStr);
        }
        setResponse(RouteResult.success());
    }

    /**
     * 启动浏览器
     */
    private void openBrowserPage() {
        String url = getString("url");
        if (TextUtils.isEmpty(url)) {
            setResponse(RouteResult.paramError());
            return;
        }
        PlatformSystem.openBrowser(url);
        setResponse(RouteResult.success());
    }

    /**
     * scaleImageByPercentage
     */
    private void scaleImageByPercentage() {
        String pathIn = getString("pathIn");
        String pathOut = getString("pathOut");
        double scale = getDouble("scale");
        // Only a scale of exactly 0 is rejected, so negative values pass; a scale of 0.5 reaches
        // BitmapUtil as 0.5f after the float cast.
        if (TextUtils.isEmpty(pathIn) || TextUtils.isEmpty(pathOut) || scale == 0) {
            setResponse(RouteResult.paramError());
            return;
        }

        try {
            // The current activity is taken from App at call time and handed to BitmapUtil along
            // with both paths.
            BitmapUtil.scaleImage(App.get().curActivity, pathIn, pathOut, (float) scale);
            setResponse(RouteResult.success());
        } catch (IOException e) {
            setResponse(RouteResult.exception());
            e.printStackTrace();
        }
    }

    /**
     * scaleImageBySize
     */
    private void scaleImageBySize() {
        String pathIn = getString("pathIn");
        String pathOut = getString("pathOut");
        double width = getDouble("width");
        double height = getDouble("height");
        // Both sizes arrive as doubles and are checked against exactly 0 before any conversion.
        if (TextUtils.isEmpty(pathIn)
                || TextUtils.isEmpty(pathOut)
                || width == 0
                || height == 0) {
            setResponse(RouteResult.paramError());
            return;
        }

        try {
            // The int casts truncate toward zero, so a width of 100.7 and a height of 50.2 are
            // passed as 100 and 50.
            BitmapUtil.scaleImage(App.get().curActivity, pathIn, pathOut, (int) width, (int) height);
            setResponse(RouteResult.success());
        } catch (IOException e) {
            setResponse(RouteResult.exception());
            e.printStackTrace();
        }
    }

    /**
     * getSdAvailableSize
     */
    private void getSdAvailableSize() {
        // The two branches differ only in the argument given to SdUtil, chosen by
        // isInternationalApp, and either branch answers with the long it returns.
        if (ApkUtil.isInternationalApp()) {
            long gameSDAvailableSize = SdUtil.getGameSDAvailableSizeByte(200000000);
            respondWithLong(gameSDAvailableSize);
        } else {
            long gameSDAvailableSize = SdUtil.getGameSDAvailableSizeByte(300000000);
            respondWithLong(gameSDAvailableSize);
        }
    }

}
