/*
 * Finds the image for an ad unit in a per-ad folder cache on external storage, or downloads it,
 * and keeps the last usable ad description in the key chain. getADData looks for the unit's image;
 * when it finds one it builds a JSON description, returns it and stores it on a background thread.
 * When the image is missing, getADData starts a background download and returns the stored history
 * instead. handlerLoading checks the folder, downloads through handlerDownload and then prunes old
 * ad folders; handlerDownload stores the new description once the file is in place. The static
 * fields are rewritten on every getADData call, so they hold only the latest call's values.
 */
package com.jalnoren.plugin.babybusad.logic.bo;

import android.app.Activity;

import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.logic.BBADUnitData;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.CodeC;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :公共逻辑层（插屏广告）
 */
public class BBADInfixBo extends BBADBaseBo {
    /**
     * Holds the image base name of the latest getADData call; handlerLoading and handlerDownload
     * work on their own local copies instead.
     */
    private static String timestamp = "img";
    private static String kc_img = "cbbpblb_bo_3";//图片存储KeyChain键值
    /**
     * Key for descriptions of units whose id is not "0"; kc_img holds the ones with id "0", and
     * readKcResult tries this key first.
     */
    private static String kc_img_app = kc_img + PluginJalnorenAd.AD_APPKEY;//图片存储KeyChain键值（appkey）
    //json处理相关
    private static String appKey;
    private static String appName;
    private static String appLink;
    private static String appImagePath;
    private static String umKey;
    private static String exprosureUrl = "";//默认广告曝光监测url
    private static int openType;

    /**
     * Holds the latest unit's id; "0" selects the plain folder and key, and any other value
     * selects the app-key folder and key.
     */
    private static String adId = "-1";
    private static String result = "{}";//结果字符串变量
    private static BBADUnitData mBBADUnitData = null;//返回解析值的广告实体类

    private static String folderPath = "";//当前文件夹

    /**
     * 自行处理KeyChain存储（仅单张图片）
     * 处理逻辑：先通过adData获取远程是否有新广告
     * ，如果有则下载，如果已有读已有，如果前次有存储，则判断是否内部已安装相关app如果安装了则不再读取
     */
    public static String getADData(final Activity act,
                                   final BBADUnitData m_BBADUnitData) throws Exception {
        mBBADUnitData = m_BBADUnitData;
        // Reset on each call so that a description from an earlier call is never returned when
        // this unit has no local image.
        result = "{}";
        // A null unit or material type 2 skips both lookup and download, so result stays empty and
        // the stored history is returned.
        if (mBBADUnitData != null && mBBADUnitData.getMaterialType() != 2) {//如果广告数据存在且素材类型不为2
            adId = mBBADUnitData.getAdID();
            final String url = mBBADUnitData.getUrl();
            appKey = mBBADUnitData.getAppKey();
            timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            //广告素材路径
            folderPath = PluginJalnorenAd.AD_FOLDER_INFIX;
            if (!adId.equals("0")) {
                folderPath = PluginJalnorenAd.AD_FOLDER_INFIX_APPKEY;
            }
            //该文件夹已存在则返回其下位图
            if (BBFileUtil.checkFileInSdcardDir(folderPath + "a_" + adId + "/" + timestamp + ".png")) {
                appName = mBBADUnitData.getAppName();
                appLink = mBBADUnitData.getOpenUrl();
                appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".png";
                umKey = mBBADUnitData.getUmKey();
                // An empty exposure value becomes "[]" so the raw insertion below still gives a
                // JSON array; a non-empty value is inserted unquoted and must already be valid
                // JSON.
                exprosureUrl = mBBADUnitData.getExposureUrl().trim();
                if (exprosureUrl == null || "".equals(exprosureUrl)) {
                    exprosureUrl = "[]";
                }
                openType = mBBADUnitData.getOpenType();
                // The app name and link are quoted as JSON strings; the other fields are inserted
                // as they are.
                result = "{\"appKey\":\"" + appKey
                        + "\",\"appName\":" + JSONObject.quote(appName)
                        + ",\"appLink\":" + JSONObject.quote(appLink)
                        + ",\"appImagePath\":\"" + appImagePath
                        + "\",\"umKey\":\"" + umKey
                        + "\",\"exprosureUrl\":" + exprosureUrl
                        + ",\"openType\":\"" + openType
                        + "\",\"adID\":\"" + adId
                        + "\"}";
            } else if (BBFileUtil.checkFileInSdcardDir(folderPath + "a_" + adId + "/" + timestamp + ".jpg")) {//存在该广告数据则直接返回
                appName = mBBADUnitData.getAppName();
                appLink = mBBADUnitData.getOpenUrl();
                appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".jpg";
                umKey = mBBADUnitData.getUmKey();
                exprosureUrl = mBBADUnitData.getExposureUrl().trim();
                if (exprosureUrl == null || "".equals(exprosureUrl)) {
                    exprosureUrl = "[]";
                }
                openType = mBBADUnitData.getOpenType();
                result = "{\"appKey\":\"" + appKey
                        + "\",\"appName\":" + JSONObject.quote(appName)
                        + ",\"appLink\":" + JSONObject.quote(appLink)
                        + ",\"appImagePath\":\"" + appImagePath
                        + "\",\"umKey\":\"" + umKey
                        + "\",\"exprosureUrl\":" + exprosureUrl
                        + ",\"openType\":\"" + openType
                        + "\",\"adID\":\"" + adId
                        + "\"}";
            } else {//异步下载资源文件
                //不返回
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception here, including the invalid-id
                            // IllegalArgumentException and download failures, ends only this
                            // thread. The caller has already returned. The unit is handed on, so a
                            // later call that changes the static fields leaves this download as it is.
                            handlerLoading(act, m_BBADUnitData, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        // An empty result means this unit has no local image, so the last stored description is
        // returned if still usable; a non-empty one is stored in the background and returned at
        // once.
        if (result != null && "{}".equals(result)) {//若result中无结果，则取历史点作为结果
            result = readKcResult(act);
        } else if (result != null && !"{}".equals(result)) {
            writeKcResult(result);
        }
        return result;
    }

    //如果有历史落点图片，则，判断该图片对应app是否安装，若已安装不再读取，若未安装但有图片则显示
    private static String readKcResult(Activity act) throws JSONException, IOException {
        // The app-key entry wins over the plain one; the plain entry is read only when the app-key
        // entry is null or empty.
        String deValue = KeyChainUtil.get().getKeyChain(kc_img_app);//先取得appkey关联
        if (deValue == null || "".equals(deValue)) {
            deValue = KeyChainUtil.get().getKeyChain(kc_img);//再取得原生
        }
        //如果有历史值，则判读是否已经安装对应的app，如果安装，则不再返回结果
        if (deValue != null && !"".equals(deValue)) {
            // A stored value lacking appKey or appImagePath makes getString throw a JSONException,
            // which propagates out of getADData.
            JSONObject valueJson = new JSONObject(deValue);
            String appkey = valueJson.getString("appKey");
            String appimagepath = valueJson.getString("appImagePath");
            boolean result = SDCardUtil.checkFileExist(appimagepath);
            boolean isInstalled = ApkUtil.isAppInstalled(appkey);
            //有安装或者，没找到文件
            if (isInstalled || result == false) {
                deValue = "{}";
            }
        } else {
            deValue = "{}";
        }
        return deValue;
    }

    //异步将当前广告信息写入KeyChain
    private static void writeKcResult(final String value) throws Exception {
        // The write runs on its own thread, so getADData returns before the key chain is updated
        // and an immediate read may still see the previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored JSON is made from value, so a later call that changes the static
                // fields before this thread runs does not change what is stored.
                if (value != null && !"".equals(value)) {
                    try {
                        // The codec's shared static key field is assigned before encode is called,
                        // on every write.
                        CodeC.sk = "CODEC_SECRET_KEY";
                        JSONObject stored = new JSONObject(value);
                        String umKey = stored.optString("umKey");
                        String adId = stored.getString("adID");
                        String deumKey = "";
                        // A missing or empty umKey is stored as an empty string rather than
                        // encoded.
                        if (umKey != null && !"".equals(umKey)) {
                            deumKey = CodeC.encode(umKey);
                        }
                        String result = stored.put("umKey", deumKey).toString();
                        // The slot is chosen by the adID inside value: id "0" goes to the plain
                        // key and every other id to the app-key one, which readKcResult reads
                        // first.
                        if (!adId.equals("0")) {
                            KeyChainUtil.get().setKeyChain(kc_img_app, result);
                        } else {
                            KeyChainUtil.get().setKeyChain(kc_img, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    //检查对应KeyChain存储下来的UI落点图片是否存在
    private static boolean checkKcResultEnable(Activity act, String data) {
        try {
            // Returns true only when data parses as JSON with an appImagePath whose file exists;
            // malformed JSON or a missing field gives false.
            JSONObject jo = new JSONObject(data);
            String path = jo.getString("appImagePath");
            if (SDCardUtil.checkFileExist(path)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;

    }

    private void writeAdData(String adID) {
        //图片类型无需其他操作直接返回
    }

    /**
     * !!<处理下载>
     * <p>
     * 资源下载至sdcard临时文件夹 借助mBBADUnitData 进行KeyChain读写，方便获取open地址
     */
    private static void handlerLoading(Activity act, BBADUnitData mBBADUnitData, String url) throws Exception {
        String adID = mBBADUnitData.getAdID();
        String timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        if (adID != null && !"".equals(adID)) {
            // Each "a_" in the id is removed and a single prefix is added back below, so "7" and
            // "a_7" both map to folder "a_7".
            adID = adID.replace("a_", "");
        }
        //图片落地
        String folderPath = PluginJalnorenAd.AD_FOLDER_INFIX;
        if (!adID.equals("0")) {
            folderPath = PluginJalnorenAd.AD_FOLDER_INFIX_APPKEY;
        }
        adID = "a_" + adID;
        // Canonical paths are compared, so an id such as "/../../x" that leads outside the ad
        // folder is rejected before any folder is created or anything is downloaded.
        if (!isInsideFolder(new File(SDCardUtil.getSDPATH() + folderPath),
                new File(SDCardUtil.getSDPATH() + folderPath + adID))) {
            throw new IllegalArgumentException("Invalid ad id: " + adID);
        }
        if (!BBFileUtil.checkFileInSdcardDir(folderPath)) {
            BBFileUtil.createFileToSdcardDir(act, folderPath);
        }
        File mdir = new File(SDCardUtil.getSDPATH() + folderPath);
        // One pass over the folder counts the "a_" entries, notes whether this ad's folder exists
        // and finds the smallest other number; e.g. a_3, a_7, a_9 with this ad at a_7 gives a
        // count of 3 and a minimum of 3.
        String[] firs = mdir.list();
        int minAdID = 0;
        int firsCount = 0;
        boolean createDirTag = false;//是否已有该广告文件夹
        if (firs != null && firs.length > 0) {//有内容
            for (int i = 0; i < firs.length; i++) {
                String index = firs[i];
                if (index.startsWith("a_")) {
                    firsCount++;//计算当前存储文件夹下广告数量
                    if (adID.equals(index)) {//找找有没有当前文件夹
                        createDirTag = true;
                        // This ad's own folder is never the one pruned below.
                        continue;
                    }
                    // Every other "a_" entry needs a number after its first underscore; a name
                    // like "a_x" throws NumberFormatException and ends the thread before anything
                    // is downloaded.
                    int currentId = Integer.parseInt(index.split("_")[1]);//取得编号
                    // Zero doubles as "not yet set", so the first numbered folder seeds the
                    // minimum.
                    if (minAdID == 0) {//当前minAdID为空，直接赋值
                        minAdID = currentId;
                    }
                    if (minAdID > currentId) {//否则和minAdID比较，若小则赋予新minAdId
                        minAdID = currentId;
                    }
                }
            }
        }
        if (!createDirTag) {//需要创建新广告文件夹
            BBFileUtil.createFileToSdcardDir(act, folderPath + adID + "/");
        }
        String endStr = ".png";
        // A URL not ending in ".jpg" is saved under a ".png" name, one of the two names getADData
        // checks.
        if (url.endsWith(".jpg")) {
            endStr = ".jpg";
        }
        //下载
        handlerDownload(url, SDCardUtil.getSDPATH() + folderPath + adID + "/" + timestamp + endStr, mBBADUnitData, timestamp);
        // Pruning runs after the download and uses the pre-download count. With a pool size of 5
        // and 6 existing folders, the lowest-numbered one other than this ad's is removed.
        if (firsCount > PluginJalnorenAd.AD_BUFFER_POOL_SIZE) {//落地图片池超过AD_BUFFER_POOL_SIZE，则删除编号最小的一个文件夹
            String dirPath = SDCardUtil.getSDPATH() + folderPath + "a_" + minAdID + "/";
            BBFileUtil.deleteDirectory(new File(dirPath));
        }
    }

    //判断目标路径是否位于指定文件夹之内
    private static boolean isInsideFolder(File base, File target) throws IOException {
        // The separator is appended so that a sibling such as "ad2" next to base "ad" does not
        // count as inside; the base folder itself also fails, since its canonical path lacks the
        // trailing separator.
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    //处理下载，写入落点
    private static void handlerDownload(String url, String path, BBADUnitData mBBADUnitData, String timestamp) throws Exception {
        String adId = mBBADUnitData.getAdID();
        String endStr = ".png";
        if (path.endsWith(".jpg")) {
            endStr = ".jpg";
        }
        // The copy goes to a ".temp" name beside the target, e.g. ".../a_7/12345.png" becomes
        // ".../a_7/12345.temp", and is renamed only after copyURLToFile returns.
        String croppath = path.replace("/" + timestamp + endStr, "/" + timestamp + ".temp");
        final File pathCheck = new File(croppath);
        BBFileUtil.copyURLToFile(new URL(url), pathCheck);
        pathCheck.renameTo(new File(path));
        //统计广告下载状态
        String key = "985b2b813cb44c8bab72437434fac2f6";
        if (!"".equals(adId)) {
            // The event carries the unit's id, not the prefixed folder name.
            BBUmengAnalytics.get().sendEvent(key, adId);
        }

        //再处理KeyChain替换 (this download's own unit and file, not the static fields)
        String appKey = mBBADUnitData.getAppKey();
        String appName = mBBADUnitData.getAppName();
        String appLink = mBBADUnitData.getOpenUrl();
        String appImagePath = path;
        String umKey = mBBADUnitData.getUmKey();
        String exprosureUrl = mBBADUnitData.getExposureUrl().trim();
        if (exprosureUrl == null || "".equals(exprosureUrl)) {
            exprosureUrl = "[]";
        }
        int openType = mBBADUnitData.getOpenType();
        // This uses the same JSON layout as getADData but is built from this unit and the final
        // path, so the finished download is stored as history even if getADData has since moved on
        // to another unit.
        String result = "{\"appKey\":\"" + appKey
                + "\",\"appName\":" + JSONObject.quote(appName)
                + ",\"appLink\":" + JSONObject.quote(appLink)
                + ",\"appImagePath\":\"" + appImagePath
                + "\",\"umKey\":\"" + umKey
                + "\",\"exprosureUrl\":" + exprosureUrl
                + ",\"openType\":\"" + openType
                + "\",\"adID\":\"" + adId
                + "\"}";
        if (result != null && !"{}".equals(result)) {
            writeKcResult(result);
        }
    }

}
