/*
 * Central singleton for the plugin's ads: it fetches ad listings and ad details over HTTP, keeps
 * the parsed group for each ad kind in one BBADWholeData, and turns the current entry of a kind
 * into JSON for callers, a video activity or a banner view. Fetching runs in two asynchronous
 * steps. A listing request's handler picks the first entry whose check flag is not 1 or whose app
 * is not installed. A detail request for that id then stores the parsed group through onHandleData
 * or onHandleData4Shutdown. Public entry points dispatch on AdType codes to per-kind helpers, and
 * playAD, stopAD and pauseAD share one adStatus field. Exposure URLs from the built JSON get a GET
 * with a POST fallback, and a line-per-record Base64 file layer on external storage holds
 * serialized ads.
 */
package com.jalnoren.plugin.babybusad.logic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnoren.app.App;
import com.jalnoren.managers.TokenManager;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.activity.VideoAdActivity;
import com.jalnoren.plugin.babybusad.haoye.HaoyeADSystem;
import com.jalnoren.plugin.babybusad.logic.bo.BBADBannerBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADInfixBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADInside1Bo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADInside2Bo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADInside3Bo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADPauseBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADPushBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADShutdownBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADStartupBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADTransitionBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADVideoBo;
import com.jalnoren.plugin.babybusad.widgets.BBBannerAdview;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.CodeC;
import com.jalnoren.utils.JsonUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ReflectUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 广告模块管理
 * 在这里进行广告模块初始化、管理广告请求、广告请求状态、并触发广告播放等操作
 */
public class BBADSystem {
    /**
     * Created by the first addBBBanner run that finds an ad and reused after that. removeBBBanner
     * only hides it, so the parameters given at creation stay in place for every later show.
     */
    private BBBannerAdview mBBBannerView;

    /**
     * **** 常量 *******
     */
    public static final String PRESTR = "cbbpblb_s_";
    public static final String HZ = "ilovebabybus";

    public static final String TAG = BBADSystem.class.getName();

    /**
     * Both onHandleListData and onHandleListingData overwrite this list, so it holds whichever
     * listing was parsed last. It is read only within the call that filled it.
     */
    private ArrayList<BBADListingUnitData> listing; // 内部广告列表数据
    /**
     * Replaced by each shutdown listing response and walked only inside
     * onHandleListingData4Shutdown.
     */
    private ArrayList<BBADListingUnitData> listingShutdown; // 关闭广告列表数据
    /**
     * Replaced by each infix listing response and walked only inside onHandleListingData4Infix.
     */
    private ArrayList<BBADListingUnitData> listingInfix; // 游戏中广告列表数据
    /**
     * Filled from the decrypted banner listing in onHandleListingData4Banner.
     */
    private ArrayList<BBADListingUnitData> listingBanner; // banner广告列表数据

    /**
     * Stamped with the current time on each response of most request paths, before the status is
     * checked, so token-error responses also update it. Shutdown responses write
     * requestTimeShutdown instead. Nothing in this class reads either value.
     */
    public static long requestTime = 0;
    public static long requestTimeShutdown = 0;

    /**
     * Holds the entry last chosen by getCurrentADData for any kind except SHUTDOWN, by
     * getNextADDataVideo, or the ad passed to apiPlayVideoJalnoren. getUnitDataCurrent returns it.
     */
    private BBADUnitData unitDataCurrent;
    /**
     * Kept apart from unitDataCurrent, so building shutdown data does not replace the entry that
     * another kind selected.
     */
    private BBADUnitData unitDataCurrentShutdown;

    /**
     * Set through registerVideoAdActivity. While it is null, playNextADDataVideo does nothing.
     */
    private VideoAdActivity mVideoAdActivity;
    /**
     * Each of these three fields is written only by its matching sendExprosure method. After the
     * loop it holds the last array entry read, even when that entry was empty and skipped.
     */
    private String exprosureUrlStr;
    private String exprosureUrlStr4Banner;
    private String exprosureUrlStr4Infix;

    /**
     * **** 广告状态 *******
     */
    public class AdStatus {
        /**
         * Only PLAYING blocks playAD. STOP and PAUSE both let a new playAD through.
         */
        public static final int PLAYING = 1; // 播放中
        public static final int STOP = 2; // 停止
        public static final int PAUSE = 3; // 暂停
    }

    /**
     * One status is shared by all kinds, so one kind being PLAYING blocks playAD for every other
     * kind as well.
     */
    private int adStatus = AdStatus.STOP;

    /**
     * **** 广告类型 *******
     */
    public class AdType {

        /**
         * These codes are the last field of the listing request data, select the case in every
         * dispatcher and in onHandleData, and INSIDE_1's value 4 matches the KeyChain suffix that
         * canRequest uses.
         */
        public static final int STARTUP = 1; // 启动页
        public static final int SHUTDOWN = 2; // 关闭窗口
        public static final int INFIX = 3; // 游戏中
        public static final int INSIDE_1 = 4; // 内部广告（整理算法）
        public static final int INSIDE_2 = 5; // 内部广告（视频算法）
        public static final int INSIDE_3 = 6; // 内部广告（组合算法）
        public static final int BANNER = 7; // Banner广告
        public static final int VIDEO = 8; // 视频广告
        public static final int TRANSITION = 9; // 转场广告
        public static final int PAUSE = 10; // 暂停广告
        public static final int PUSH = 11; // 推送广告
    }

    public class AdOpenType {

        /**
         * Not read in this class. apiPlayVideoJalnoren passes the entry's open type on as a bare
         * int under opentype.
         */
        public static final int OPENTYPE_JALNOREN = 1; // 宝宝巴士域名
        public static final int OPENTYPE_THIRD = 2; // 第三方域名
        public static final int OPENTYPE_UMENG = 3; // Umeng
        public static final int OPENTYPE_PAGE = 4; // 打开页面
        public static final int OPENTYPE_PHONE = 5; // 打电话
        public static final int OPENTYPE_VIDEO = 6; // 播放视频
        public static final int OPENTYPE_SOUND = 7; // 播放声音
        public static final int OPENTYPE_MAP = 8; // 地图
    }

    public class MaterialType {

        /**
         * getADDataStartup separates HAOYE from every other value. addBannerAd acts only on
         * JALNOREN_H5 and HAOYE, so the other material types show no banner.
         */
        public static final int JALNOREN = 1; // 宝宝巴士广告
        public static final int HAOYE = 2; // 好爷第三方广告
        public static final int OTHER = 3; // 第三方广告
        public static final int JALNOREN_H5 = 4; // 宝宝巴士广告 H5
    }

    public class AdUploadRuleType {

        public static final int INTIME = 0; // 实时回传
        public static final int DAILY = 1; // 每日回传
        public static final int STARTUP = 2; // 开机回传
    }

    /**
     * 私有化内部数据结构
     */
    private BBADWholeData po = new BBADWholeData();

    /**
     * 广告列表分组 - 置顶与随机数据列表
     */
    private ArrayList<BBADUnitData> inside1Tops = new ArrayList<BBADUnitData>();
    /**
     * Filled together with inside1Tops by getCurrentADDataInside1 the first time it finds data
     * while both lists are empty, split by isTop() == 1. Nothing in this class clears them, so
     * later inside-1 responses do not change what they hold.
     */
    private ArrayList<BBADUnitData> inside1Randoms = new ArrayList<BBADUnitData>();

    /**
     * Same once-only split for startup entries, built in getCurrentADDataStartup.
     */
    private ArrayList<BBADUnitData> startupTops = new ArrayList<BBADUnitData>();
    private ArrayList<BBADUnitData> startupRandoms = new ArrayList<BBADUnitData>();

    /**
     * Same once-only split for shutdown entries, built in getCurrentADDataShutdown.
     */
    private ArrayList<BBADUnitData> shutdownTops = new ArrayList<BBADUnitData>();
    private ArrayList<BBADUnitData> shutdownRandoms = new ArrayList<BBADUnitData>();

    /**
     * Same once-only split for video entries. Video playback and getNextADDataVideo both draw from
     * these lists.
     */
    private ArrayList<BBADUnitData> videoTops = new ArrayList<BBADUnitData>();
    private ArrayList<BBADUnitData> videoRandoms = new ArrayList<BBADUnitData>();

    /**
     * Same once-only split for infix entries, built in getCurrentADDataInfix.
     */
    private ArrayList<BBADUnitData> infixTops = new ArrayList<BBADUnitData>();
    private ArrayList<BBADUnitData> infixRandoms = new ArrayList<BBADUnitData>();

    /**
     * 支持的第三方广告数据
     */
    private HashMap<String, String> supportedThird = getSupportedThirdData();
    /**
     * 单例化操作
     */
    private static class BBADSystemHolder {
        /**
         * In the holder idiom the JVM initializes this nested class, and so builds the instance,
         * on the first get() call. Class initialization runs once even when several threads call
         * get() at the same time.
         */
        private static final BBADSystem INSTANCE = new BBADSystem();
    }

    /**
     * Private, so get() is the only way to reach the instance. Field initializers such as po, the
     * top and random lists and supportedThird run as part of this construction.
     */
    private BBADSystem() {
    }

    public synchronized static BBADSystem get() {
        return BBADSystemHolder.INSTANCE;
    }

    /**
     * 广告模块启动
     */
    public void startUp() throws Exception {
        //初始化广告数据
        initADLocal();

        // 启动页宝宝巴士广告
        requestAdListing4StartUp(BBADSystem.AdType.STARTUP);

        // 关闭页宝宝巴士广告
        requestAdListing4Shutdown(BBADSystem.AdType.SHUTDOWN);

        // 游戏页宝宝巴士广告
        requestAdListing4Infix(BBADSystem.AdType.INFIX);
    }

    /**
     * 广告是否存在
     */
    public boolean hasAd(int kind) {
        // Unknown kinds fall to default and report false. Most per-kind checks only test that the
        // group's data list is non-null, so an empty list counts as present. hasADVideo alone also
        // requires at least one entry.
        boolean result = false;

        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                result = hasADStartup();
                break;
            case BBADSystem.AdType.SHUTDOWN:
                result = hasADShutdown();
                break;
            case BBADSystem.AdType.INFIX:
                result = hasADInfix();
                break;
            case BBADSystem.AdType.INSIDE_1:
                result = hasADInSide1();
                break;
            case BBADSystem.AdType.INSIDE_2:
                result = hasADInSide2();
                break;
            case BBADSystem.AdType.INSIDE_3:
                result = hasADInSide3();
                break;
            case BBADSystem.AdType.BANNER:
                result = hasADBanner();
                break;
            case BBADSystem.AdType.VIDEO:
                result = hasADVideo();
                break;
            case BBADSystem.AdType.TRANSITION:
                result = hasADTransition();
                break;
            case BBADSystem.AdType.PAUSE:
                result = hasADPause();
                break;
            case BBADSystem.AdType.PUSH:
                result = hasADPush();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 广告当前状态
     */
    public int getAdStatus() {
        return adStatus;
    }

    /**
     * Writes the shared status without running any per-kind handler, so it can also release the
     * PLAYING guard in playAD.
     */
    public void setAdStatus(int status) {
        this.adStatus = status;
    }

    /**
     * 开始播放广告
     */
    public void playAD(int kind) {
        // The status turns to PLAYING before the dispatch, even when the chosen handler then finds
        // no ad. It stays PLAYING until stopAD, pauseAD or setAdStatus runs. A call made while
        // PLAYING returns at once and starts nothing.
        if (this.adStatus != BBADSystem.AdStatus.PLAYING) {
            this.adStatus = BBADSystem.AdStatus.PLAYING;
        } else {
            return;
        }
        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                playADStartup();
                break;
            case BBADSystem.AdType.SHUTDOWN:
                playADShutdown();
                break;
            case BBADSystem.AdType.INFIX:
                playADInfix();
                break;
            case BBADSystem.AdType.INSIDE_1:
                playADInSide1();
                break;
            case BBADSystem.AdType.INSIDE_2:
                playADInSide2();
                break;
            case BBADSystem.AdType.INSIDE_3:
                playADInSide3();
                break;
            case BBADSystem.AdType.BANNER:
                playADBanner();
                break;
            case BBADSystem.AdType.VIDEO:
                playADVideo();
                break;
            case BBADSystem.AdType.TRANSITION:
                playADTransition();
                break;
            case BBADSystem.AdType.PAUSE:
                playADPause();
                break;
            case BBADSystem.AdType.PUSH:
                playADPush();
                break;
            default:
                break;
        }
    }

    /**
     * 广告停止播放
     */
    public void stopAD(int kind) {
        // The status resets before the dispatch, so the next playAD is accepted even when the
        // chosen kind has nothing to stop.
        this.adStatus = BBADSystem.AdStatus.STOP;
        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                stopADStartup();
                break;
            case BBADSystem.AdType.SHUTDOWN:
                stopADShutdown();
                break;
            case BBADSystem.AdType.INFIX:
                stopADInfix();
                break;
            case BBADSystem.AdType.INSIDE_1:
                stopADInSide1();
                break;
            case BBADSystem.AdType.INSIDE_2:
                stopADInSide2();
                break;
            case BBADSystem.AdType.INSIDE_3:
                stopADInSide3();
                break;
            case BBADSystem.AdType.BANNER:
                stopADBanner();
                break;
            case BBADSystem.AdType.VIDEO:
                stopADVideo();
                break;
            case BBADSystem.AdType.TRANSITION:
                stopADTransition();
                break;
            case BBADSystem.AdType.PAUSE:
                stopADPause();
                break;
            case BBADSystem.AdType.PUSH:
                stopADPush();
                break;
            default:
                break;
        }
    }

    /**
     * Only the data list of the kind's group is set to null, and the group object stays in po.
     * After this, hasAd for that kind is false and getCurrentADData returns null, because each
     * selector checks getData() first. The cached tops and randoms lists are left as they are. The
     * listing handlers call this when every listed app is already installed.
     */
    public void cleanAD(int kind) {
        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                if (po != null && po.getStartup() != null) {
                    po.getStartup().setData(null);
                }
                break;
            case BBADSystem.AdType.SHUTDOWN:
                if (po != null && po.getShutdown() != null) {
                    po.getShutdown().setData(null);
                }
                break;
            case BBADSystem.AdType.INFIX:
                if (po != null && po.getInfix() != null) {
                    po.getInfix().setData(null);
                }
                break;
            case BBADSystem.AdType.INSIDE_1:
                if (po != null && po.getInside1() != null) {
                    po.getInside1().setData(null);
                }
                break;
            case BBADSystem.AdType.INSIDE_2:
                if (po != null && po.getInside2() != null) {
                    po.getInside2().setData(null);
                }
                break;
            case BBADSystem.AdType.INSIDE_3:
                if (po != null && po.getInside3() != null) {
                    po.getInside3().setData(null);
                }
                break;
            case BBADSystem.AdType.BANNER:
                if (po != null && po.getBanner() != null) {
                    po.getBanner().setData(null);
                }
                break;
            case BBADSystem.AdType.VIDEO:
                if (po != null && po.getVideo() != null) {
                    po.getVideo().setData(null);
                }
                break;
            case BBADSystem.AdType.TRANSITION:
                if (po != null && po.getTransition() != null) {
                    po.getTransition().setData(null);
                }
                break;
            case BBADSystem.AdType.PAUSE:
                if (po != null && po.getPause() != null) {
                    po.getPause().setData(null);
                }
                break;
            case BBADSystem.AdType.PUSH:
                if (po != null && po.getPush() != null) {
                    po.getPush().setData(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 广告停止播放，并更新到暂停状态
     */
    public void pauseAD(int kind) {
        // PAUSE also unlocks playAD, because only PLAYING blocks it.
        this.adStatus = BBADSystem.AdStatus.PAUSE;
        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                pauseADStartup();
                break;
            case BBADSystem.AdType.SHUTDOWN:
                pauseADShutdown();
                break;
            case BBADSystem.AdType.INFIX:
                pauseADInfix();
                break;
            case BBADSystem.AdType.INSIDE_1:
                pauseADInSide1();
                break;
            case BBADSystem.AdType.INSIDE_2:
                pauseADInSide2();
                break;
            case BBADSystem.AdType.INSIDE_3:
                pauseADInSide3();
                break;
            case BBADSystem.AdType.BANNER:
                pauseADBanner();
                break;
            case BBADSystem.AdType.VIDEO:
                pauseADVideo();
                break;
            case BBADSystem.AdType.TRANSITION:
                pauseADTransition();
                break;
            case BBADSystem.AdType.PAUSE:
                pauseADPause();
                break;
            case BBADSystem.AdType.PUSH:
                pauseADPush();
                break;
            default:
                break;
        }
    }

    /**
     * 广告从暂停状态恢复
     */
    public void resumeAD(int kind) {
        // adStatus is not touched here, so after pauseAD it stays PAUSE until another call sets
        // it.
        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                resumeADStartup();
                break;
            case BBADSystem.AdType.SHUTDOWN:
                resumeADShutdown();
                break;
            case BBADSystem.AdType.INFIX:
                resumeADInfix();
                break;
            case BBADSystem.AdType.INSIDE_1:
                resumeADInSide1();
                break;
            case BBADSystem.AdType.INSIDE_2:
                resumeADInSide2();
                break;
            case BBADSystem.AdType.INSIDE_3:
                resumeADInSide3();
                break;
            case BBADSystem.AdType.BANNER:
                resumeADBanner();
                break;
            case BBADSystem.AdType.VIDEO:
                resumeADVideo();
                break;
            case BBADSystem.AdType.TRANSITION:
                resumeADTransition();
                break;
            case BBADSystem.AdType.PAUSE:
                resumeADPause();
                break;
            case BBADSystem.AdType.PUSH:
                resumeADPush();
                break;
            default:
                break;
        }
    }

    /**
     * 获取广告数据
     */
    public String getADData(int kind) {
        // Unknown kinds return the empty string. The per-kind getters return the text built by the
        // matching Bo class, and callers in this class compare it with "{}" to detect a missing
        // ad.
        String data = "";
        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                data = getADDataStartup();
                break;
            case BBADSystem.AdType.SHUTDOWN:
                data = getADDataShutdown();
                break;
            case BBADSystem.AdType.INFIX:
                data = getADDataInfix();
                break;
            case BBADSystem.AdType.INSIDE_1:
                data = getADDataInSide1();
                break;
            case BBADSystem.AdType.INSIDE_2:
                data = getADDataInSide2();
                break;
            case BBADSystem.AdType.INSIDE_3:
                data = getADDataInSide3();
                break;
            case BBADSystem.AdType.BANNER:
                data = getADDataBanner();
                break;
            case BBADSystem.AdType.VIDEO:
                data = getADDataVideo();
                break;
            case BBADSystem.AdType.TRANSITION:
                data = getADDataTransition();
                break;
            case BBADSystem.AdType.PAUSE:
                data = getADDataPause();
                break;
            case BBADSystem.AdType.PUSH:
                data = getADDataPush();
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * 广告行为统计
     */
    public void adStatic(String adid, int totaltime) {
    }

    /**
     * 广告行为统计-关闭页
     */
    public void adStatic4Shutdown(String adname, long curTotaltime, int pos) {
    }

    /**
     * 注册视频广告Activity
     */
    public void registerVideoAdActivity(VideoAdActivity vaa) {
        // playNextADDataVideo drives the ad view of the activity registered last. A later
        // registration replaces the earlier one.
        mVideoAdActivity = vaa;
    }

    /**
     * 支持的第三方广告数据
     */
    private HashMap<String, String> getSupportedThirdData() {
        // isJalnorenAD looks up only "video". The startup and shutdown entries are empty.
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("startup", "");
        result.put("shutdown", "");
        result.put("video", "YouMi");
        return result;
    }

    /**
     * 初始化广告数据
     */
    private void initADLocal() {
        // Makes sure the ad folder exists before any file work. An IOException from the check or
        // the creation is only printed, so startUp goes on to the listing requests either way.
        try {
            if (!BBFileUtil.checkFileInSdcardDir(PluginJalnorenAd.AD_FOLDER)) {
                BBFileUtil.createFileToSdcardDir(App.get().mainActivity, PluginJalnorenAd.AD_FOLDER);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将列表请求数据AES加密
     *
     * @param data 列表请求数据
     * @return 加密后的数据
     */
    private String getEnData4List(String data) {
        // Wraps the pipe-joined listing string as {"list": data} and has TokenManager AES-encrypt
        // the JSON text. On a JSONException the empty string is returned, and the caller still
        // posts it.
        String enData = "";
        try {
            JSONObject j = new JSONObject();
            j.put("list", data);
            // Aes加密后用户数据
            enData = TokenManager.get().AESEnData(j.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enData;
    }

    /*************** 启动页 ***************/

    /**
     * 请求广告列表 - 开机
     */
    public void requestAdListing4StartUp(int kind) {
        // Builds the listing fields as version|package|platform|channel|language|model|kind. With
        // version 2.1, package com.example.game, channel web, language zh and kind STARTUP this
        // gives 2.1|com.example.game|2|web|1|1|1. The text is then encrypted and posted together
        // with the token fields.
        String url = getRequestUrlForAdListing();
        String packgeName = App.get().getPackageName();
        int platform = getPlatform();
        int language = getLanguageInt();
        String channel = App.get().channel;
        String version = App.get().versionName;
        int model = getModel();
        String data = version + "|" + packgeName + "|" + platform + "|" + channel + "|" + language + "|" + model + "|"
                + kind;
        String enData = getEnData4List(data);
        onPostBackForAdListing4StartUp(kind, url, enData);
    }

    /**
     * Plain form of the listing flow. It builds the same field string but posts it unencrypted to
     * the flag/1 listing URL without token fields, and onHandleListData parses the response
     * directly.
     */
    public void requestAdList(int kind) {

        String url = getRequestUrlForAdList();
        String packgeName = App.get().getPackageName();
        int platform = getPlatform();
        int language = getLanguageInt();
        String channel = App.get().channel;
        String version = App.get().versionName;
        int model = getModel();
        String data = version + "|" + packgeName + "|" + platform + "|" + channel + "|" + language + "|" + model + "|"
                + kind;
        onPostBackForAdList(kind, url, data);
    }

    /**
     * No token or AES key is added, and the response goes on as received, with no AESDeData step.
     */
    private void onPostBackForAdList(final int kind, String url, String data) {
        String params = data;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("data", params);

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTime = System.currentTimeMillis();
                onHandleListData(kind, response);
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error.toString());
            }
        });
    }

    /**
     * Walks the listing in order and stops at the first entry whose check flag is not 1 or whose
     * app key is not installed. That entry's detail is then fetched through the plain flag/1 URL.
     * For [A: flag 1, installed; B: flag 0] the loop passes A and requests B. When every app is
     * installed the kind's cached data is cleared. An empty or null listing changes nothing.
     */
    private void onHandleListData(int type, String data) {

        int _nor = 0;
        try {
            listing = BBADDataParser.parseListing(data);
            if (null != listing && listing.size() > 0) {
                for (int i = 0; i < listing.size(); i++) {
                    _nor++;
                    int id = listing.get(i).getId();
                    int is_install = listing.get(i).getCheckInstall();
                    String appKey = listing.get(i).getAppKey();
                    // 广告所对应的游戏未安装
                    if (is_install != 1) {
                        requestAD(type, id);
                        return;
                    }
                    boolean installed = ApkUtil.isInstalled(appKey);
                    if (!installed) {
                        requestAD(type, id);
                        return;
                    }
                    if (_nor == listing.size()) {
                        // 全部游戏安装 -> 清除缓存
                        cleanAD(type);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Plain detail request: the id is sent as decimal text under data_id to the flag/1 detail URL.
     */
    private void requestAD(int type, int id) {
        // 获取广告地址地址
        String url = getRequestUrl4AdDetail();
        // 执行请求
        onPostBack4List(type, url, id + "");
    }

    /**
     * 请求服务器
     */
    private void onPostBack4List(final int type, String url, String data) {

        // The id goes unencrypted under data_id. The v2 detail requests put encrypted JSON under
        // data instead. This response goes straight to onHandleData.
        String params = data;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("data_id", params);

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTime = System.currentTimeMillis();
                onHandleData(type, response);
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error.toString());
            }
        });
    }

    /**
     * 请求广告列表 - 关闭窗口
     */
    public void requestAdListing4Shutdown(int kind) {

        // Same field string as the startup listing, with kind SHUTDOWN. Its response stamps
        // requestTimeShutdown and is handled by onHandleListingData4Shutdown.
        String url = getRequestUrlForAdListing();
        String packgeName = App.get().getPackageName();
        int platform = getPlatform();
        int language = getLanguageInt();
        String channel = App.get().channel;
        String version = App.get().versionName;
        int model = getModel();
        String data = version + "|" + packgeName + "|" + platform + "|" + channel + "|" + language + "|" + model + "|"
                + kind;
        String enData = getEnData4List(data);
        onPostBackForAdListing4Shutdown(kind, url, enData);
    }

    /**
     * 请求广告列表 - banner
     */
    public void requestAdListing4Banner(int kind) {
        // This is the only listing request gated by canRequest, and canRequest always allows
        // BANNER. The data is posted as plain text without token fields.
        String url = getRequestUrlForAdListing();
        String packgeName = App.get().getPackageName();
        int platform = getPlatform();
        int language = getLanguageInt();
        String channel = App.get().channel;
        String version = App.get().versionName;
        int model = getModel();
        String data = version + "|" + packgeName + "|" + platform + "|" + channel + "|" + language + "|" + model + "|"
                + kind;
        if (canRequest(kind)) {
            onPostBackForAdListing4Banner(kind, url, data);
        }
    }


    /**
     * 请求广告列表 - 游戏中
     */
    public void requestAdListing4Infix(int kind) {
        // Infix listing is encrypted like the startup listing. onHandleListingData4Infix walks the
        // decrypted result.
        String url = getRequestUrlForAdListing();
        String packgeName = App.get().getPackageName();
        int platform = getPlatform();
        int language = getLanguageInt();
        String channel = App.get().channel;
        String version = App.get().versionName;
        int model = getModel();
        String data = version + "|" + packgeName + "|" + platform + "|" + channel + "|" + language + "|" + model + "|"
                + kind;
        String enData = getEnData4List(data);
        onPostBackForAdListing4Infix(kind, url, enData);
    }

    /**
     * 广告请求控制
     */
    private boolean canRequest(int kind) {
        // Decides per kind whether a listing request may go out. STARTUP, BANNER, INFIX and VIDEO
        // are always allowed. SHUTDOWN, TRANSITION, PAUSE and PUSH are refused, and so are
        // INSIDE_2, INSIDE_3 and unknown kinds, which fall to default.
        boolean canRequest = false;
        long currentTime = System.currentTimeMillis();

        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                canRequest = true;
                break;
            case BBADSystem.AdType.SHUTDOWN:
                break;
            case BBADSystem.AdType.BANNER:
                canRequest = true;
                break;
            case BBADSystem.AdType.INFIX:
                canRequest = true;
                break;
            case BBADSystem.AdType.INSIDE_1:
                // INSIDE_1 is gated by the time stored under PRESTR + "4". With a stored 1,000 and
                // a current time of 72,001,001 the difference is 72,000,001, which is over
                // 72,000,000, so the new time is stored and the request is allowed. At exactly
                // 72,001,000 it is refused and nothing is stored. A missing entry reads as 0, so
                // the first check passes.
                Long lastRequestTime4Inside1 = getLastRequestTime(PRESTR + "4");
                // 距上次请求超过20小时才允许再次请求
                if (currentTime - lastRequestTime4Inside1 > 72000000L) {
                    // The time is stored before the sign test, so a passing interval restarts the
                    // window even when a negative stored value then makes the method refuse.
                    KeyChainUtil.get().setKeyChain(PRESTR + "4", (currentTime + ""));
                    if (lastRequestTime4Inside1 >= 0) {
                        canRequest = true;
                    }
                }
                break;
            case BBADSystem.AdType.VIDEO:
                canRequest = true;
                break;
            case BBADSystem.AdType.TRANSITION:
                break;
            case BBADSystem.AdType.PAUSE:
                break;
            case BBADSystem.AdType.PUSH:
                break;
            default:
                break;
        }
        return canRequest;
    }

    /**
     * Reads a stored millisecond value, with null or empty read as 0. Any other non-numeric text
     * makes Long.parseLong throw NumberFormatException, and canRequest does not catch it.
     */
    private long getLastRequestTime(String key) {
        String result = KeyChainUtil.get().getKeyChain(key);
        if (null == result || "".equals(result)) {
            result = "0";
        }
        return Long.parseLong(result);
    }

    /**
     * 将广告ID请求数据AES加密
     *
     * @param data 广告ID
     * @return 加密后的数据
     */
    private String getEnData4ID(String data) {
        // Same pattern as getEnData4List, but the id goes under data_id. For id 42 the text before
        // AES is {"data_id":"42"}. On a JSONException the empty string is returned.
        String enData = "";
        JSONObject j = new JSONObject();
        try {
            j.put("data_id", data);
            // Aes加密后用户数据
            enData = TokenManager.get().AESEnData(j.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enData;
    }

    /**
     * Startup detail on the v2 URL. The kind passes through, so onHandleData stores the group
     * under STARTUP.
     */
    private void requestAD4StartUp(int kind, int id) {

        // 获取广告地址地址
        String url = getRequestUrlForAdDetail();
        String enData = getEnData4ID(id + "");
        // 执行请求
        onPostBack4StartUp(kind, url, enData);

    }

    /**
     * Shutdown detail on the v2 URL. The response goes to onHandleData4Shutdown, which does not
     * need the kind.
     */
    private void requestAD4Shutdown(int kind, int id) {

        // 获取广告地址地址
        String url = getRequestUrlForAdDetail();
        String enData = getEnData4ID(id + "");
        // 执行请求
        onPostBack4Shutdown(kind, url, enData);
    }

    /**
     * The banner id is sent as plain decimal text instead of going through getEnData4ID.
     * onPostBack4Banner still attaches the token and aeskey fields.
     */
    private void requestAD4Banner(int kind, int id) {

        // 获取广告地址地址
        String url = getRequestUrlForAdDetail();
        String enData = id + "";
        // 执行请求
        onPostBack4Banner(kind, url, enData);
    }

    /**
     * Infix detail, encrypted like the startup one and stored through onHandleData under INFIX.
     */
    private void requestAD4Infix(int kind, int id) {
        // 获取广告地址地址
        String url = getRequestUrlForAdDetail();
        String enData = getEnData4ID(id + "");
        // 执行请求
        onPostBack4Infix(kind, url, enData);
    }

    /**
     * Calls requestPubKey4Server only when getIsRequestToken returns false. The request that hit
     * the token error is not retried from here, so its data arrives only on a later request.
     */
    private void requestToken() {
        boolean isHaveToken = TokenManager.get().getIsRequestToken();
        if (!isHaveToken) {
            TokenManager.get().requestPubKey4Server();
        }
    }

    /**
     * 请求服务器
     */
    private void onPostBackForAdListing4StartUp(final int type, String url, String data) {

        // Encrypted listing post. data carries the AES text, and token and aeskey come from
        // TokenManager. The response is decrypted first, and its status decides what happens:
        // 1007, 1008 and 1009 call requestToken and stop, anything else goes to
        // onHandleListingData. A response without status makes getString throw, and the catch only
        // prints it.
        String params = data;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", params);

        paramsMap.put("token", TokenManager.get().getEnToken());
        paramsMap.put("aeskey", TokenManager.get().getEnAesKey());
        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTime = System.currentTimeMillis();
                // 解析返回数据
                String de_data = TokenManager.get().AESDeData(response);
                try {
                    String error_status = new JSONObject(de_data).getString("status");
                    // token异常
                    if ("1007".equals(error_status) || "1008".equals(error_status) || "1009".equals(error_status)) {
                        requestToken();
                        return;
                    }
                    // 分析加密数据
                    onHandleListingData(type, de_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error.toString());
            }
        });
    }

    /**
     * 请求服务器
     */
    private void onPostBackForAdListing4Shutdown(final int type, String url, String data) {

        // Same flow as the startup listing post, except that it stamps requestTimeShutdown and its
        // error listener is empty, so network failures pass without any log.
        String params = data;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", params);

        // token
        paramsMap.put("token", TokenManager.get().getEnToken());
        paramsMap.put("aeskey", TokenManager.get().getEnAesKey());

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTimeShutdown = System.currentTimeMillis();
                // 解析返回数据
                String de_data = TokenManager.get().AESDeData(response);

                try {
                    String error_status = new JSONObject(de_data).getString("status");
                    // token异常
                    if ("1007".equals(error_status) || "1008".equals(error_status) || "1009".equals(error_status)) {
                        requestToken();
                        return;
                    }
                    // 分析加密数据
                    onHandleListingData4Shutdown(type, de_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 请求服务器
     */
    private void onPostBackForAdListing4Banner(final int type, String url, String data) {

        // Only data is posted here. A network error is ignored, and a successful response is
        // checked for a token status before its raw text is handed on.
        String params = data;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", params);

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTime = System.currentTimeMillis();
                try {
                    // The banner listing is sent in plain form. Its response arrives encrypted, so
                    // the status is read from the decrypted text. Token errors are dropped without
                    // calling requestToken.
                    String error_status = new JSONObject(TokenManager.get().AESDeData(response)).getString("status");
                    // token异常
                    if ("1007".equals(error_status) || "1008".equals(error_status) || "1009".equals(error_status)) {
                        return;
                    }
                    // 分析加密数据
                    onHandleListingData4Banner(type, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 请求服务器
     */
    private void onPostBackForAdListing4Infix(final int type, String url, String data) {

        // Encrypted infix listing post with the same token check as the startup post. Only the
        // handler differs, and network errors are ignored.
        String params = data;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", params);

        // token
        paramsMap.put("token", TokenManager.get().getEnToken());
        paramsMap.put("aeskey", TokenManager.get().getEnAesKey());

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTime = System.currentTimeMillis();
                // 解析返回数据
                String de_data = TokenManager.get().AESDeData(response);
                try {
                    String error_status = new JSONObject(de_data).getString("status");
                    // token异常
                    if ("1007".equals(error_status) || "1008".equals(error_status) || "1009".equals(error_status)) {
                        requestToken();
                        return;
                    }
                    // 分析加密数据
                    onHandleListingData4Infix(type, de_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 请求服务器
     */
    private void onPostBack4StartUp(final int type, String url, String data) {

        // Startup detail post. After decryption and the token-status check, onHandleData stores
        // the group in po by kind and reports the first entry's id to analytics.
        String params = data;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", params);

        // token
        paramsMap.put("token", TokenManager.get().getEnToken());
        paramsMap.put("aeskey", TokenManager.get().getEnAesKey());

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTime = System.currentTimeMillis();

                // 解析返回数据
                String de_data = TokenManager.get().AESDeData(response);

                try {
                    String error_status = new JSONObject(de_data).getString("status");
                    // token异常
                    if ("1007".equals(error_status) || "1008".equals(error_status) || "1009".equals(error_status)) {
                        requestToken();
                        return;
                    }
                    // 分析加密数据
                    onHandleData(type, de_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error.toString());
            }
        });
    }

    /**
     * 请求服务器
     */
    private void onPostBack4Shutdown(final int type, String url, String data) {

        // Shutdown detail post. The decrypted text goes to onHandleData4Shutdown, and the type
        // argument is not used in this path.
        String params = data;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", params);

        // token
        paramsMap.put("token", TokenManager.get().getEnToken());
        paramsMap.put("aeskey", TokenManager.get().getEnAesKey());

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTimeShutdown = System.currentTimeMillis();

                // 解析返回数据
                String de_data = TokenManager.get().AESDeData(response);
                try {
                    String error_status = new JSONObject(de_data).getString("status");
                    // token异常
                    if ("1007".equals(error_status) || "1008".equals(error_status) || "1009".equals(error_status)) {
                        requestToken();
                        return;
                    }
                    // 分析加密数据
                    onHandleData4Shutdown(de_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 请求服务器
     */
    private void onPostBack4Banner(final int type, String url, String data) {

        // Token fields are attached, but the response is parsed as plain JSON with no AESDeData
        // call. A token status only ends the callback.
        String params = data;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", params);

        // token
        paramsMap.put("token", TokenManager.get().getEnToken());
        paramsMap.put("aeskey", TokenManager.get().getEnAesKey());

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTime = System.currentTimeMillis();
                // 解析返回数据
                try {
                    // token异常
                    String error_status = new JSONObject(response).getString("status");
                    if ("1007".equals(error_status) || "1008".equals(error_status) || "1009".equals(error_status)) {
                        return;
                    }
                    // 分析加密数据
                    onHandleData(type, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 请求服务器
     */
    private void onPostBack4Infix(final int type, String url, String data) {

        // Infix detail post. The decrypted text is stored through onHandleData under the INFIX
        // kind.
        String params = data;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("data", params);

        // token
        paramsMap.put("token", TokenManager.get().getEnToken());
        paramsMap.put("aeskey", TokenManager.get().getEnAesKey());

        NetUtil.get().volleyPost(App.get().mainActivity, url, paramsMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BBADSystem.requestTime = System.currentTimeMillis();
                // 解析返回数据
                String de_data = TokenManager.get().AESDeData(response);
                try {
                    String error_status = new JSONObject(de_data).getString("status");
                    // token异常
                    if ("1007".equals(error_status) || "1008".equals(error_status) || "1009".equals(error_status)) {
                        requestToken();
                        return;
                    }
                    // 分析加密数据
                    onHandleData(type, de_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 本地缓存广告数据，按类型处理，并统计每种数据的第一个广告，与AdType对应
     */
    private void onHandleData(int type, String data) {
        // Parses the whole detail response with BBADDataParser.parse and keeps only the group for
        // the given kind, replacing any earlier group of that kind in po. STARTUP, SHUTDOWN,
        // INFIX, BANNER and VIDEO also look up the first entry's ad id for analytics. An empty
        // data list makes get(0) throw after the group is stored, and the outer catch swallows the
        // exception, so the data is kept but no event is sent.
        try {
            String umengKey = "";
            String adid = "";
            BBADGroupData ad = null;
            switch (type) {
                case BBADSystem.AdType.STARTUP:
                    umengKey = "523ad963db0547fd8a221af24714e76e";
                    ad = BBADDataParser.parse(data).getStartup();
                    po.setStartup(ad);
                    if (po != null && po.getStartup() != null && po.getStartup().getData() != null
                            && po.getStartup().getData().get(0) != null) {
                        adid = po.getStartup().getData().get(0).getAdID();
                    }
                    break;
                case BBADSystem.AdType.SHUTDOWN:
                    umengKey = "67140444092544e18ebacf2c37f389b8";
                    ad = BBADDataParser.parse(data).getShutdown();
                    po.setShutdown(ad);
                    if (po != null && po.getShutdown() != null && po.getShutdown().getData() != null
                            && po.getShutdown().getData().get(0) != null) {
                        adid = po.getShutdown().getData().get(0).getAdID();
                    }
                    break;
                case BBADSystem.AdType.INFIX:
                    umengKey = "89c4dc0a7e1547c792f0f2e5260b3340";
                    ad = BBADDataParser.parse(data).getInfix();
                    po.setInfix(ad);
                    if (po != null && po.getInfix() != null && po.getInfix().getData() != null
                            && po.getInfix().getData().get(0) != null) {
                        adid = po.getInfix().getData().get(0).getAdID();
                    }
                    break;
                case BBADSystem.AdType.INSIDE_1:
                    ad = BBADDataParser.parse(data).getInside1();
                    po.setInside1(ad);
                    break;
                case BBADSystem.AdType.INSIDE_2:
                    ad = BBADDataParser.parse(data).getInside2();
                    po.setInside2(ad);
                    break;
                case BBADSystem.AdType.INSIDE_3:
                    ad = BBADDataParser.parse(data).getInside3();
                    po.setInside3(ad);
                    break;
                case BBADSystem.AdType.BANNER:
                    umengKey = "";
                    ad = BBADDataParser.parse(data).getBanner();
                    po.setBanner(ad);
                    if (po != null && po.getBanner() != null && po.getBanner().getData() != null
                            && po.getBanner().getData().get(0) != null) {
                        adid = po.getBanner().getData().get(0).getAdID();
                    }
                    break;
                case BBADSystem.AdType.VIDEO:
                    umengKey = "dfa9c9d261b2484da9624c280baf39fd";
                    ad = BBADDataParser.parse(data).getVideo();
                    po.setVideo(ad);
                    if (po != null && po.getVideo() != null && po.getVideo().getData() != null
                            && po.getVideo().getData().get(0) != null) {
                        adid = po.getVideo().getData().get(0).getAdID();
                    }
                    break;
                case BBADSystem.AdType.TRANSITION:
                    ad = BBADDataParser.parse(data).getTransition();
                    po.setTransition(ad);
                    break;
                case BBADSystem.AdType.PAUSE:
                    ad = BBADDataParser.parse(data).getPause();
                    po.setPause(ad);
                    break;
                case BBADSystem.AdType.PUSH:
                    ad = BBADDataParser.parse(data).getPush();
                    po.setPush(ad);
                    break;
                default:
                    break;
            }
            // The event goes out only when an ad id was found, together with the key set in the
            // case. For BANNER that key is the empty string, and the inside, transition, pause and
            // push kinds never set an id.
            if (!"".equals(adid)) {
                BBUmengAnalytics.get().sendEvent(umengKey, adid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地缓存关闭页广告数据，并统计第一个广告
     */
    private void onHandleData4Shutdown(String data) {
        // Shutdown-only counterpart of onHandleData. It stores the shutdown group and reports its
        // first ad id under the same key as the SHUTDOWN case there. An empty list throws into the
        // catch after the group was stored.
        try {
            BBADGroupData ad = null;
            ad = BBADDataParser.parse(data).getShutdown();
            po.setShutdown(ad);

            String adid = "";
            String umengKey = "67140444092544e18ebacf2c37f389b8";
            if (po != null && po.getShutdown() != null && po.getShutdown().getData() != null
                    && po.getShutdown().getData().get(0) != null) {
                adid = po.getShutdown().getData().get(0).getAdID();
            }

            if (!"".equals(adid)) {
                BBUmengAnalytics.get().sendEvent(umengKey, adid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地缓存广告数据列表逻辑处理,遍历列表
     */
    private void onHandleListingData(int type, String data) {

        // Same walk as onHandleListData, but the chosen id is fetched by requestAD4StartUp on the
        // encrypted v2 path, with the kind passed along.
        int _nor = 0;
        try {
            listing = BBADDataParser.parseListing(data);
            if (null != listing && listing.size() > 0) {
                for (int i = 0; i < listing.size(); i++) {
                    // _nor always equals i + 1, so the clear below runs only on the last pass,
                    // after every earlier entry proved installed.
                    _nor++;
                    int id = listing.get(i).getId();
                    int is_install = listing.get(i).getCheckInstall();
                    String appKey = listing.get(i).getAppKey();
                    // 广告所对应的游戏未安装
                    if (is_install != 1) {
                        requestAD4StartUp(type, id);
                        return;
                    }
                    boolean installed = ApkUtil.isInstalled(appKey);
                    if (!installed) {
                        requestAD4StartUp(type, id);
                        return;
                    }
                    if (_nor == listing.size()) {
                        // 全部游戏安装 -> 清除缓存
                        cleanAD(type);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Walks the shutdown listing with the same selection rule, but without a counter or a cleanAD
     * call. When every listed app is installed, the previous shutdown group stays in po.
     */
    private void onHandleListingData4Shutdown(int type, String data) {

        try {
            listingShutdown = BBADDataParser.parseListingShutdown(data);
            if (null != listingShutdown && listingShutdown.size() > 0) {
                for (int i = 0; i < listingShutdown.size(); i++) {
                    int id = listingShutdown.get(i).getId();
                    int is_install = listingShutdown.get(i).getCheckInstall();
                    String appKey = listingShutdown.get(i).getAppKey();
                    if (is_install != 1) {
                        requestAD4Shutdown(type, id);
                        return;
                    }
                    boolean installed = ApkUtil.isInstalled(appKey);
                    if (!installed) {
                        requestAD4Shutdown(type, id);
                        return;
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 本地缓存广告数据列表逻辑处理,遍历banner列表
     */
    private void onHandleListingData4Banner(int type, String data) {
        // Banner listings arrive encrypted. The listener decrypts only to check the status and
        // hands on the response as received, so it is decrypted here.
        try {
            // After decrypting, the same selection rule as the startup walk applies, and the
            // chosen id goes to requestAD4Banner. A listing in which every app is installed clears
            // the BANNER data.
            String de_data = TokenManager.get().AESDeData(data);
            int _nor = 0;
            listingBanner = BBADDataParser.parseListing(de_data);
            if (null != listingBanner && listingBanner.size() > 0) {
                for (int i = 0; i < listingBanner.size(); i++) {
                    _nor++;
                    int id = listingBanner.get(i).getId();
                    int is_install = listingBanner.get(i).getCheckInstall();
                    String appKey = listingBanner.get(i).getAppKey();
                    // 广告所对应的游戏未安装
                    if (is_install != 1) {
                        requestAD4Banner(type, id);
                        return;
                    }
                    boolean installed = ApkUtil.isInstalled(appKey);
                    if (!installed) {
                        requestAD4Banner(type, id);
                        return;
                    }
                    if (_nor == listingBanner.size()) {
                        // 全部游戏安装 -> 清除缓存
                        cleanAD(type);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Infix walk. listingInfix is replaced, the first unchecked or uninstalled entry is fetched
     * through requestAD4Infix, and a listing in which every app is installed clears the INFIX
     * data.
     */
    private void onHandleListingData4Infix(int type, String data) {

        int _nor = 0;
        try {
            listingInfix = BBADDataParser.parseListing(data);
            if (null != listingInfix && listingInfix.size() > 0) {
                for (int i = 0; i < listingInfix.size(); i++) {
                    _nor++;
                    int id = listingInfix.get(i).getId();
                    int is_install = listingInfix.get(i).getCheckInstall();
                    String appKey = listingInfix.get(i).getAppKey();
                    // 广告所对应的游戏未安装
                    if (is_install != 1) {
                        requestAD4Infix(type, id);
                        return;
                    }
                    boolean installed = ApkUtil.isInstalled(appKey);
                    if (!installed) {
                        requestAD4Infix(type, id);
                        return;
                    }
                    if (_nor == listingInfix.size()) {
                        // 全部游戏安装 -> 清除缓存
                        cleanAD(type);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Formats the stored screen size as width x height, so 1280 and 720 give 1280x720.
     */
    private String getResolution() {
        int w = App.get().screenWidth;
        int h = App.get().screenHight;
        return w + "x" + h;
    }

    /**
     * 获取广告列表的URL
     */
    private String getRequestUrlForAdListing() {
        // v2 listing endpoint used by the encrypted listing requests and the banner listing.
        // requestAdList uses the flag/1 variant below.
        return UrlUtil.getURL4JalnorenAd() + "api.php?s=/v2/Ad/get_key_list.html";
    }

    /**
     * 获取广告列表的URL
     */
    private String getRequestUrlForAdList() {
        return UrlUtil.getURL4JalnorenAd() + "api.php?s=/Ad/get_key_list/flag/1.html";
    }

    /**
     * 获得某个广告Detail的URL
     */
    private String getRequestUrlForAdDetail() {
        // v2 detail endpoint of the encrypted flow. The plain flow in requestAD uses
        // getRequestUrl4AdDetail instead.
        return UrlUtil.getURL4JalnorenAd() + "api.php?s=/v2/Ad/get_ad_detail.html";
    }

    /**
     * 获得某个广告Detail的URL
     */
    private String getRequestUrl4AdDetail() {
        return UrlUtil.getURL4JalnorenAd() + "api.php?s=/Ad/get_ad_detail/flag/1.html";
    }

    /**
     * 获取平台号
     */
    private int getPlatform() {
        // Fixed value placed in the third field of the listing data.
        return 2;
    }

    /**
     * 获取语言编号
     */
    private int getLanguageInt() {
        // Maps the language text returned by the reflective call to PlatformSystem.getLanguage to
        // the numeric code in the listing data. If the call or the cast fails, language stays
        // empty. An unlisted code such as en also matches nothing. Both cases give the default 3,
        // which no match produces. For example ja gives 5 and th gives 15.
        int result = 3;
        String language = "";
        try {
            language = (String) ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "getLanguage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("zh".equals(language)) {
            result = 1;
        } else if ("zht".equals(language)) {
            result = 2;
        } else if ("de".equals(language)) {
            result = 4;
        } else if ("ja".equals(language)) {
            result = 5;
        } else if ("fr".equals(language)) {
            result = 6;
        } else if ("ru".equals(language)) {
            result = 7;
        } else if ("ko".equals(language)) {
            result = 8;
        } else if ("ar".equals(language)) {
            result = 9;
        } else if ("pt".equals(language)) {
            result = 10;
        } else if ("es".equals(language)) {
            result = 11;
        } else if ("vi".equals(language)) {
            result = 12;
        } else if ("hi".equals(language)) {
            result = 13;
        } else if ("id".equals(language)) {
            result = 14;
        } else if ("th".equals(language)) {
            result = 15;
        }
        return result;
    }

    /**
     * 获取model值
     */
    private int getModel() {
        // Fixed value placed in the sixth field of the listing data.
        return 1;
    }

    /**
     * 获取视频广告数据
     */
    public BBADUnitData getNextADDataVideo() {
        // Returns the same entry on every call while the video lists are unchanged, since
        // selection takes index 0 of the randoms list. The result is also kept as unitDataCurrent.
        unitDataCurrent = getCurrentADDataVideo();
        return unitDataCurrent;
    }

    /**
     * 替代当前正在播放视频，并转入下一个视频播放
     */
    public void playNextADDataVideo(BBADUnitData ud) {
        // Points the registered activity's ad view at another entry's id and detail URL.
        // unitDataCurrent is left unchanged.
        if (null != mVideoAdActivity) {
            mVideoAdActivity.getBBAdView().setAdID(ud.getAdID());
            mVideoAdActivity.getBBAdView().setUrl(ud.getDetailUrl());
        }
    }

    /**
     * Runs the kind's selector, stores the result, and returns the matching field:
     * unitDataCurrentShutdown for SHUTDOWN and unitDataCurrent for every other kind. An unknown
     * kind changes neither field and returns whatever unitDataCurrent held before.
     */
    private BBADUnitData getCurrentADData(int kind) {

        switch (kind) {
            case BBADSystem.AdType.STARTUP:
                unitDataCurrent = getCurrentADDataStartup();
                break;
            case BBADSystem.AdType.SHUTDOWN:
                unitDataCurrentShutdown = getCurrentADDataShutdown();
                break;
            case BBADSystem.AdType.INFIX:
                unitDataCurrent = getCurrentADDataInfix();
                break;
            case BBADSystem.AdType.INSIDE_1:
                unitDataCurrent = getCurrentADDataInside1();
                break;
            case BBADSystem.AdType.INSIDE_2:
                unitDataCurrent = getCurrentADDataInside2();
                break;
            case BBADSystem.AdType.INSIDE_3:
                unitDataCurrent = getCurrentADDataInside3();
                break;
            case BBADSystem.AdType.BANNER:
                unitDataCurrent = getCurrentADDataBanner();
                break;
            case BBADSystem.AdType.VIDEO:
                unitDataCurrent = getCurrentADDataVideo();
                break;
            case BBADSystem.AdType.TRANSITION:
                unitDataCurrent = getCurrentADDataTransition();
                break;
            case BBADSystem.AdType.PAUSE:
                unitDataCurrent = getCurrentADDataPause();
                break;
            case BBADSystem.AdType.PUSH:
                unitDataCurrent = getCurrentADDataPush();
                break;
            default:
                break;
        }
        return kind == BBADSystem.AdType.SHUTDOWN ? unitDataCurrentShutdown : unitDataCurrent;
    }

    private BBADUnitData getCurrentADDataPush() {
        return null;
    }

    private BBADUnitData getCurrentADDataPause() {
        return null;
    }

    private BBADUnitData getCurrentADDataTransition() {
        return null;
    }

    private BBADUnitData getCurrentADDataBanner() {
        // Banner selection takes the first stored entry directly, without the tops and randoms
        // split that the startup, shutdown, infix, inside-1 and video kinds use.
        BBADGroupData agd = null;
        if (po != null) {
            agd = po.getBanner();
        }
        BBADUnitData result = null;
        if (null != agd && null != agd.getData() && agd.getData().size() > 0) {
            result = agd.getData().get(0);
        }
        return result;
    }

    private BBADUnitData getCurrentADDataInside3() {
        return null;
    }

    private BBADUnitData getCurrentADDataInside2() {
        return null;
    }

    /**
     * 获取内部广告
     */
    private BBADUnitData getCurrentADDataInside1() {
        // The group is split into inside1Tops and inside1Randoms only while both lists are empty.
        // Tops are asked first and randoms second. getCurrentTopsAdInside1 returns null, so the
        // result is the first non-top entry, or null when every entry is flagged top.
        BBADGroupData agd = null;
        if (po != null) {
            agd = po.getInside1();
        }
        BBADUnitData result = null;
        if (null != agd && null != agd.getData() && agd.getData().size() > 0) {
            if ((inside1Tops.size() == 0 && inside1Randoms.size() == 0)) {
                ArrayList<BBADUnitData> list = agd.getData();
                for (BBADUnitData unit : list) {
                    if (1 == unit.isTop()) {
                        inside1Tops.add(unit);
                    } else {
                        inside1Randoms.add(unit);
                    }
                }
            }
            result = getCurrentTopsAdInside1();
            if (null == result) {
                result = getCurrentRandomsAdInside1();
            }
        }
        return result;
    }

    /**
     * 获取游戏内广告
     */
    private BBADUnitData getCurrentADDataInfix() {
        BBADGroupData agd = null;
        if (po != null) {
            agd = po.getInfix();
        }
        BBADUnitData result = null;
        if (null != agd && null != agd.getData() && agd.getData().size() > 0) {
            // Because the split runs only while both lists are empty, the lists keep the entries
            // of the first infix group even after a new response has replaced it in po. The group
            // check above still makes cleanAD yield null.
            if ((infixTops.size() == 0 && infixRandoms.size() == 0)) {
                ArrayList<BBADUnitData> list = agd.getData();
                for (BBADUnitData unit : list) {
                    if (1 == unit.isTop()) {
                        infixTops.add(unit);
                    } else {
                        infixRandoms.add(unit);
                    }
                }
            }

            result = getCurrentTopsAdInfix();
            if (null == result) {
                result = getCurrentRandomsAdInfix();
            }
        }
        return result;
    }

    /**
     * 获取关闭页广告数据
     */
    private BBADUnitData getCurrentADDataShutdown() {
        BBADGroupData agd = null;
        if (po != null) {
            agd = po.getShutdown();
        }
        BBADUnitData result = null;
        if (null != agd && null != agd.getData() && agd.getData().size() > 0) {
            // Shutdown entries are split the same way. The first non-top entry is chosen, because
            // the tops lookup returns null.
            if ((shutdownTops.size() == 0 && shutdownRandoms.size() == 0)) {
                ArrayList<BBADUnitData> list = agd.getData();
                for (BBADUnitData unit : list) {
                    if (1 == unit.isTop()) {
                        shutdownTops.add(unit);
                    } else {
                        shutdownRandoms.add(unit);
                    }
                }
            }

            result = getCurrentTopsAdShutdown();
            if (null == result) {
                result = getCurrentRandomsAdShutdown();
            }
        }
        return result;
    }

    private BBADUnitData getCurrentADDataStartup() {
        BBADGroupData agd = null;
        if (po != null) {
            agd = po.getStartup();
        }
        BBADUnitData result = null;
        if (null != agd && null != agd.getData() && agd.getData().size() > 0) {
            // Startup entries are split the same way. With entries [top, non-top A, non-top B] the
            // result is A on every call.
            if ((startupTops.size() == 0 && startupRandoms.size() == 0)) {
                ArrayList<BBADUnitData> list = agd.getData();
                for (BBADUnitData unit : list) {
                    if (1 == unit.isTop()) {
                        startupTops.add(unit);
                    } else {
                        startupRandoms.add(unit);
                    }
                }
            }
            result = getCurrentTopsAdStartup();
            if (null == result) {
                result = getCurrentRandomsAdStartup();
            }
        }
        return result;
    }

    private BBADUnitData getCurrentADDataVideo() {
        BBADGroupData agd = null;
        if (po != null) {
            agd = po.getVideo();
        }
        BBADUnitData result = null;
        if (null != agd && null != agd.getData() && agd.getData().size() > 0) {
            // Video entries are split the same way. playADVideo, getNextADDataVideo and
            // getADDataVideo therefore all land on the same first non-top entry.
            if ((videoTops.size() == 0 && videoRandoms.size() == 0)) {
                ArrayList<BBADUnitData> list = agd.getData();
                for (BBADUnitData unit : list) {
                    if (1 == unit.isTop()) {
                        videoTops.add(unit);
                    } else {
                        videoRandoms.add(unit);
                    }
                }
            }

            result = getCurrentTopsAdVideo();
            if (null == result) {
                result = getCurrentRandomsAdVideo();
            }
        }
        return result;
    }

    private BBADUnitData getCurrentTopsAdShutdown() {
        return null;
    }

    private BBADUnitData getCurrentTopsAdInside1() {
        return null;
    }

    private BBADUnitData getCurrentTopsAdStartup() {
        return null;
    }

    private BBADUnitData getCurrentTopsAdInfix() {
        return null;
    }

    private BBADUnitData getCurrentTopsAdVideo() {
        return null;
    }

    private BBADUnitData getCurrentRandomsAdShutdown() {
        // Reads index 0 without removing it, so repeated calls return the same entry. Empty or
        // null lists give null.
        BBADUnitData result = null;
        if (null != shutdownRandoms && shutdownRandoms.size() > 0) {
            result = shutdownRandoms.get(0);
        }
        return result;
    }

    private BBADUnitData getCurrentRandomsAdInside1() {
        BBADUnitData result = null;
        if (null != inside1Randoms && inside1Randoms.size() > 0) {
            result = inside1Randoms.get(0);
        }
        return result;
    }

    private BBADUnitData getCurrentRandomsAdStartup() {
        BBADUnitData result = null;
        if (null != startupRandoms && startupRandoms.size() > 0) {
            result = startupRandoms.get(0);
        }
        return result;
    }

    private BBADUnitData getCurrentRandomsAdInfix() {
        BBADUnitData result = null;
        if (null != infixRandoms && infixRandoms.size() > 0) {
            result = infixRandoms.get(0);
        }
        return result;
    }

    private BBADUnitData getCurrentRandomsAdVideo() {
        BBADUnitData result = null;
        if (null != videoRandoms && videoRandoms.size() > 0) {
            result = videoRandoms.get(0);
        }
        return result;
    }

    /* Video Ad For API */

    public void apiPlayVideo(final BBADUnitData ad) {
        // 统计模块
        BBUmengAnalytics.get().sendEvent("99514edd64d8458a8fd246cdc5685388", ad.getAdID());

        VideoAdActivity.gameActivity = App.get().mainActivity;

        // The kind passed is VIDEO, so the name test in isJalnorenAD always applies to ads
        // launched through this method.
        if (isJalnorenAD(ad, BBADSystem.AdType.VIDEO)) {
            apiPlayVideoJalnoren(ad);
        } else {
            apiPlayVideoThird(ad);
        }
    }

    /**
     * Only VIDEO is classified. For every other kind the result is false, which means not a
     * jalnoren ad.
     */
    private boolean isJalnorenAD(BBADUnitData ad, int kind) {
        boolean result = false;
        // ad and its name must be non-null. getName runs for every kind, and String.contains
        // throws NullPointerException for a null argument.
        String adname = ad.getName();
        switch (kind) {
            case BBADSystem.AdType.VIDEO:
                String youmi = supportedThird.get("video");
                // contains is a substring test against the configured text. A name of "YouMi" or
                // "You" counts as third party, while "Other" counts as a jalnoren ad. An empty name
                // is contained in any string, so it also counts as third party.
                if (!youmi.contains(adname)) {
                    result = true;
                }
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Records the ad as current, so getUnitDataCurrent returns it after the launch, and passes the
     * ad's fields to VideoAdActivity as Bundle extras.
     */
    private void apiPlayVideoJalnoren(BBADUnitData ad) {
        unitDataCurrent = ad;

        Intent intent = new Intent(App.get().mainActivity, VideoAdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("adid", ad.getAdID());
        bundle.putString("detailurl", ad.getDetailUrl());
        bundle.putString("exprosureurl", ad.getExposureUrl());
        bundle.putString("openurl", ad.getOpenUrl());
        bundle.putInt("opentype", ad.getOpenType());
        intent.putExtras(bundle);
        // 在新任务栈中启动
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        App.get().startActivity(intent);// 启动一个广告Activity
        // Per the Android API, the two arguments are the enter and exit animation resource ids
        // applied to the transition just started.
        App.get().mainActivity.overridePendingTransition(2131034122, 2131034123);
    }

    private void apiPlayVideoThird(final BBADUnitData ad) {
    }

    /**
     * 获取当前处于播放状态的广告数据模型(Only VIDEO)
     */
    public BBADUnitData getUnitDataCurrent() {
        // Besides video playback, this field is also updated by every non-shutdown
        // getCurrentADData call and by getNextADDataVideo.
        return unitDataCurrent;
    }

    /**
     * 播放结束时候记录播放的广告信息
     */
    public void recordDataADForAlive() {

    }

    /**
     * 获取保存的alive广告
     */
    public ArrayList<String> getAliveDataAd() throws Exception {
        // Reads every stored alive record, empties the file, and then sorts the records by install
        // state. Records whose app is still missing are written back for a later call, and
        // installed ones are returned. If any line is invalid, validAliveAdFile deletes the file
        // and returns null, so nothing is returned.
        ArrayList<String> aliveResult = new ArrayList<String>();
        if (isAliveAdFileExists()) {
            // 合法化数据-文件存在性
            ArrayList<String> result = validAliveAdFile();

            // 清空广告数据文件
            cleanAliveAdFile();

            // 检测过滤游戏安装情况
            if (null != result && result.size() > 0) {

                for (int i = 0; i < result.size(); i++) {
                    String r = result.get(i);
                    // A record without appkey throws JSONException out of this method after the
                    // file was already emptied.
                    String appkey = new JSONObject(r).getString("appkey");
                    boolean isInstalled = ApkUtil.isAppInstalled(appkey);
                    if (!isInstalled) {
                        // The record is encoded again and appended to the file emptied above, so
                        // it comes back on the next call.
                        writeAliveAdFile(r);
                    } else {
                        // The replacement is textual. It matches only the exact text
                        // "is_install":"0" with no spaces. For {"appkey":"com.a","is_install":"0"}
                        // with com.a installed, the returned text holds "is_install":"1".
                        r = r.replace("\"is_install\":\"0\"", "\"is_install\":\"1\"");
                        aliveResult.add(r);
                    }
                }
            }
        }
        return aliveResult;
    }

    /**
     * 播放结束行为
     */
    private void handleDataPush(long totalTime, long currentTime, long pauseTime, boolean isOpen, boolean isOver,
                                boolean isOffline) {
    }

    /**
     * 播放结束行为
     */
    private void handleDataPause(long totalTime, long currentTime, long pauseTime, boolean isOpen, boolean isOver,
                                 boolean isOffline) {
    }

    /**
     * 播放结束行为
     */
    private void handleDataTransition(long totalTime, long currentTime, long pauseTime, boolean isOpen, boolean isOver,
                                      boolean isOffline) {
    }

    /**
     * 播放结束行为
     */
    private void handleDataBanner(long totalTime, long currentTime, long pauseTime, boolean isOpen, boolean isOver,
                                  boolean isOffline) {
    }

    /**
     * 序列化广告
     */
    private void serializeAd(int kind, HashMap<String, String> data) {
        // Appends one ad record. validAdFile first deletes the file if any line fails to decode to
        // JSON. The file is then created if it is missing, and the map is serialized and appended
        // as one encoded line. An IOException from the existence checks is only printed.
        try {
            if (isAdFileExists()) {
                // 合法化广告数据
                validAdFile();
            }
            // This is checked a second time because validAdFile may have just deleted a dirty
            // file.
            if (!isAdFileExists()) {
                // 创建广告数据文件
                createAdFile();
            }
            // 转为JSON字符串
            String json = toJSON(data);
            // 保存编码后的广告数据
            writeAdFile(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 序列化广告 - alive
     */
    private void serializeAliveAd(int kind, HashMap<String, String> data) {
        // Same validate, create and append steps as serializeAd, run against the alive file.
        try {
            if (isAliveAdFileExists()) {
                // 合法化广告数据
                validAliveAdFile();
            }
            // Checked again because validAliveAdFile may have just deleted the file.
            if (!isAliveAdFileExists()) {
                // 创建广告数据文件
                createAliveAdFile();
            }
            // 转为JSON字符串
            String json = toJSON(data);
            // 保存编码后的广告数据
            writeAliveAdFile(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /******************* 基本功能 **********************/

    /**
     * 是否存在广告数据文件
     */
    private boolean isAdFileExists() throws IOException {
        return BBFileUtil.checkFileInSdcardDir(getAdFileName());
    }

    /**
     * alive是否存在广告数据文件
     */
    private boolean isAliveAdFileExists() throws IOException {
        return BBFileUtil.checkFileInSdcardDir(getAliveAdFileName());
    }


    /**
     * 合法化广告数据文件-逐行解码并校验是否为合法JSON，不合法则删除文件
     */
    private ArrayList<String> validAdFile() throws IOException {
        // Decodes each Base64 line, turns every '+' back into '_', and checks that the text is
        // JSON. One bad line marks the file dirty: the file is deleted and null is returned, which
        // also drops the valid lines read before it. A missing file also gives null. An exception
        // while reading is printed, and the lines decoded so far are returned.
        boolean isDirty = false;
        ArrayList<String> result = new ArrayList<String>();
        if (isAdFileExists()) {
            String path = getAdFilePath();
            File file = new File(path);
            try {
                @SuppressWarnings("unchecked")
                List<String> lines = (List<String>) BBFileUtil.readLines(file, "utf-8");
                if (lines != null && lines.size() > 0) {
                    for (int i = 0; i < lines.size(); i++) {
                        String line = lines.get(i);
                        // 解码ad
                        line = CodeC.decodeBase64(line).replace("+", "_");
                        if (!JsonUtil.check(line)) {
                            isDirty = true;
                            break;
                        } else {
                            result.add(line);
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (isDirty) {
                // 删除广告数据文件
                removeAdFile();
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 合法化广告数据文件-逐行解码并校验是否为合法JSON，不合法则删除文件
     */
    private ArrayList<String> validAliveAdFile() throws IOException {
        // Alive-file twin of validAdFile, with the same decoding, dirty rule and null results.
        // getAliveDataAd relies on it before emptying the file.
        boolean isDirty = false;
        ArrayList<String> result = new ArrayList<String>();
        if (isAliveAdFileExists()) {
            String path = getAliveAdFilePath();
            File file = new File(path);
            try {
                @SuppressWarnings("unchecked")
                List<String> lines = (List<String>) BBFileUtil.readLines(file, "utf-8");
                if (lines != null && lines.size() > 0) {
                    for (int i = 0; i < lines.size(); i++) {
                        String line = lines.get(i);
                        // 解码ad
                        line = CodeC.decodeBase64(line).replace("+", "_");
                        if (!JsonUtil.check(line)) {
                            isDirty = true;
                            break;
                        } else {
                            result.add(line);
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (isDirty) {
                // 删除广告数据文件
                removeAliveAdFile();
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 新建广告数据文件
     */
    private void createAdFile() {
        // Any exception from the creation is printed here and is not passed on to serializeAd.
        try {
            BBFileUtil.createFileToSdcardDir(App.get().mainActivity, getAdFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新建广告数据文件 - alive
     */
    private void createAliveAdFile() {
        try {
            BBFileUtil.createFileToSdcardDir(App.get().mainActivity, getAliveAdFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除广告文件
     */
    private void removeAdFile() {
        // Deletes the path that getAdFilePath also builds. validAdFile calls it when it finds a
        // dirty line.
        BBFileUtil.deleteFile(SDCardUtil.getSDPATH() + getAdFileName());
    }

    /**
     * 删除广告文件
     */
    private void removeAliveAdFile() {
        BBFileUtil.deleteFile(SDCardUtil.getSDPATH() + getAliveAdFileName());
    }

    /**
     * Relative name under the SD path. Both data files sit in the same folder.
     */
    private String getAdFileName() {
        return "com.sinyee.jalnoren/b_a";
    }

    private String getAliveAdFileName() {
        return "com.sinyee.jalnoren/b_al";
    }

    /**
     * 写入广告信息
     */
    private void writeAdFile(String data) {
        // 编码ad（每行Base64编码）
        String tmp = CodeC.encodeBase64(data.replace("_", "+"));
        // Stores one record per line. Underscores become '+' before Base64, and the encoded text
        // is trimmed and stripped of newlines so the record fills exactly one line, which the
        // line-by-line reader in validAdFile needs. For {"a_b":"1"} the stored line is the
        // encoding of {"a+b":"1"}. The whole file is read, the line is appended, and all lines are
        // written back. An IOException is printed and the record is dropped.
        String path = getAdFilePath();
        String result = StringUtils.replace(tmp.trim(), "\n", "");
        // 向广告数据文件中写入数据
        File file = new File(path);
        try {
            @SuppressWarnings("unchecked")
            List<String> lines = (List<String>) BBFileUtil.readLines(file, "utf-8");
            lines.add(result);
            BBFileUtil.writeLines(file, "utf-8", lines);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入广告信息 - alive
     */
    private void writeAliveAdFile(String data) {
        // 编码ad（每行Base64编码）
        String tmp = CodeC.encodeBase64(data.replace("_", "+"));
        // Alive-file twin of writeAdFile. getAliveDataAd uses it to put back records whose app is
        // not installed yet.
        String path = getAliveAdFilePath();
        String result = StringUtils.replace(tmp.trim(), "\n", "");
        // 向广告数据文件中写入数据
        File file = new File(path);
        try {
            @SuppressWarnings("unchecked")
            List<String> lines = (List<String>) BBFileUtil.readLines(file, "utf-8");
            lines.add(result);
            BBFileUtil.writeLines(file, "utf-8", lines);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空广告信息
     */
    private void cleanAdFile() {
        // Overwrites the contents with empty text and keeps the file, unlike removeAdFile, which
        // deletes it.
        String path = getAdFilePath();
        File file = new File(path);
        try {
            BBFileUtil.writeStringToFile(file, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空广告信息 - alive
     */
    private void cleanAliveAdFile() {
        String path = getAliveAdFilePath();
        File file = new File(path);
        try {
            BBFileUtil.writeStringToFile(file, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getAdFilePath() {
        return SDCardUtil.getSDPATH() + getAdFileName();
    }

    private String getAliveAdFilePath() {
        return SDCardUtil.getSDPATH() + getAliveAdFileName();
    }

    private String toJSON(HashMap<String, String> data) {
        String result = JsonUtil.hashMapToJson(data);
        return result;
    }

    /**
     * Non-null data counts as present even when the list is empty. cleanAD is what turns this
     * false.
     */
    private boolean hasADInSide3() {
        boolean result = false;
        if (po != null && po.getInside3().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADInSide2() {
        boolean result = false;
        if (po != null && po.getInside2().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADInSide1() {
        boolean result = false;
        if (po != null && po.getInside1().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADInfix() {
        boolean result = false;
        if (po != null && po.getInfix().getData() != null) {
            result = true;
        }
        return result;
    }

    /**
     * Unlike the other checks, this one also tests the group for null and requires at least one
     * entry.
     */
    private boolean hasADVideo() {
        boolean result = false;
        if (po != null && po.getVideo() != null && po.getVideo().getData() != null && po.getVideo().getData().size() > 0) {
            result = true;
        }
        return result;
    }

    private boolean hasADBanner() {
        boolean result = false;
        if (po != null && po.getBanner().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADPush() {
        boolean result = false;
        if (po != null && po.getPush().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADPause() {
        boolean result = false;
        if (po != null && po.getPause().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADTransition() {
        boolean result = false;
        if (po != null && po.getTransition().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADShutdown() {
        boolean result = false;
        if (po != null && po.getShutdown().getData() != null) {
            result = true;
        }
        return result;
    }

    private boolean hasADStartup() {
        boolean result = false;
        if (po != null && po.getStartup().getData() != null) {
            result = true;
        }
        return result;
    }

    private void playADInSide3() {
    }

    private void playADInSide2() {
    }

    private void playADInSide1() {
    }

    private void playADInfix() {
    }

    private void playADBanner() {
    }

    private void playADPush() {
    }

    private void playADPause() {
    }

    private void playADTransition() {
    }

    private void playADShutdown() {
    }

    private void playADStartup() {
    }

    /**
     * The only playback handler with a body. It takes the current video entry and hands it to
     * apiPlayVideo. When there is no entry nothing launches, and the status set by playAD stays
     * PLAYING.
     */
    private void playADVideo() {
        BBADUnitData ad = getCurrentADDataVideo();
        if (null != ad) {
            apiPlayVideo(ad);
        }
    }

    private void stopADInSide3() {
    }

    private void stopADInSide2() {
    }

    private void stopADInSide1() {
    }

    private void stopADInfix() {
    }

    private void stopADVideo() {
    }

    private void stopADBanner() {
    }

    private void stopADPush() {
    }

    private void stopADPause() {
    }

    private void stopADTransition() {
    }

    private void stopADShutdown() {
    }

    private void stopADStartup() {
    }

    private void resumeADInSide3() {
    }

    private void resumeADInSide2() {
    }

    private void resumeADInSide1() {
    }

    private void resumeADInfix() {
    }

    private void resumeADVideo() {
    }

    private void resumeADBanner() {
    }

    private void resumeADPush() {
    }

    private void resumeADPause() {
    }

    private void resumeADTransition() {
    }

    private void resumeADShutdown() {
    }

    private void resumeADStartup() {
    }

    private void pauseADInSide3() {
    }

    private void pauseADInSide2() {
    }

    private void pauseADInSide1() {
    }

    private void pauseADInfix() {
    }

    private void pauseADVideo() {
    }

    private void pauseADBanner() {
    }

    private void pauseADPush() {
    }

    private void pauseADPause() {
    }

    private void pauseADTransition() {
    }

    private void pauseADShutdown() {
    }

    private void pauseADStartup() {
    }

    private String getADDataPush() {
        // Each of these getters selects through getCurrentADData, which also updates
        // unitDataCurrent, and lets the kind's Bo class turn the entry into the returned text.
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.PUSH);
        String result = BBADPushBo.getADData(au);
        return result;
    }

    private String getADDataPause() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.PAUSE);
        String result = BBADPauseBo.getADData(au);
        return result;
    }

    private String getADDataTransition() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.TRANSITION);
        String result = BBADTransitionBo.getADData(au);
        return result;
    }

    private String getADDataVideo() {
        // Video data comes from the same first-random selection that playADVideo uses.
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.VIDEO);
        String result = BBADVideoBo.getADData(au);
        return result;
    }

    private String getADDataBanner() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.BANNER);
        String result = BBADBannerBo.getADData(au);
        return result;
    }

    /**
     * Builds the web-source text from the same first banner entry that getADDataBanner uses.
     * addBBBanner calls both, one after the other.
     */
    public String getADData4WebSource() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.BANNER);
        String result = BBADBannerBo.getADData4WebSource(au);
        return result;
    }

    private String getADDataInSide3() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.INSIDE_3);
        String result = BBADInside3Bo.getADData(au);
        return result;
    }

    private String getADDataInSide2() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.INSIDE_2);
        String result = BBADInside2Bo.getADData(au);
        return result;
    }

    /**
     * Exceptions from BBADInside1Bo are printed and leave the empty string. That differs from the
     * "{}" that other callers in this class test for.
     */
    private String getADDataInSide1() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.INSIDE_1);
        String result = "";
        try {
            result = BBADInside1Bo.getADData(App.get().mainActivity, au);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Either branch asks BBADInfixBo for the JSON, passing au even when it is null, and sends the
     * exposure URLs unless the result is the literal "{}". If the result is not JSON or has no
     * exprosureUrl, the exception is caught after result was set, so the text is still returned.
     */
    private String getADDataInfix() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.INFIX);

        String result = "";
        if (null != au) {
            try {

                result = BBADInfixBo.getADData(App.get().mainActivity, au);
                if (!"{}".equals(result)) {
                    JSONObject jResult = new JSONObject(result);

                    // 发送曝光地址
                    sendExprosureUrl4Infix(jResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                result = BBADInfixBo.getADData(App.get().mainActivity, au);
                if (!"{}".equals(result)) {
                    JSONObject jResult = new JSONObject(result);

                    // 发送曝光地址
                    sendExprosureUrl4Infix(jResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Builds the shutdown JSON from the separately tracked shutdown entry and sends its exposure
     * URLs. Failures are printed, and whatever text was built is still returned.
     */
    private String getADDataShutdown() {
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.SHUTDOWN);

        String result = "";
        try {
            result = BBADShutdownBo.getADData(App.get().mainActivity, au);
            if (!"{}".equals(result)) {
                JSONObject jResult = new JSONObject(result);

                // 发送曝光地址
                sendExprosureUrl(jResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取开机广告信息
     */
    private String getADDataStartup() {
        // HAOYE entries take a short path: a fixed {"adname":"haoye"} is returned and the entry's
        // text source goes to HaoyeADSystem.addStartup, with no analytics or exposure call. Any
        // other material type, or no entry at all, goes through BBADStartupBo. A non-"{}" result
        // has its adID reported, with "(offline)" appended when the network is down, so 57 becomes
        // 57(offline), and its exposure URLs sent.
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.STARTUP);
        String result = "";

        if (null != au) {
            // 区分好爷第三方广告
            if (au.getMaterialType() != MaterialType.HAOYE) {
                try {
                    result = BBADStartupBo.getADData(App.get().mainActivity, au);
                    if (!"{}".equals(result)) {
                        JSONObject jResult = new JSONObject(result);

                        // 宝宝巴士广告显示
                        String adid = jResult.getString("adID");
                        adid = NetUtil.get().isNetActive() ? adid : adid + "(offline)";
                        BBUmengAnalytics.get().sendEvent("22d969b26d85896ca5e501ecae0d4431", adid);
                        // 发送曝光地址
                        sendExprosureUrl(jResult);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (au.getMaterialType() == MaterialType.HAOYE) {
                result = "{\"adname\":\"haoye\"}";
                String url = au.getTextSource();
                HaoyeADSystem.getInstance().addStartup(url);
                return result;
            }
        } else {
            // 开始准备数据开始广告
            try {
                result = BBADStartupBo.getADData(App.get().mainActivity, au);
                if (!"{}".equals(result)) {
                    JSONObject jResult = new JSONObject(result);

                    // 宝宝巴士广告显示
                    String adid = jResult.getString("adID");
                    adid = NetUtil.get().isNetActive() ? adid : adid + "(offline)";
                    BBUmengAnalytics.get().sendEvent("22d969b26d85896ca5e501ecae0d4431", adid);
                    // 发送曝光地址
                    sendExprosureUrl(jResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reads exprosureUrl as text and parses it as a JSON array of addresses. Each non-empty
     * address gets a GET whose result is ignored, and only a failed GET is followed by a POST with
     * no parameters to the same address. For ["u1","","u2"] two GETs go out and the empty entry is
     * skipped. A missing key or text that is not an array throws JSONException to the caller.
     */
    private void sendExprosureUrl(JSONObject jResult) throws JSONException {
        String urls = jResult.getString("exprosureUrl");
        if (null != urls && !"".equals(urls)) {
            JSONArray urlsJsonArray = new JSONArray(urls);
            exprosureUrlStr = "";
            for (int i = 0; i < urlsJsonArray.length(); i++) {
                exprosureUrlStr = urlsJsonArray.getString(i);
                // The fallback POST goes to this address, not to the one the field holds later.
                final String url = exprosureUrlStr;
                if (null != exprosureUrlStr && !"".equals(exprosureUrlStr)) {
                    NetUtil.get().volleyGet(App.get().mainActivity, exprosureUrlStr, new Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                        }
                    }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 错误时启动备用方案
                            NetUtil.get().volleyPost(App.get().mainActivity, url, null, new Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                }
                            }, new ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Banner twin of sendExprosureUrl, called from addBBBanner. It writes only
     * exprosureUrlStr4Banner.
     */
    private void sendExprosureUrl4Banner(JSONObject jResult) throws JSONException {
        String urls = jResult.getString("exprosureUrl");
        if (null != urls && !"".equals(urls)) {
            JSONArray urlsJsonArray = new JSONArray(urls);
            exprosureUrlStr4Banner = "";
            for (int i = 0; i < urlsJsonArray.length(); i++) {
                exprosureUrlStr4Banner = urlsJsonArray.getString(i);
                // The fallback POST goes to this address, not to the one the field holds later.
                final String url = exprosureUrlStr4Banner;
                if (null != exprosureUrlStr4Banner && !"".equals(exprosureUrlStr4Banner)) {
                    NetUtil.get().volleyGet(App.get().mainActivity, exprosureUrlStr4Banner, new Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                        }
                    }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 错误时启动备用方案
                            NetUtil.get().volleyPost(App.get().mainActivity, url, null, new Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                }
                            }, new ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Infix twin of sendExprosureUrl, called from getADDataInfix. It writes only
     * exprosureUrlStr4Infix.
     */
    private void sendExprosureUrl4Infix(JSONObject jResult) throws JSONException {
        String urls = jResult.getString("exprosureUrl");
        if (null != urls && !"".equals(urls)) {
            JSONArray urlsJsonArray = new JSONArray(urls);
            exprosureUrlStr4Infix = "";

            for (int i = 0; i < urlsJsonArray.length(); i++) {
                exprosureUrlStr4Infix = urlsJsonArray.getString(i);
                // The fallback POST goes to this address, not to the one the field holds later.
                final String url = exprosureUrlStr4Infix;
                if (null != exprosureUrlStr4Infix && !"".equals(exprosureUrlStr4Infix)) {
                    NetUtil.get().volleyGet(App.get().mainActivity, exprosureUrlStr4Infix, new Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                        }
                    }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 错误时启动备用方案
                            NetUtil.get().volleyPost(App.get().mainActivity, url, null, new Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                }
                            }, new ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * 添加宝宝Banner广告
     *
     * @param layout 传入底部布局ID
     */
    public void addBannerAd(Integer layout) {
        // Routes by the first banner entry's material type. JALNOREN_H5 builds the in-app banner
        // and HAOYE hands the layout to HaoyeADSystem. Any other type, or no entry, shows nothing.
        BBADUnitData au = getCurrentADData(BBADSystem.AdType.BANNER);
        if (null != au) {
            // 区分宝宝巴士H5广告与好爷广告
            if (au.getMaterialType() == MaterialType.JALNOREN_H5) {
                addBBBanner(layout);
            } else if (au.getMaterialType() == MaterialType.HAOYE) {
                HaoyeADSystem.getInstance().addBanner(layout);
            }
        }
    }

    /**
     * 添加宝宝巴士Banner
     *
     * @param layout 传入底部布局ID
     */
    public void addBBBanner(final Integer layout) {
        // Runs on the UI thread because it creates or shows a view. Banner data is built, and "{}"
        // means no ad. Otherwise the ad id is read, the web-source text is fetched and the
        // exposure URLs are sent. The view is created and loaded only once, and later calls just
        // make it visible again with its first parameters. The request event goes out on every
        // run, with an empty id when there is no ad or adID is missing.
        App.get().mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String adid = "";
                // 得到广告数据
                String result = getADData(BBADSystem.AdType.BANNER);
                // 是否有广告
                if (!"{}".equals(result)) {
                    try {
                        //数据转换
                        JSONObject jResult = new JSONObject(result);
                        adid = jResult.getString("adID");
                        // 得到宝宝巴士广告H5链接
                        String h5Date = getADData4WebSource();

                        // 发送曝光地址
                        sendExprosureUrl4Banner(jResult);

                        // 如果为空创建实例，不为空则继续使用
                        if (mBBBannerView == null) {
                            mBBBannerView = new BBBannerAdview(App.get().mainActivity);
                            mBBBannerView.setParams(result, adid, h5Date, layout);
                            mBBBannerView.loadAd();
                            // 发送统计
                            BBUmengAnalytics.get().sendEvent("8194807cf1cf4796bfd4683b220f3ba5", adid);
                        } else {
                            mBBBannerView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 统计请求
                BBUmengAnalytics.get().sendEvent("a8681ea418c24f32895dae63e9dd614f", adid);
            }
        });

    }

    /**
     * 移除宝宝巴士Banner
     */
    public void removeBBBanner() {
        // Hides the view instead of removing it, so the next addBBBanner only makes it visible
        // again.
        App.get().mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBBBannerView != null) {
                    mBBBannerView.setVisibility(View.GONE);
                }
            }
        });
    }

}
