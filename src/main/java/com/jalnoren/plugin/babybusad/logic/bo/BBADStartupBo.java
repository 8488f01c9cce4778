/*
 * Decides which startup ad image to show and returns its details as a JSON string, or "{}" when
 * there is none. getADData builds the JSON when the unit's image is already cached under its
 * a_<id> folder on the SD card. When the image is missing, it starts a background download and
 * falls back to the JSON stored in the key chain by readKcResult. handlerLoading prepares the
 * folder, trims old ad folders and calls handlerDownload. handlerDownload writes the file, then
 * stores fresh JSON through writeKcResult. Ad ID "0" uses the generic folder and key-chain entry,
 * and any other ID uses the app-key ones.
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
 * 开机广告逻辑处理类
 */
public class BBADStartupBo extends BBADBaseBo {

    /**
     * File name of the ad image without its extension, cut from the image URL; "img" holds only
     * until the first getADData call overwrites it.
     */
    private static String timestamp = "img";
    private static String kc_img = "cbbpblb_bo_1";
    /**
     * Key-chain entry for ads whose ID is not "0"; kc_img is used for ID "0" and as the read
     * fallback.
     */
    private static String kc_img_app = kc_img + PluginJalnorenAd.AD_APPKEY;
    private static String appKey, appName, appLink, appImagePath, umKey, exprosureUrl = "";
    private static String adId = "-1";
    private static String result = "{}";
    private static BBADUnitData mBBADUnitData = null;
    private static int openType;
    private static String folderPath = "";

    /**
     * Units with material type 2 get no JSON built and go straight to the stored fallback.
     * Example: url ".../ads/123456.png" with ID "7" looks for AD_FOLDER_STARTUP_APPKEY +
     * "a_7/123456.png".
     */
    public static String getADData(final Activity act, final BBADUnitData bbad) throws Exception {
        mBBADUnitData = bbad;

        // Reset so the JSON from an earlier call is never returned for this one.
        result = "{}";
        if (bbad != null && bbad.getMaterialType() != 2) {
            adId = bbad.getAdID(); // 广告Id
            final String url = bbad.getUrl();// 广告图片链接地址
            appKey = bbad.getAppKey(); // 广告Key

            // Takes the text between the last '/' and the last '.', so "x/123456.png" gives
            // "123456"; a URL whose last dot comes before its last slash makes substring throw.
            timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP;
            if (!adId.equals("0")) {
                folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP_APPKEY;
            }
            // The .png file is checked before .jpg, so if both exist the .png wins.
            if (BBFileUtil.checkFileInSdcardDir(folderPath + "a_" + adId + "/" + timestamp + ".png")) {
                appName = bbad.getAppName();
                appLink = bbad.getOpenUrl(); // 广告点击地址
                appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".png"; // 图片路径
                umKey = bbad.getUmKey();
                exprosureUrl = bbad.getExposureUrl().trim();
                // An empty exposure value becomes "[]" because it is inserted unquoted, so it must
                // already be JSON array text.
                if (exprosureUrl == null || "".equals(exprosureUrl)) {
                    exprosureUrl = "[]";
                }
                openType = bbad.getOpenType();

                // Only appName and appLink are escaped with JSONObject.quote; the other values are
                // pasted raw between quotes.
                result = "{\"appKey\":\"" + appKey + "\",\"appName\":" + JSONObject.quote(appName)
                        + ",\"appLink\":" + JSONObject.quote(appLink) + ",\"appImagePath\":\"" + appImagePath
                        + "\",\"umKey\":\"" + umKey + "\",\"exprosureUrl\":" + exprosureUrl + ",\"openType\":\"" + openType
                        + "\",\"adID\":\"" + adId + "\"}";

            } else if (BBFileUtil.checkFileInSdcardDir(folderPath + "a_" + adId + "/" + timestamp + ".jpg")) {
                appName = bbad.getAppName();
                appLink = bbad.getOpenUrl();
                appImagePath = SDCardUtil.getSDPATH() + folderPath + "a_" + adId + "/" + timestamp + ".jpg";
                umKey = bbad.getUmKey();
                exprosureUrl = bbad.getExposureUrl().trim();
                if (exprosureUrl == null || "".equals(exprosureUrl)) {
                    exprosureUrl = "[]";
                }
                openType = bbad.getOpenType();

                result = "{\"appKey\":\"" + appKey + "\",\"appName\":" + JSONObject.quote(appName)
                        + ",\"appLink\":" + JSONObject.quote(appLink) + ",\"appImagePath\":\"" + appImagePath
                        + "\",\"umKey\":\"" + umKey + "\",\"exprosureUrl\":" + exprosureUrl + ",\"openType\":\"" + openType
                        + "\",\"adID\":\"" + adId + "\"}";

            } else {
                // Neither image exists yet, so this call returns the stored fallback while the
                // download runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The unit is handed on, so a later call that changes the static
                            // fields leaves this download as it is.
                            handlerLoading(act, bbad, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        // "{}" means nothing was built above, so the last stored ad is used instead.
        if (result != null && "{}".equals(result)) {
            result = readKcResult(act);

        } else if (result != null && !"{}".equals(result)) {
            // A freshly built result is stored so later calls can fall back to it.
            writeKcResult(result);
        }

        return result;
    }

    /**
     * 读取广告数据
     */
    private static String readKcResult(Activity act) throws JSONException, IOException {
        // 读取钥匙串文件
        String deValue = KeyChainUtil.get().getKeyChain(kc_img_app);
        // The app-key entry is tried first and the generic entry only when it is null or empty.
        if (deValue == null || "".equals(deValue)) {
            deValue = KeyChainUtil.get().getKeyChain(kc_img);
        }
        // 若不为空
        if (deValue != null && !"".equals(deValue)) {
            // A stored value without appKey or appImagePath makes getString throw JSONException,
            // which goes up to getADData's caller.
            JSONObject valueJson = new JSONObject(deValue);
            boolean result;
            String appkey = valueJson.getString("appKey");
            String appimagepath = valueJson.getString("appImagePath");
            result = SDCardUtil.checkFileExist(appimagepath);
            // The stored ad is dropped when its app is already installed or its image file is
            // gone, so the caller gets "{}".
            if (ApkUtil.isAppInstalled(appkey) || !result) {
                deValue = "{}";
            }

        } else {
            deValue = "{}";
        }
        return deValue;
    }

    /**
     * Stores value on its own thread, so the caller is not blocked and any failure is only
     * printed. Only umKey is changed, to its CodeC-encoded form, or to "" when absent. The
     * key-chain entry is chosen by adID, as in getADData.
     */
    private static void writeKcResult(final String value) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored JSON is made from value, not from the static fields a later call
                // may have changed.
                if (value != null && !"".equals(value)) {
                    try {
                        // CodeC reads this shared key when encoding, so it is set before encode
                        // runs.
                        CodeC.sk = "YOUR_CODEC_KEY";
                        JSONObject stored = new JSONObject(value);
                        String umKey = stored.optString("umKey");
                        String adId = stored.getString("adID");
                        String deumKey = "";
                        if (umKey != null && !"".equals(umKey)) {
                            deumKey = CodeC.encode(umKey);
                        }
                        // put replaces umKey in the parsed object, and toString turns it back into
                        // text for storage.
                        String result = stored.put("umKey", deumKey).toString();
                        // 写入钥匙串文件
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

    /**
     * Returns true only when data parses and its appImagePath file exists; a parse error or a
     * missing file gives false.
     */
    private static boolean checkKcResultEnable(Activity act, String data) {
        try {
            JSONObject valueJson = new JSONObject(data);
            String path = valueJson.getString("appImagePath");
            if (SDCardUtil.checkFileExist(path)) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void writeAdData(String adId) {
    }

    /**
     * Runs on a background thread. It strips and then re-adds "a_", so IDs "7" and "a_7" both end
     * up in folder "a_7".
     */
    private static void handlerLoading(Activity act, BBADUnitData mBBADUnitData, String url) throws Exception {
        String adId = mBBADUnitData.getAdID();
        String timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        if (adId != null && !"".equals(adId)) {
            adId = adId.replace("a_", "");
        }
        String folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP;

        if (!adId.equals("0")) {
            folderPath = PluginJalnorenAd.AD_FOLDER_STARTUP_APPKEY;
        }
        // 拼接广告target标识
        adId = "a_" + adId;
        File adBaseDir = new File(SDCardUtil.getSDPATH() + folderPath);
        // Canonical paths resolve ".." segments, so an ID or file name that would land outside the
        // ad folder stops the download here.
        if (!isInsideFolder(adBaseDir, new File(adBaseDir, adId + "/" + timestamp + ".png"))) {
            return;
        }
        // 检查文件路径是否存在
        if (!BBFileUtil.checkFileInSdcardDir(folderPath)) {
            // 创建文件
            BBFileUtil.createFileToSdcardDir(act, folderPath);
        }
        // 获取文件下所有的广告
        String[] fileName = new File(SDCardUtil.getSDPATH() + folderPath).list();
        boolean isExistence = false;
        int adAll = 0;
        int firstAd = 0;
        if (fileName != null && fileName.length > 0) {
            for (int i = 0; i < fileName.length; i++) {
                String fileDirName = fileName[i];
                // 判断文件名的前缀是否是a_
                if (fileDirName.startsWith("a_")) {

                    // Counts every a_ folder, including this ad's own.
                    adAll++;
                    // 对比当前要下载保存的图片是否已经存在
                    if (adId.equals(fileDirName)) {
                        isExistence = true;
                        // 当前广告的文件夹不参与删除
                        continue;
                    }

                    // Tracks the smallest numeric ID among the other folders; with a_3, a_9 and
                    // a_5 and current a_9, firstAd ends as 3. A folder like "a_x" makes parseInt
                    // throw, so this run stops before downloading.
                    int tpadId = Integer.parseInt(fileDirName.split("_")[1]);
                    // 去掉广告标识把后面adID可数字进行大小环比较
                    if (firstAd == 0) {
                        firstAd = tpadId;
                    }
                    // 环比较
                    if (firstAd > tpadId) {

                        firstAd = tpadId;
                    }
                }
            }
        }
        // 根据需要创建文件夹
        if (!isExistence) {
            // Only a missing folder is created; an existing one is reused.
            BBFileUtil.createFileToSdcardDir(act, folderPath + adId + "/");
        }
        String endStr = ".png";

        // The extension follows the URL, and anything but ".jpg" is saved as ".png".
        if (url.endsWith(".jpg")) {
            endStr = ".jpg";
        }
        // 保存图片
        handlerDownload(url, SDCardUtil.getSDPATH() + folderPath + adId
                + "/" + timestamp + endStr, mBBADUnitData, timestamp);

        // 超出缓存容量，删除多余的广告数据
        if (adAll > PluginJalnorenAd.AD_BUFFER_POOL_SIZE) {
            // 文件路径
            String adPath = SDCardUtil.getSDPATH() + folderPath + "a_" + firstAd + "/";
            // 删除文件
            BBFileUtil.deleteDirectory(new File(adPath));
        }
    }

    private static boolean isInsideFolder(File base, File target) throws IOException {
        // The separator is appended so a sibling such as "/ads2" does not pass as inside "/ads".
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * 执行广告下载
     */
    private static void handlerDownload(String url, String fileName, BBADUnitData mBBADUnitData, String timestamp) throws Exception {
        String adId = mBBADUnitData.getAdID();
        String endStr = ".png";
        if (fileName.endsWith(".jpg")) {
            endStr = ".jpg";
        }
        //下载时生成零时文件，下载完成后重命名为完整的文件名，避免没有下载完全就被使用
        String tempFileName = fileName.replace("/" + timestamp + endStr, "/" + timestamp + ".temp");
        File tempFile = new File(tempFileName);
        BBFileUtil.copyURLToFile(new URL(url), tempFile);
        tempFile.renameTo(new File(fileName));
        // 广告请求量统计
        String key = "c4c7b001db7f4ba88ff813e302a21f83";
        // The download event is sent only for a non-empty ad ID.
        if (!"".equals(adId)) {
            BBUmengAnalytics.get().sendEvent(key, adId);
        }
        // 名字/下载链接/文件存储路径（取自本次下载的广告和文件）
        String appKey = mBBADUnitData.getAppKey();
        String appName = mBBADUnitData.getAppName();
        String appLink = mBBADUnitData.getOpenUrl();
        // Full path of the final file, which getADData and readKcResult check with file-exists
        // tests.
        String appImagePath = fileName;
        String umKey = mBBADUnitData.getUmKey();
        String exprosureUrl = mBBADUnitData.getExposureUrl().trim();
        if ("".equals(exprosureUrl)) {
            exprosureUrl = "[]";
        }
        int openType = mBBADUnitData.getOpenType();
        // 封装成json数据
        String result = "{\"appKey\":\"" + appKey + "\",\"appName\":" + JSONObject.quote(appName)
                + ",\"appLink\":" + JSONObject.quote(appLink) + ",\"appImagePath\":\"" + appImagePath
                + "\",\"umKey\":\"" + umKey + "\",\"exprosureUrl\":" + exprosureUrl + ",\"openType\":\"" + openType
                + "\",\"adID\":\"" + adId + "\"}";

        // Storing here lets readKcResult offer this ad on a later call whose own image is not
        // cached yet.
        if (!"{}".equals(result)) {
            writeKcResult(result);
        }
    }

}
