/*
 * Singleton that routes the ad-type codes "4", "19" and "1" to WelcomeAdLoader, WallAdLoader and
 * StartupAdLoader. Each loader is created on first use. Showing, fetching and preloading for types
 * "4" and "19" first check the matching AdManagerPao switch, while type "1" has no switch. Unknown
 * types do nothing, and getAdPath returns "" for them. Platform and language values are fixed when
 * the singleton is built and feed buildAdKey.
 */
package com.jalnoren.plugin.googlead.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.manager.loader.StartupAdLoader;
import com.jalnoren.plugin.googlead.manager.loader.WallAdLoader;
import com.jalnoren.plugin.googlead.manager.loader.WelcomeAdLoader;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;

/**
 * 自有广告总管理类
 */
public class GoogleAdManager {

    private final String logTag = "BBGAdSystem";

    /**
     * Public and mutable. It is appended as the last segment of every key from buildAdKey.
     */
    public String groupCode = "0";

    private int platformId;
    private int languageCode;

    private WelcomeAdLoader welcomeLoader;
    private WallAdLoader wallLoader;
    private StartupAdLoader startupLoader;

    public class SelfAdConfig {
        public static final String selfAdTag = "G_selfad";
    }


    /**
     * init runs once, so a language change later in the process is not seen by buildAdKey.
     */
    private GoogleAdManager() {
        init();
    }

    public static synchronized GoogleAdManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GoogleAdManager instance = new GoogleAdManager();
    }

    private void init() {
        platformId = 2;
        languageCode = resolveLanguageCode();
    }

    /**
     * Only language 1 is remapped: 1 becomes 100, and any other value, such as 3, is returned
     * unchanged.
     */
    private int resolveLanguageCode() {
        int languageCode = UIUtil.getLanguageInt();
        if (languageCode == 1) {
            languageCode = 100;
        }
        return languageCode;
    }

    public void showAd(GoogleDataBean googleDataBean, String adType) {
        LogUtil.e("BBGAdSystem = " + new Gson().toJson(googleDataBean));
        // A switch on a String throws NullPointerException for null, so adType must be non-null
        // here and in getAdPath.
        switch (adType) {
            case "4":
                // The welcome loader is created only when its switch is on, so a closed switch
                // leaves it unbuilt.
                if (AdManagerPao.isMediaWelcomReOpen()) {
                    ensureWelcomeLoader();
                    welcomeLoader.handleGoogleData(googleDataBean);
                }
                break;
            case "19":
                if (AdManagerPao.isMediaWallAdOpen()) {
                    ensureWallLoader();
                    wallLoader.handleGoogleData(googleDataBean);
                }
                break;
            // Startup ads have no switch check and always reach the loader.
            case "1":
                ensureStartupLoader();
                startupLoader.handleGoogleData(googleDataBean);
                break;
        }
    }


    private void ensureWelcomeLoader() {
        if (welcomeLoader == null) {
            welcomeLoader = new WelcomeAdLoader();
        }
    }

    private void ensureStartupLoader() {
        if (startupLoader == null) {
            startupLoader = new StartupAdLoader();
        }
    }

    private void ensureWallLoader() {
        if (wallLoader == null) {
            wallLoader = new WallAdLoader();
        }
    }


    /**
     * @param adType 不同类型的广告
     * @return 对应加载器返回的数据，未开启或类型未知时为空串
     */
    public String getAdPath(String adType) {
        // Stays "" for unknown types and for closed switches.
        String path = "";
        switch (adType) {
            case "4":
                path = getWelcomeAdPath();
                break;
            case "19":
                path = getWallAdPath();
                break;
            case "1":
                ensureStartupLoader();
                path = startupLoader.getAdsJson();
                break;
        }
        return path;
    }

    /**
     * 预加载更新
     *
     * @param adType 广告类型，为 "0" 时更新全部类型
     */
    public void preloadAd(String adType) {
        // "0" preloads types "4" and "19" only. Startup ads are preloaded only when "1" is passed
        // on its own.
        if (!TextUtils.equals("0", adType)) {
            preloadAdOfType(adType);
        } else {
            preloadAdOfType("4");
            preloadAdOfType("19");
        }
    }

    private void preloadAdOfType(String adType) {
        switch (adType) {
            case "4":
                preloadWelcomeAd();
                break;
            case "19":
                preloadWallAd();
                break;
            case "1":
                ensureStartupLoader();
                startupLoader.checkAndLoadCache();
                break;
        }
    }


    private String getWallAdPath() {
        String adPath = "";
        if (AdManagerPao.isMediaWallAdOpen()) {
            ensureWallLoader();
            adPath = wallLoader.getAdsJson();
        }
        return adPath;
    }

    private String getWelcomeAdPath() {
        String path = "";
        if (AdManagerPao.isMediaWelcomReOpen()) {
            ensureWelcomeLoader();
            path = welcomeLoader.getAdsJson();
        }
        return path;
    }

    /**
     * 左下角互推广告的预加载
     */
    private void preloadWelcomeAd() {
        if (AdManagerPao.isMediaWelcomReOpen()) {
            ensureWelcomeLoader();
            welcomeLoader.checkAndLoadCache();
        }
    }

    private void preloadWallAd() {
        if (AdManagerPao.isMediaWallAdOpen()) {
            ensureWallLoader();
            wallLoader.checkAndLoadCache();
        }
    }


    /**
     * 按广告 key 中的类型分发给对应的加载器
     *
     * @param adKey 广告 key，第二段为广告类型
     */
    public synchronized void dispatchAdEvent(String adKey, String updateTime, String showNum) {
        // The type is read from the second "_"-separated segment, and keys with fewer than two
        // segments are ignored. The matching loader is created here if no earlier call made it.
        String[] infos = adKey.split("_");
        // For example, "x_19_y" splits to ["x", "19", "y"] and goes to the wall loader. A key
        // without "_" has one segment and returns here.
        if (infos.length < 2) {
            return;
        }
        String adType = infos[1];
        if (TextUtils.equals("19", adType)) {
            ensureWallLoader();
            wallLoader.updateShowCount(adKey, updateTime, showNum);
        } else if (TextUtils.equals("4", adType)) {
            ensureWelcomeLoader();
            welcomeLoader.updateShowCount(adKey, updateTime, showNum);
        } else if (TextUtils.equals("1", adType)) {
            ensureStartupLoader();
            startupLoader.updateShowCount(adKey, updateTime, showNum);
        }
    }

    public String buildAdKey(String adType) {
        // With channel c, language 100, adType "4" and the default group, this gives
        // "2_c_100_4_0".
        return platformId + "_" + App.get().channel + "_" + languageCode + "_" + adType + "_" + groupCode;
    }


}
