/*
 * Picks the image for an ad unit from a per-ad folder cache on external storage, or downloads it,
 * and keeps the last usable ad description in the key chain. getADData accepts any non-null unit
 * and returns a JSON description when the PNG or JPG is already present, storing it in the
 * background. Otherwise it starts handlerLoading on a new thread and answers with the stored
 * history from readKcResult. handlerLoading checks the target folder, counts the cached ad
 * folders, downloads through handlerDownload and then removes the lowest-numbered folder when the
 * count is over the pool size. The static fields are shared by all calls and keep only the latest
 * call's data.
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
 * Description :关闭引导
 */
public class BBADShutdownBo extends BBADBaseBo {
    /**
     * Base name of the latest unit's image URL; the download path keeps its own local copy, so
     * changing this field does not affect a running download.
     */
    private static String timestamp = "img";
    private static String kc_img = "cbbpblb_bo_2";//图片存储KeyChain键值
    /**
     * Key for units whose id is not "0"; readKcResult reads it before the plain kc_img key.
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
     * Latest unit id; "0" selects the plain folder and key, and any other id selects the app-key
     * folder and key.
     */
    private static String adId = "0";
    private static String result = "{}";//结果字符串变量
    private static BBADUnitData mBBADUnitData = null;//返回解析值的广告实体类

    private static String folderPath = "";//当前文件夹

    //获取是否有远程数据，如果有标识进行读取处理
    public static String getADData(final Activity act, final BBADUnitData m_BBADUnitData) throws Exception {

        mBBADUnitData = m_BBADUnitData;
        // Cleared first so that a missing image for this unit yields history, not the previous
        // call's description.
        result = "{}";
        // Unlike a material-type filter, any non-null unit is looked up here; a null unit goes
        // straight to history.
        if (mBBADUnitData != null) {//如果广告数据存在
            adId = mBBADUnitData.getAdID();
            final String url = mBBADUnitData.getUrl();
            appKey = mBBADUnitData.getAppKey();
            // The base name is the text between the last "/" and the last ".", e.g.
            // ".../p/888.jpg" gives "888"; a URL with no dot after the last slash throws from
            // substring.
            timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            //广告素材路径
            folderPath = PluginJalnorenAd.AD_FOLDER_SHUTDOWN;
            if (!adId.equals("0")) {
                folderPath = PluginJalnorenAd.AD_FOLDER_SHUTDOWN_APPKEY;
            }
            //该文件夹已存在则返回其下位图
            if (BBFileUtil.checkFileInSdcardDir(folderPath + "a_" + adId + "/" + timestamp + ".png")) {
                appName = mBBADUnitData.getAppName();
                appLink = mBBADUnitData.getOpenUrl();
                appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".png";
                umKey = mBBADUnitData.getUmKey();
                // A blank exposure value is replaced by "[]" because it is inserted into the JSON
                // unquoted; any other value must already be a JSON value.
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

                // The download thread reports nothing back to this call; a later getADData call
                // sees the file once it is renamed into place.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Failures, including a rejected id, end only this thread. getADData
                            // has already returned history for this call. The unit is handed on, so
                            // a later call that changes the static fields leaves this download as it is.
                            handlerLoading(act, m_BBADUnitData, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
        // "{}" means no local image, so history is read; a built description is saved
        // asynchronously and returned unchanged.
        if (result != null && "{}".equals(result)) {//若result中无结果，则取历史点作为结果
            result = readKcResult(act);
        } else if (result != null && !"{}".equals(result)) {
            writeKcResult(result);
        }
        return result;
    }

    //如果有历史落点图片，则，判断该图片对应app是否安装，若已安装不再读取，若未安装但有图片则显示
    private static String readKcResult(Activity act) throws JSONException {
        // The app-key entry is preferred; the plain entry is read only when the app-key entry is
        // null or empty.
        String deValue = KeyChainUtil.get().getKeyChain(kc_img_app);
        if (deValue == null || "".equals(deValue)) {
            deValue = KeyChainUtil.get().getKeyChain(kc_img);
        }
        if (deValue != null && !"".equals(deValue)) {
            // A stored value missing appKey or appImagePath throws a JSONException out to
            // getADData's caller.
            JSONObject valueJson = new JSONObject(deValue);
            String appkey = valueJson.getString("appKey");
            String appimagepath = valueJson.getString("appImagePath");
            boolean result = SDCardUtil.checkFileExist(appimagepath);
            boolean isInstalled = ApkUtil.isAppInstalled(appkey);
            // History is dropped when the ad's app is installed or its image file no longer
            // exists, e.g. after pruning removed its folder. The returned string keeps the encoded
            // umKey that writeKcResult stored.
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
        // Storing happens on a new thread, so the key chain may still hold the previous value
        // right after getADData returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored JSON is made from value, so a later call that changes the static
                // fields before this thread runs does not change what is stored.
                if (value != null && !"".equals(value)) {
                    try {
                        // The codec's shared static key field is set before each encode call.
                        CodeC.sk = "CODEC_SECRET_KEY";
                        JSONObject stored = new JSONObject(value);
                        String umKey = stored.optString("umKey");
                        String adId = stored.getString("adID");
                        String deumKey = "";
                        // An empty or absent umKey is stored as "" instead of being encoded.
                        if (umKey != null && !"".equals(umKey)) {
                            deumKey = CodeC.encode(umKey);
                        }
                        String result = stored.put("umKey", deumKey).toString();
                        // The key is chosen by the adID inside value: "0" uses kc_img and any
                        // other id uses kc_img_app.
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
            // Only parseable JSON whose appImagePath names an existing file gives true; a parse
            // error or missing field gives false.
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
     * <处理下载>
     * <p/>
     * 资源下载至sdcard临时文件夹 借助mBBADUnitData 进行KeyChain读写，方便获取open地址
     */
    private static void handlerLoading(Activity act, BBADUnitData mBBADUnitData, String url) throws Exception {
        String adID = mBBADUnitData.getAdID();
        String timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        if (adID != null && !"".equals(adID)) {
            // All "a_" occurrences are stripped and one prefix is restored below, so ids "12" and
            // "a_12" share folder "a_12".
            adID = adID.replace("a_", "");
        }
        //图片落地
        String folderPath = PluginJalnorenAd.AD_FOLDER_SHUTDOWN;
        if (!adID.equals("0")) {
            folderPath = PluginJalnorenAd.AD_FOLDER_SHUTDOWN_APPKEY;
        }
        adID = "a_" + adID;
        // Rejects ids whose canonical path leaves the ad folder, e.g. "/../../x", before any
        // folder is created or file fetched.
        if (!isInsideFolder(new File(SDCardUtil.getSDPATH() + folderPath),
                new File(SDCardUtil.getSDPATH() + folderPath + adID))) {
            throw new IllegalArgumentException("Invalid ad id: " + adID);
        }
        if (!BBFileUtil.checkFileInSdcardDir(folderPath)) {
            BBFileUtil.createFileToSdcardDir(act, folderPath);
        }
        File mdir = new File(SDCardUtil.getSDPATH() + folderPath);
        // The listing is taken once, before this ad's folder is created, so firsCount excludes a
        // new folder for this ad and includes an existing one.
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
                    // The number comes from the text after the first underscore; a non-numeric
                    // name such as "a_x" throws NumberFormatException and stops this download
                    // before it starts.
                    int currentId = Integer.parseInt(index.split("_")[1]);//取得编号
                    // Zero means no minimum yet, so the first numbered folder sets it; e.g. a_4,
                    // a_2, a_9 yields 2.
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
        // Only a ".jpg" URL keeps its extension; every other URL is saved with a ".png" name,
        // matching the two names getADData checks.
        if (url.endsWith(".jpg")) {
            endStr = ".jpg";
        }
        // The image is downloaded first. Pruning afterwards uses the count from before the
        // download: a pool size of 5 with 6 existing folders deletes the lowest-numbered one other
        // than this ad's.
        handlerDownload(url, SDCardUtil.getSDPATH() + folderPath + adID + "/" + timestamp + endStr, mBBADUnitData, timestamp);

        if (firsCount > PluginJalnorenAd.AD_BUFFER_POOL_SIZE) {//落地图片池超过AD_BUFFER_POOL_SIZE，则删除编号最小的一个文件夹
            String dirPath = SDCardUtil.getSDPATH() + folderPath + "a_" + minAdID + "/";
            BBFileUtil.deleteDirectory(new File(dirPath));
        }
    }

    //判断目标路径是否位于指定文件夹之内
    private static boolean isInsideFolder(File base, File target) throws IOException {
        // The trailing separator keeps a sibling like "shut2" beside base "shut" from passing, and
        // the base folder itself fails too.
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
        // The file is written under a ".temp" name, e.g. ".../a_12/888.jpg" becomes
        // ".../a_12/888.temp", and renamed to its final name only after the copy finishes.
        final File pathCheck = new File(path.replace("/" + timestamp + endStr, "/" + timestamp + ".temp"));
        BBFileUtil.copyURLToFile(new URL(url), pathCheck);
        pathCheck.renameTo(new File(path));
        //统计广告下载状态
        String key = "ee8d5110f7f54f628d44b62d25e65944";
        if (!"".equals(adId)) {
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

        // The JSON has the same layout as in getADData but is built from this unit and the final
        // file path, so the finished download is stored even if getADData has since moved on to
        // another unit.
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
