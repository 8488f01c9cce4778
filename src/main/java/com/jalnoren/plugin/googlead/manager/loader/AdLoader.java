/*
 * Turns a server response of ads into a per-placement list that is cached on disk and in shared
 * preferences. The media and recommend entries are merged and written to a JSON file, then entries
 * with no image or on the placement's blacklist are dropped. Up to maxPushCount in-window entries
 * and up to maxNotStartedCount not-yet-started ones are selected, saved, and stepped through one
 * at a time via currentIndex so subclasses can show or download each image. Show counts per ident
 * live in preferences; when one reaches its showNum the ident is blacklisted, and the blacklist is
 * cleared once nothing else is left to show. initialize must run before any other call, because
 * every preference key and the file name are built from placeId.
 */
package com.jalnoren.plugin.googlead.manager.loader;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugin.googlead.bean.AdJsonBean;
import com.jalnoren.plugin.googlead.bean.BlackAppBean;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AdLoader {
    /**
     * Not assigned in this class; it is part of both the cache folder built in initPaths and each
     * entry's image folder built in setAdPaths.
     */
    String pathPrefix;
    String placeId;
    /**
     * Index of the next entry of adList to prepare; prepareAdImage raises it before checking the
     * image, so while onImageMissing runs it already points past that entry.
     */
    int currentIndex;
    /**
     * Fallback entries read by getDefaultMediaList; not assigned in this class.
     */
    List<DefaultDataBean> defaultList;
    private String relativePath;
    private String folderPath;
    /**
     * Working list: holds the filtered data, is replaced by the selected sublist in
     * finishSelection, and is cleared by finishProcessing after it has been saved.
     */
    private List<GoogleAdDetailBean> adList;
    private String adListKey;
    private long startTime;
    /**
     * Lower bound on how many media beans getAdsJson tries to return, by adding extra entries when
     * the cached list is shorter.
     */
    protected int minCount = 1;
    private JsonInfoBean jsonInfo;
    /**
     * Counts of entries selectAds has taken in each category; both are reset to zero before each
     * processAdData run, and isQuotaReached sums them.
     */
    private int pushedCount;
    private int notStartedCount;
    private int maxPushCount;//推送图轮播最多显示次数
    private int maxNotStartedCount;//check到 not start 的时候的最多显示次数
    String logTag;
    /**
     * Set by parseGoogleData and loadFromLocal, and cleared on each early exit, in
     * finishProcessing and when the last entry has been reached; while it is true, new data and
     * cache loads are ignored, not queued.
     */
    private boolean isProcessing;//是否在处理数据
    /**
     * Built by GoogleAdManager.buildAdKey(placeId); it names the cached .json file and is also the
     * preference key read by isFolderOutdated and isJsonOutdated.
     */
    private String jsonFileName;
    /**
     * Stores a JSON list of BlackAppBean (ident plus updateTime); defaultBlackListKey below stores
     * a JSON list of plain ident strings.
     */
    private String blackListKey;
    private String defaultBlackListKey;
    /**
     * Recreated on each getAdsJson call; checkAndMarkAppKey uses it so a default entry whose app
     * key was already taken is skipped.
     */
    private List<String> usedAppKeys;
    private Gson gson = new Gson();

    /**
     * Converts the saved entries to media beans; getCachedMediaList calls it with the list parsed
     * from preferences.
     */
    protected abstract List<ADMediaBean> toMediaList(List<GoogleAdDetailBean> adList);

    /**
     * Called by prepareAdImage when the entry's local image file is absent; the chain of
     * processNextAd calls stops there, and onAdDisplayed with an entry of type "selfad" resumes
     * it.
     */
    protected abstract void onImageMissing(GoogleAdDetailBean ad);

    /**
     * 处理google数据
     */
    public void handleGoogleData(GoogleDataBean googleDataBean) {
        // Paths must be set first, because parseGoogleData writes the JSON file under folderPath.
        initPaths();
        parseGoogleData(googleDataBean);
    }

    /**
     * Media type is fixed to "2"; the app name and link are not copied, unlike in
     * defaultToMediaBean.
     */
    protected ADMediaBean toMediaBean(GoogleAdDetailBean googleDataBean) {
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setAdType(googleDataBean.getAdType());
        adMediaBean.setAppKey(googleDataBean.getAppKey());
        adMediaBean.setAdID(googleDataBean.getId());
        adMediaBean.setMediaType("2");
        adMediaBean.setUpdateTime(googleDataBean.getUpdateTime());
        adMediaBean.setIdent(googleDataBean.getIdent());
        adMediaBean.setShowNum(googleDataBean.getShowNum());
        adMediaBean.setLocalImagePath(googleDataBean.getLocalImagePath());
        return adMediaBean;
    }

    /**
     * The app key doubles as the ad id, the type is fixed to "default", and the image path comes
     * from getDefaultImagePath.
     */
    protected ADMediaBean defaultToMediaBean(DefaultDataBean defaultDataBean) {
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setAdID(defaultDataBean.getAppKey());
        adMediaBean.setAdType("default");
        adMediaBean.setAppKey(defaultDataBean.getAppKey());
        adMediaBean.setAppName(defaultDataBean.getAppName());
        adMediaBean.setAppLink(defaultDataBean.getOpenUrl());
        adMediaBean.setUpdateTime(defaultDataBean.getUpdateTime());
        adMediaBean.setIdent(defaultDataBean.getIdent());
        adMediaBean.setShowNum(defaultDataBean.getShowNum());
        adMediaBean.setLocalImagePath(getDefaultImagePath(defaultDataBean));
        return adMediaBean;
    }

    /**
     * 如果key已经存在于保存了已使用广告key的集合中，返回true
     * 否则，将key添加到该集合中并返回false
     */
    boolean checkAndMarkAppKey(String appKey) {
        // Linear search; since getAdsJson recreates the list, a mark lasts for one getAdsJson
        // call.
        if (usedAppKeys.contains(appKey)) {
            return true;
        } else {
            usedAppKeys.add(appKey);
            return false;
        }
    }

    /**
     * 当前所有的数据都处理完成了
     */
    protected boolean isAllProcessed() {
        // Because currentIndex is raised before the image check, this is already true while the
        // last entry's image is still being handled.
        return currentIndex == adList.size();
    }

    /**
     * placeId 参数用来区分不同位置
     */
    void initialize(String placeId) {
        this.placeId = placeId;
        // Example: placeId "4" gives "G_selfad_4" here, "g_bl_4" and "g_bl_def_4" below, and
        // "g_bl_4_create" for the blacklist creation time.
        adListKey = "G_selfad_" + this.placeId;
        jsonFileName = GoogleAdManager.getInstance().buildAdKey(this.placeId);
        blackListKey = "g_bl_" + placeId;
        defaultBlackListKey = "g_bl_def_" + placeId;
        LogUtil.e(logTag, "mJsonZipName =" + jsonFileName);
        // Quotas depend only on placeId, so they are fixed for the lifetime of this loader.
        setCountsByType(placeId);
        LogUtil.e(logTag, "初始化数据");
    }

    /**
     * 根据位置设置推送图和待开启数据的最多数量
     *
     * @param placeId
     */
    private void setCountsByType(String placeId) {
        // Example quotas: "4" allows 5 pushed plus 1 not-started (6), "19" allows 9 plus 1 (10),
        // any other placement 2 plus 1 (3).
        maxNotStartedCount = 1;
        if (TextUtils.equals("4", placeId)) {
            maxPushCount = 5;
        } else if (TextUtils.equals("19", placeId)) {
            maxPushCount = 9;
        } else {
            maxPushCount = 2;
        }
    }

    /**
     * 收集相关文件的路径等
     */
    private void initPaths() {
        // 相对路径
        relativePath = "/bb_data/" + pathPrefix + GoogleAdManager.getInstance().groupCode + "/";
        // 根据相对路径得到完整路径
        folderPath = PathUtil.getSelfPath() + relativePath;
        LogUtil.e(logTag, "relativePath = " + relativePath);
        LogUtil.e(logTag, "folderPath = " + folderPath);

    }

    /**
     * 读取本地已有的数据
     */
    protected String readJsonFile() {
        // Stays "" when the file is missing or unreadable; loadFromLocal treats that as no cache.
        String result = "";
        String filePath = folderPath + jsonFileName + ".json";
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            br = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops line breaks and they are not added back, which leaves valid JSON
            // unchanged in meaning.
            while ((line = br.readLine()) != null) {
                result = result + line;
            }
            LogUtil.e(logTag, "fileData = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(br);
            IOUtil.close(inputStreamReader);
            IOUtil.close(fileInputStream);
        }
        return result;
    }

    /**
     * 解析GoogleData，进行写入本地/解析等处理
     */
    private void parseGoogleData(GoogleDataBean googleDataBean) {
        // isProcessing is set before the null check below, so each early exit after this point
        // must clear it again.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        if (googleDataBean == null) {
            isProcessing = false;
            return;
        }
        AdJsonBean adJsonBean = new AdJsonBean();
        // Media entries come before recommend entries; selection fills quotas in list order, so
        // earlier entries win.
        List<GoogleAdDetailBean> adList = new ArrayList<>();
        if (googleDataBean.getMedia() != null && googleDataBean.getMedia().size() > 0) {
            adList.addAll(googleDataBean.getMedia());
        }
        if (googleDataBean.getRecommend() != null && googleDataBean.getRecommend().size() > 0) {
            adList.addAll(googleDataBean.getRecommend());
        }
        // Only a non-empty response overwrites the file; an empty one keeps the old cache and the
        // previously saved list.
        if (adList.size() > 0) {
            adJsonBean.setCommon(adList);
            // The full merged list is written before any filtering, so a later loadFromLocal
            // filters it again against the current blacklist and install state.
            writeJsonFile(adJsonBean);
            notStartedCount = 0;
            pushedCount = 0;
            processAdData(adJsonBean);
        } else {
            isProcessing = false;
        }

    }

    /**
     * 写入json文件
     */
    private void writeJsonFile(AdJsonBean adJsonBean) {
        StringBuilder json = new StringBuilder();
        try {

            File folder = new File(folderPath);
            if (!folder.exists()) {
                // Creates the whole folder chain so the FileOutputStream below can open the file.
                folder.mkdirs();
            }
            json.append(gson.toJson(adJsonBean));
            // Opening with FileOutputStream replaces any existing file content.
            FileOutputStream fos = new FileOutputStream(folderPath + jsonFileName + ".json");
            fos.write(json.toString().getBytes("UTF-8"));
            fos.close();
            LogUtil.e(logTag, "本地写入数据");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析本地数据
     */
    private void loadFromLocal() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        String fileData = readJsonFile();
        LogUtil.e(logTag, "json数据: " + fileData);
        if (TextUtils.isEmpty(fileData)) {
            isProcessing = false;
            return;
        }
        // Start time for the duration logged in finishProcessing.
        startTime = System.currentTimeMillis();
        Gson gson = new Gson();
        AdJsonBean adJsonBean = null;
        try {
            adJsonBean = gson.fromJson(fileData, AdJsonBean.class);
        } catch (JsonSyntaxException e) {
            // A corrupt or partly written file counts as no cache, so isProcessing is cleared below.
            e.printStackTrace();
        }
        // Quotas are reset so selectAds starts from an empty count for this run.
        notStartedCount = 0;
        pushedCount = 0;
        if (adJsonBean != null) {
            processAdData(adJsonBean);
        } else {
            isProcessing = false;
            return;
        }
    }

    /**
     * 检查本地文件是否存在，有的话解析本地数据
     */
    public void checkAndLoadCache() {
        initPaths();
        boolean exits;
        // Debug builds check the absolute folder; other builds ask BBFileUtil with the relative
        // path. Only the folder is checked here, so a missing JSON file makes readJsonFile return
        // "" and loadFromLocal stops.
        if (App.get().debug) {
            exits = new File(folderPath).exists();
        } else {
            exits = BBFileUtil.checkFileInFilesDir(relativePath);
        }
        LogUtil.e(logTag, "exits =" + exits);
        if (exits) {
            loadFromLocal();
        }
    }

    /**
     * 对广告数据进行筛选处理
     */
    private void processAdData(AdJsonBean adJsonBean) {
        LogUtil.e(logTag, "开始处理数据");
        // Keeps a reference to the parsed list; the removals below change it in place.
        this.adList = adJsonBean.getCommon();

        // Order matters: image-less entries go first, then updateBlackList decides rotation
        // against the remaining entries, and only then are blacklisted entries removed, so a
        // rotated blacklist removes nothing.
        removeNoImageAds(adList);

        updateBlackList();
        removeBlackListed(adList);

        finishSelection();
    }

    /**
     * Removes entries whose getImage is null or empty.
     */
    private void removeNoImageAds(List<GoogleAdDetailBean> googleAdDetailBeans) {
        if (googleAdDetailBeans == null || googleAdDetailBeans.size() <= 0) {
            return;
        }
        Iterator<GoogleAdDetailBean> it = googleAdDetailBeans.iterator();
        while (it.hasNext()) {
            GoogleAdDetailBean imagelessAd = it.next();
            if (TextUtils.isEmpty(imagelessAd.getImage())) {
                it.remove();
            }
        }
    }

    private void finishSelection() {
        // With no candidates the saved list is removed, so later reads of adListKey find nothing.
        if (adList == null || adList.size() == 0) {
            isProcessing = false;
            SpUtil.remove(adListKey);
            return;
        } else {
            // selectAds returns a new list; pushedCount and notStartedCount keep counting from the
            // reset done by the caller.
            adList = selectAds(adList);
        }
        startProcessing();
    }

    /**
     * 从列表中移除掉处于黑名单中的数据
     */
    private void removeBlackListed(List<GoogleAdDetailBean> googleAdDetailBeans) {
        // getBlackList parses preferences on each call and returns null when nothing is stored, in
        // which case nothing is removed.
        List<BlackAppBean> blackList = getBlackList();
        if (blackList != null && blackList.size() > 0) {
            // Matches by ident only; updateBlackList has already dropped blacklist entries whose
            // updateTime differs from the current data, so an entry updated on the server can be
            // chosen again.
            for (BlackAppBean blackApp : blackList) {
                if (googleAdDetailBeans != null && googleAdDetailBeans.size() > 0) {
                    Iterator<GoogleAdDetailBean> iterator = googleAdDetailBeans.iterator();
                    while (iterator.hasNext()) {
                        GoogleAdDetailBean googdAd = iterator.next();
                        if (TextUtils.equals(googdAd.getIdent(), blackApp.getIdent())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * 选出一部分数据准备被处理
     * 先选在有效时间内的数据，数量不超过maxPushCount；再选未开始的数据，数量不超过maxNotStartedCount
     */
    private List<GoogleAdDetailBean> selectAds(List<GoogleAdDetailBean> googleAdDetailBeans) {
        // Holds the app keys already chosen, so one app key is taken at most once across both
        // categories.
        List<GoogleAdDetailBean> googleAdList = new ArrayList<>();
        List<String> ensureListKey = new ArrayList<>();
        if (googleAdDetailBeans == null || googleAdDetailBeans.size() == 0) {
            return googleAdList;
        }
        //选择开启应用数据
        for (GoogleAdDetailBean googleApp : googleAdDetailBeans) {
            boolean pushAdType = isPushAd(googleApp);
            // A pushed entry needs quota left, a current start/end window, either the push flag or
            // an app that is not installed, and an app key not yet taken.
            if (pushedCount < maxPushCount && isInTime(googleApp) && (pushAdType || !isInstalledApp(googleApp.getAppKey())) && !ensureListKey.contains(googleApp.getAppKey())) {
                // Pushed entries are inserted at index pushedCount so they stay ahead of
                // not-started ones. Example: [A not-started, B in-window] gives [A] after A, then
                // B goes in at index 0, giving [B, A].
                googleAdList.add(pushedCount, googleApp);
                pushedCount++;
                ensureListKey.add(googleApp.getAppKey());
            } else if (notStartedCount < maxNotStartedCount && isNotStarted(googleApp) && (pushAdType || !isInstalledApp(googleApp.getAppKey())) && !ensureListKey.contains(googleApp.getAppKey())) {
                //选择待开启的应用数据图
                notStartedCount++;
                // Not-started entries are appended after all pushed entries.
                googleAdList.add(googleApp);
                ensureListKey.add(googleApp.getAppKey());
            }
        }
        return googleAdList;
    }

    /**
     * 修改黑名单
     * 若没有未在黑名单中、未安装且在有效时间内的数据，则清空黑名单；否则更新并保存黑名单
     */
    protected void updateBlackList() {
        List<BlackAppBean> blackList = getBlackList();
        List<String> identList = new ArrayList<>();
        List<String> identList2 = new ArrayList<>();
        // No stored blacklist means nothing to rotate or prune.
        if (blackList == null || blackList.size() == 0) {
            return;
        }
        for (BlackAppBean blackApp : blackList) {
            if (!TextUtils.isEmpty(blackApp.getIdent())) {
                identList.add(blackApp.getIdent());
            }
        }
        // Removes duplicates while keeping first-seen order; a frequency below 1 means the ident
        // is not yet in identList2.
        for (String s : identList) {
            if (Collections.frequency(identList2, s) < 1) {
                identList2.add(s);
            }
        }
        //是否需要刷新黑名单
        boolean refresh = true;
        // refresh stays true only if each entry is blacklisted, installed or outside its window.
        // Example: X blacklisted and Y installed leaves nothing to show, so the blacklist is
        // cleared. Unlike selectAds, push entries are checked for installation here too.
        for (GoogleAdDetailBean ad : adList) {
            if (!identList2.contains(ad.getIdent())) {
                if (!isInstalledApp(ad.getAppKey())) {
                    if (isInTime(ad)) {
                        refresh = false;
                        break;
                    }
                }
            }
        }
        if (refresh) {
            // Only the blacklist key is removed; the creation-time key is left as it is.
            rotateBlackList();
        } else {
            // Saves the parsed blacklist after dropping entries whose updateTime changed.
            saveBlackList(blackList);
        }
    }

    /**
     * 更新并保存黑名单
     * 黑名单中与新数据ident相同但更新时间不一致的条目会被删除
     */
    private void saveBlackList(List<BlackAppBean> bl) {
        if (bl.size() == 0) {
            return;
        }
        List<BlackAppBean> needBl = bl;
        // Without current entries there is nothing to compare against, so the list is saved
        // unchanged.
        if (isNonEmpty(adList)) {
            needBl = removeUpdatedBlackItems(bl, adList);
        }
        saveBlackListToSp(needBl);
    }

    /**
     * 删除与新数据更新时间不一致的黑名单条目
     */
    private List<BlackAppBean> removeUpdatedBlackItems(List<BlackAppBean> blackList, List<GoogleAdDetailBean> jsonList) {
        // Example: blacklist holds ident "a" with updateTime "100"; if the new data has "a" with
        // "200" the entry is removed and "a" can be selected again, while "100" keeps it.
        for (GoogleAdDetailBean googleAdDetailBean : jsonList) {
            Iterator<BlackAppBean> iterator = blackList.iterator();
            while (iterator.hasNext()) {
                BlackAppBean blackAppBean = iterator.next();
                if (TextUtils.equals(blackAppBean.getIdent(), googleAdDetailBean.getIdent())) {
                    if (!TextUtils.equals(blackAppBean.getUpdateTime(), googleAdDetailBean.getUpdateTime())) {
                        iterator.remove();
                    }
                }
            }
        }
        return blackList;
    }

    private void saveBlackListToSp(List<BlackAppBean> blackList) {
        // An empty list removes the key instead of storing "[]", so getBlackListJson returns ""
        // and addToBlackList starts a new list.
        if (blackList == null || blackList.size() == 0) {
            removeSpKey(blackListKey);
            return;
        }
        String blackJson = gson.toJson(blackList);
        saveString(blackListKey, blackJson);
    }

    private void saveString(String key, String value) {
        SpUtil.putString(key, value);
    }

    /**
     * 清空当前点黑名单(轮询时间)
     */
    private void rotateBlackList() {
        LogUtil.e(logTag, "轮转时长");
        removeSpKey(blackListKey);
    }

    private void removeSpKey(String key) {
        SpUtil.remove(key);
    }


    /**
     * 获取黑名单
     */
    private List<BlackAppBean> getBlackList() {
        // Returns null both when nothing is stored and when the stored list is empty.
        String blackListJson = getBlackListJson();
        if (!TextUtils.isEmpty(blackListJson)) {
            Gson gson = new Gson();
            List<BlackAppBean> blackList = gson.fromJson(blackListJson, new TypeToken<List<BlackAppBean>>() {
            }.getType());
            if (blackList != null && blackList.size() > 0) {
                return blackList;
            }
        }
        return null;
    }

    private String getBlackListJson() {
        return SpUtil.getString(blackListKey, "");
    }

    /**
     * 判断该应用是否已经安装
     *
     * @param appKey 应用包名
     * @return 是否已经安装
     */
    private boolean isInstalledApp(String appKey) {
        // The app's own package always counts as installed, so it is never promoted to itself.
        if (App.get().packName.equals(appKey)) {
            return true;
        }
        // Uses InstallUtil's list of installed apps; when that list is empty, every other key
        // counts as not installed.
        if (InstallUtil.get().getInstalledApps().size() > 0 && !TextUtils.isEmpty(appKey)) {
            return InstallUtil.get().getInstalledApps().contains(appKey);
        }
        return false;
    }

    /**
     * 数据是否处于黑名单中
     */
    boolean isInBlackList(GoogleAdDetailBean googlAd) {
        // Compares by ident only, ignoring updateTime.
        String googleIdent = googlAd.getIdent();
        List<BlackAppBean> blackList = getBlackList();
        if (blackList != null && blackList.size() > 0) {
            for (BlackAppBean black : blackList) {
                String blackIdent = black.getIdent();
                if (TextUtils.equals(googleIdent, blackIdent)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新CurShowNum,当curNum >= showNum时,更新黑名单
     * 更新该展示次数，同时移除当前对应保存的数据
     */
    public void updateShowCount(String key, String updateTime, String showNumStr) {
        // getStoredCount returns "0" when nothing is stored, so the first call gives curNum 1.
        String curNumStr = getStoredCount(key);
        // Example: "selfad_4_abc" gives the ident "abc".
        String ident = key.split("_")[2];// key 形如 selfad_[placeId]_[ident]
        // Example with showNumStr "3": the first two calls store "1" and "2"; the third reaches
        // curNum 3 and blacklists the ident.
        int showNum = IntegerUtil.str2Int(showNumStr);
        int curNum = IntegerUtil.str2Int(curNumStr) + 1;
        LogUtil.e(logTag, "key = " + key);
        LogUtil.e(logTag, "updateTime = " + updateTime);
        LogUtil.e(logTag, "showNumStr = " + showNumStr);
        LogUtil.e(logTag, "curNum = " + curNum);
        if (curNum >= showNum) {
            // An updateTime of "-1" marks a default entry, whose ident goes to the default list of
            // plain idents; other entries keep their updateTime so a later server update can lift
            // them.
            if ("-1".equals(updateTime)) {
                addDefaultBlackList(ident);
            } else {
                addToBlackList(ident, updateTime);
            }
            // The count is stored under the caller's key (e.g. "default_19_<ident>"), so it is
            // removed under that key too.
            removeSpKey(key);
        } else {
            // The count is stored as a decimal string.
            saveString(key, "" + curNum);
        }
    }

    /**
     * 获取当前保存的显示次数
     */
    public String getStoredCount(String key) {
        // A missing or empty value reads as "0".
        String strNum = SpUtil.getString(key, "");
        if (TextUtils.isEmpty(strNum)) {
            return "0";
        }
        return strNum;
    }

    /**
     * 加入黑名单
     */
    private void addToBlackList(String ident, String updateTime) {
        List<BlackAppBean> blackList;
        // The count key removed below always uses the "selfad_" prefix, whatever key
        // updateShowCount was called with.
        String showMaxKey = "selfad_" + placeId + "_" + ident;
        LogUtil.e(logTag, "addBlackList appkey =" + ident);
        // With no stored blacklist, a new list is started with this entry and the creation time is
        // recorded.
        if (TextUtils.isEmpty(getBlackListJson())) {//not yet blacklist
            blackList = new ArrayList<>();
            blackList.add(new BlackAppBean(ident, updateTime));
            // 记录下创建时间
            saveCreateTime();
            LogUtil.e(logTag, "blackList create");
        } else {
            // The pair is added only if the parsed list does not already contain an equal
            // BlackAppBean.
            blackList = getBlackList();
            if (blackList != null && blackList.size() > 0) {
                BlackAppBean blackApp = new BlackAppBean(ident, updateTime);
                if (!blackList.contains(blackApp)) {
                    blackList.add(blackApp);
                }
            }
        }
        //将保存的显示次数移除
        removeSpKey(showMaxKey);
        saveBlackListToSp(blackList);
    }

    /**
     * 保存黑名单创建时间(用于轮询)
     */
    private void saveCreateTime() {
        // Seconds since the epoch; it is written only if none is stored, and rotateBlackList does
        // not remove it, so the first creation time is kept.
        String createTime = "" + (System.currentTimeMillis() / 1000);
        String createKey = blackListKey + "_" + "create";
        if (TextUtils.isEmpty(getCreateTime())) {
            saveString(createKey, createTime);
        }
    }

    /**
     * 获取黑名单的createTime(用于轮询)
     */
    private String getCreateTime() {
        return SpUtil.getString(blackListKey + "_" + "create", "");
    }

    /**
     * 选出的数据数量已达到上限
     */
    public boolean isQuotaReached() {
        // Example for placeId "4": 5 plus 1 gives 6. Each count is capped by its maximum in
        // selectAds, so equality means both quotas are full.
        int adCount = maxPushCount + maxNotStartedCount;
        int shownCount = pushedCount + notStartedCount;
        return shownCount == adCount;
    }

    /**
     * 开始处理广告数据
     */
    protected void startProcessing() {
        // An empty selection ends the run at once; the list saved in preferences is left as it
        // was.
        if (adList.size() == 0) {
            finishProcessing();
            return;
        }
        //如果是自有数据，进行保存
        saveIfSelfAd("selfad");
        currentIndex = 0;
        processNextAd();
    }

    /**
     * Reads a list stored under any key; nothing stored gives null.
     */
    protected List<GoogleAdDetailBean> getAdListFromSp(String key) {
        return parseAdList(SpUtil.getString(key, ""));
    }

    /**
     * 处理下一个数据
     */
    private void processNextAd() {
        // Each entry whose image exists calls back into this method, so n ready images give n
        // nested calls.
        if (adList.size() != currentIndex) {
            GoogleAdDetailBean ad = adList.get(currentIndex);
            prepareAdImage(ad);
        } else {
            finishProcessing();
        }
    }

    /**
     * 数据处理完成
     */
    private void finishProcessing() {
        isProcessing = false;
        long endTime = System.currentTimeMillis();
        LogUtil.e(logTag, "数据处理结束，开始时间：" + startTime
                + ",结束时间：" + endTime
                + ",总费时：" + (endTime - startTime));
        //如果是自有数据，清空列表
        clearListsIfSelfAd("selfad");
    }

    /**
     * 一项数据处理完成，自有广告继续处理下一项
     */
    protected void onAdDisplayed(GoogleAdDetailBean ad) {
        // Resume point after a subclass has handled an entry whose image was missing.
        if (isAllProcessed()) {
            isProcessing = false;
        }
        // Only "selfad" entries continue the chain; any other type ends it here.
        switch (ad.getAdType()) {
            case "selfad":
                processNextAd();
                break;
            default:
                break;
        }
    }

    /**
     * 如果是自有数据，清空列表
     */
    private void clearListsIfSelfAd(String adType) {
        switch (adType) {
            case "selfad":
                clearLists(adList, null);
                break;
            default:
                break;
        }
    }

    /**
     * 释放列表
     *
     * @param list1 列表
     * @param list2 列表
     */
    private void clearLists(List<GoogleAdDetailBean> list1, List<GoogleAdDetailBean> list2) {
        if (list1 != null) {
            list1.clear();
        }
        if (list2 != null) {
            list2.clear();
        }
    }

    private void prepareAdImage(GoogleAdDetailBean googleData) {
        // Raised before the image check, so both the direct call below and a later onAdDisplayed
        // move on to the next entry.
        currentIndex++;
        // Image present: the onAdSelected hook runs and the chain continues. Image absent: the
        // subclass takes over and the chain stops until onAdDisplayed.
        if (BBFileUtil.checkFile(googleData.getLocalImagePath())) {
            if (isAllProcessed()) {
                isProcessing = false;
            }
            onAdSelected(googleData);
            processNextAd();
        } else {
            onImageMissing(googleData);
        }
    }

    /**
     * 本地图片已存在的数据，供子类处理
     */
    protected void onAdSelected(GoogleAdDetailBean ad) {
    }

    /**
     * 广告是否在开始和结束显示时间
     *
     * @return 检测开始结束时间是否符合要求
     */
    protected boolean isInTime(GoogleAdDetailBean googadData) {
        return BusinessAdUtil.inTime(googadData.getStartTime(), googadData.getEndTime());
    }

    /**
     * 检测是否未开始
     *
     * @return 检测开始时间是否符合要求
     */
    protected boolean isNotStarted(GoogleAdDetailBean googadData) {
        return BusinessAdUtil.notStarted(googadData.getStartTime());
    }

    /**
     * 检测缓存的数据时间戳和当前文件夹的时间戳判断
     */
    private boolean isFolderOutdated() {
        // The value under jsonFileName has the form "folderTime|updateTime"; a missing value
        // deletes the folder and reports it outdated.
        String spInfo = SpUtil.getString(jsonFileName, "");
        if (TextUtils.isEmpty(spInfo)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        }
        // The pipe is escaped because split takes a regular expression; with fewer than two parts
        // the compared time stays "".
        String[] spInfoArray = spInfo.split("\\|");
        String spFolderTime = "";
        if (spInfoArray.length > 1) {
            spFolderTime = spInfoArray[0];
        }
        // lastModified is in milliseconds and divided down to seconds to match the stored value; a
        // missing folder gives 0.
        String nowFolderUpdatetime = "" + (new File(folderPath).lastModified()) / 1000;
        LogUtil.e(logTag, "当前文件夹时间 = " + nowFolderUpdatetime);
        LogUtil.e(logTag, "本地文件夹时间 = " + spFolderTime);
        if (TextUtils.equals(nowFolderUpdatetime, spFolderTime)) {
            return false;
        }
        BBFileUtil.removeFile(folderPath);
        return true;
    }

    /**
     * 检测json的数据时间戳和当前json的时间戳判断
     */
    private boolean isJsonOutdated() {
        String spInfo = SpUtil.getString(jsonFileName, "");
        if (TextUtils.isEmpty(spInfo)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        }
        // The second part of the stored value is compared with the update time held by jsonInfo;
        // any mismatch deletes the folder.
        String[] spInfoArray = spInfo.split("\\|");
        String spUpdatetime = "";
        if (spInfoArray.length > 1) {
            spUpdatetime = spInfoArray[1];
        }
        String jsonUpdatetime = jsonInfo.getUpdatetime();
        LogUtil.e(logTag, "文件更新时间 = " + jsonUpdatetime);
        LogUtil.e(logTag, "本地文件更新时间 = " + spUpdatetime);
        if (TextUtils.equals(jsonUpdatetime, spUpdatetime)) {
            return false;
        }
        BBFileUtil.removeFile(folderPath);
        return true;
    }

    /**
     * 删除AD时的文件删除、本地保存数据删除
     */
    protected void removeAdFiles(GoogleAdDetailBean ads) {
        // Deletes the entry's image folder, then its count key "<placeId>_<adType>_<ident>" and,
        // when an app key exists, "<placeId>_<appKey>".
        if (!TextUtils.isEmpty(ads.getFolderPath())) {
            BBFileUtil.removeFile(ads.getFolderPath());
        }
        SpUtil.remove(placeId + "_" + ads.getAdType() + "_" + ads.getIdent());
        if (!TextUtils.isEmpty(ads.getAppKey())) {
            SpUtil.remove(placeId + "_" + ads.getAppKey());
        }
    }

    /**
     * 删除多个AD时的文件删除
     */
    protected void removeAds(List<GoogleAdDetailBean> list) {
        if (list != null) {
            for (GoogleAdDetailBean ads : list) {
                removeAdFiles(ads);
            }
        }
    }

    protected void saveIfSelfAd(String adType) {
        switch (adType) {
            case "selfad":
                saveAdList(adList, adListKey);
            default:
                break;
        }
    }

    /**
     * 保存自有广告数据到sharepreference
     */
    public void saveAdList(List<GoogleAdDetailBean> adList, String sharePreferenceKey) {
        // An empty list saves nothing, so any earlier value stays.
        if (adList.size() == 0) {
            return;
        }
        String data = serializeAdList(adList);
        // The write is skipped when the JSON is unchanged; since paths are part of the JSON, a
        // path change counts as a change.
        if (!isDataChanged(sharePreferenceKey, data)) {
            return;
        }
        LogUtil.e(logTag, "本地保存数据：" + data);
        SpUtil.putString(sharePreferenceKey, data);
    }

    protected boolean isDataChanged(String key, String data) {
        String existData = SpUtil.getString(key, "");
        return !TextUtils.equals(existData, data);
    }

    /**
     * 下载广告图片
     */
    protected void downloadImage(GoogleAdDetailBean googadData, DownloadCallback loadCallback) {
        // The URL is the resource base plus the image path; the file is saved under the entry's
        // folderPath, which serializeAdList sets.
        String iconUrl = UrlUtil.getUrl4ResourceUrl() + getImagePath(googadData);
        String fileName = null;
        LogUtil.e(logTag, "url ->" + iconUrl);
        LogUtil.e(logTag, "appkey ->" + googadData.getAppKey());
        // Exceptions from startDownload are logged and not passed on.
        try {
            startDownload(googadData, iconUrl, fileName, googadData.getFolderPath(), loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getImagePath(GoogleAdDetailBean googleAdDetail) {
        return googleAdDetail.getImage();
    }

    String getDefaultImagePath(DefaultDataBean defaultDataBean) {
        return defaultDataBean.getImage();
    }


    /**
     * 获取GoogleAdSys的广告数据
     *
     * @return 广告数据
     */
    public String getAdsJson() {
        // Reset so app-key marks from an earlier call don't block default entries now.
        usedAppKeys = new ArrayList<>();
        List<ADMediaBean> adMediaBeans = new ArrayList<>();
        List<ADMediaBean> adList = getCachedMediaList();
        if (adList != null) {
            adMediaBeans.addAll(adList);
        }
        // Example with minCount 3, one cached entry "k1" and defaults [k1, k2, k3]: k1 is skipped
        // as a duplicate, k2 makes 2, k3 makes 3 and the loop stops.
        if (adMediaBeans.size() < minCount) {
            List<ADMediaBean> defaultList = getExtraMediaList();
            if (adList != null) {
                if (defaultList != null) {
                    for (ADMediaBean defaultBean : defaultList) {
                        boolean isSame = false;
                        for (ADMediaBean adMediaBean : adList) {
                            if (TextUtils.equals(defaultBean.getAppKey(), adMediaBean.getAppKey())) {
                                isSame = true;
                                break;
                            }
                        }
                        if (!isSame) {
                            adMediaBeans.add(defaultBean);
                        }
                        if (adMediaBeans.size() >= minCount) {
                            break;
                        }
                    }
                }
            } else {
                // With no cached list, extra entries are added without a duplicate check, up to
                // minCount.
                if (defaultList != null) {
                    for (ADMediaBean defaultBean : defaultList) {
                        adMediaBeans.add(defaultBean);
                        if (adMediaBeans.size() >= minCount) {
                            break;
                        }
                    }
                }
            }
        }
        String json = gson.toJson(adMediaBeans);
        LogUtil.e(logTag, "获取的数据是" + json);
        return json;
    }

    /**
     * 获取缓存的媒体资源列表
     */
    public List<ADMediaBean> getCachedMediaList() {
        // An empty stored string parses to null, so the method returns null when nothing is saved.
        List<GoogleAdDetailBean> list = parseAdList(SpUtil.getString(adListKey, ""));
        if (list != null) {
            List<ADMediaBean> recommendCache = toMediaList(list);
            return recommendCache;
        }
        return null;
    }

    /**
     * 额外补充的媒体资源列表(Default)
     */
    protected List<ADMediaBean> getExtraMediaList() {
        return null;
    }

    /**
     * 统计次数：开始下载
     */
    protected void startDownload(final GoogleAdDetailBean gooadData, String iconUrl, String fileName, String savePath, final DownloadCallback callback) {
        // Download attempts, successes and failures are each reported per placeId.
        BusinessAdUtil.sendUmeng4DownloadImageCount(placeId);
        // onPrepare runs before the download is started.
        callback.onPrepare(gooadData);
        String filePath = DownloadManagerPao.getFilePath(iconUrl, null, fileName, savePath);
        DownloadManagerPao.startSimpleDownload(iconUrl, filePath, false, new DownloadListener() {

            @Override
            public void onStart(BaseDownloadInfo downloadInfo) {
            }

            @Override
            public void onDownloading(BaseDownloadInfo downloadInfo) {
            }

            @Override
            public void onPause(BaseDownloadInfo downloadInfo) {
            }

            @Override
            public void onCompleted(BaseDownloadInfo downloadInfo) {
                BusinessAdUtil.sendUmeng4DownloadImageSuccess(placeId);
                // Exceptions from onSuccess are caught so they don't reach the download listener.
                try {
                    callback.onSuccess(gooadData, downloadInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(BaseDownloadInfo downloadInfo, int errorCode, String errorMsg) {
                // onError runs before the failure is reported with its error code and message.
                callback.onError(gooadData, downloadInfo);
                BusinessAdUtil.sendUmeng4DownloadImageFauilt(placeId, errorCode + "_" + errorMsg);
            }

        });
    }

    /**
     * 从sharepreferences中获取数据，解析成列表数据
     *
     * @param savedAdJson json数据
     * @return 数据列表
     */
    protected List<GoogleAdDetailBean> parseAdList(String savedAdJson) {
        // Gson returns null for empty input and throws JsonSyntaxException for malformed JSON.
        return gson.fromJson(savedAdJson, new TypeToken<List<GoogleAdDetailBean>>() {
        }.getType());
    }

    /**
     * 自有广告数据转为json
     *
     * @param ads 广告列表
     * @return json数据
     */
    protected String serializeAdList(List<GoogleAdDetailBean> ads) {
        // Each entry gets its local paths written before serialization, so the saved JSON carries
        // them.
        for (GoogleAdDetailBean googadData : ads) {
            setAdPaths(googadData);
        }
        return gson.toJson(ads);
    }

    private boolean isNonEmpty(List<GoogleAdDetailBean> googadList) {
        return googadList != null && !googadList.isEmpty();
    }

    protected List<ADMediaBean> getDefaultMediaList() {
        if (defaultList != null && defaultList.size() > 0) {
            // Clears an exhausted default blacklist before the entries are filtered against it.
            updateDefaultBlackList();
            List<ADMediaBean> adMediaBeans = new ArrayList<>();
            for (int i = 0; i < defaultList.size(); i++) {
                DefaultDataBean defaultDataBean = defaultList.get(i);
                String localImagePath = getDefaultImage(defaultDataBean);
                // Normalizes to the asset path; example: "a.png" becomes
                // "res/img/xx/g/recommend/a.png", while an already prefixed path is kept.
                if (!localImagePath.startsWith("res/img/xx/g/recommend/")) {
                    localImagePath = "res/img/xx/g/recommend/" + localImagePath;
                }
                // The checks short-circuit, so checkAndMarkAppKey runs last and marks an app key
                // only when every other check has passed.
                if (AssetsUtil.checkFileExist(App.get(), localImagePath)
                        && !isInstalledApp(defaultDataBean.getAppKey())//check没被安装
                        && !isDefaultBlackListed(defaultDataBean)
                        && !checkAndMarkAppKey(defaultDataBean.getAppKey())) {
                    // Writes the normalized path back into the shared bean, so a later call finds
                    // the prefix already there.
                    setDefaultImage(defaultDataBean, localImagePath);
                    ADMediaBean adMediaBean = defaultToMediaBean(defaultDataBean);
                    adMediaBeans.add(adMediaBean);
                }
            }
            // Returns null rather than an empty list when nothing qualifies.
            if (adMediaBeans.size() > 0) {
                return adMediaBeans;
            }
        }
        LogPao.addAdLog(logTag + "getDefault = null");
        return null;
    }

    protected void setDefaultImage(DefaultDataBean defaultData, String localImagePath) {
        defaultData.setImage(localImagePath);
    }

    protected String getDefaultImage(DefaultDataBean defaultData) {
        return defaultData.getImage();
    }

    /**
     * 广告是否应该被展示(被安装或在黑名的不显示)
     */
    boolean shouldShow(GoogleAdDetailBean adData) {
        // The blacklist is checked first; this check uses ApkUtil.isInstalled rather than the
        // InstallUtil list used in selection.
        if (isInBlackList(adData)) {
            return false;
        }
        if (isPushAd(adData)) {
            return true;
        } else {
            return !ApkUtil.isInstalled(adData.getAppKey());
        }
    }

    private boolean isPushAd(GoogleAdDetailBean adData) {
        // Only the exact string "1" marks a push entry.
        return TextUtils.equals("1", adData.getIsPush());
    }

    /**
     * Default黑名单逻辑和google数据逻辑处理一致
     */
    private void updateDefaultBlackList() {
        List<String> defBL = getDefaultBlackList();
        List<String> identList = new ArrayList<>();
        List<String> identList2 = new ArrayList<>();
        if (defBL == null || defBL.size() == 0) {
            return;
        }
        for (String ident : defBL) {
            if (!TextUtils.isEmpty(ident)) {
                identList.add(ident);
            }
        }
        for (String s : identList) {
            if (Collections.frequency(identList2, s) < 1) {
                identList2.add(s);
            }
        }
        //是否需要刷新黑名单
        boolean refresh = true;
        // refresh stays true only if each default entry is blacklisted, installed or the app
        // itself; no time window is checked for defaults.
        for (DefaultDataBean defData : defaultList) {
            if (!containsIdent(identList2, defData.getIdent())) {//如果Item ident没有在黑名中
                if (!isInstalledApp(defData.getAppKey())) {
                    if (!App.get().packName.equals(defData.getAppKey())) {//且 不是推广自己
                        refresh = false;
                        break;
                    }
                }
            }
        }
        // Only clears; unlike updateBlackList, entries are never pruned here.
        if (refresh) {
            clearDefaultBlackList();
        }
    }

    private boolean containsIdent(List<String> identList, String ident) {
        if (identList != null && identList.size() > 0) {
            for (String s : identList) {
                if (TextUtils.equals(s, ident)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> getDefaultBlackList() {
        String blackListJson = getSpString(defaultBlackListKey);
        if (!TextUtils.isEmpty(blackListJson)) {
            Gson gson = new Gson();
            List<String> blackList = gson.fromJson(blackListJson, new TypeToken<List<String>>() {
            }.getType());
            if (blackList != null && blackList.size() > 0) {
                return blackList;
            }
        }
        return null;
    }

    private String getSpString(String key) {
        return SpUtil.getString(key, "");
    }

    /**
     * 清空当前点Default黑名单(轮询时间)
     */
    private void clearDefaultBlackList() {
        removeSpKey(defaultBlackListKey);
    }

    /**
     * Default数据是否处于Default黑名单中
     */
    private boolean isDefaultBlackListed(DefaultDataBean googlAd) {
        String googleIdent = googlAd.getIdent();
        List<String> defBL = getDefaultBlackList();
        if (defBL != null && defBL.size() > 0) {
            for (String ident : defBL) {
                if (TextUtils.equals(googleIdent, ident)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将Default项添加到Default黑名单中
     */
    private void addDefaultBlackList(String ident) {
        List<String> defBL;
        // Same "selfad_" count key as addToBlackList, removed once the ident is blacklisted.
        String showMaxKey = "selfad_" + placeId + "_" + ident;
        LogUtil.e(logTag, "addDefBList ident =" + ident);
        // With no stored default blacklist, a new list is started with this ident; otherwise the
        // ident is added only if it is not already there.
        if (TextUtils.isEmpty(getSpString(defaultBlackListKey))) {//not yet blacklist
            defBL = new ArrayList<>();
            defBL.add(ident);
            LogUtil.e(logTag, "DefBList create");
        } else {
            defBL = getDefaultBlackList();
            if (defBL != null && defBL.size() > 0) {
                if (!defBL.contains(ident)) {
                    defBL.add(ident);
                }
            }
        }
        // 将保存的显示次数移除
        removeSpKey(showMaxKey);
        saveDefaultBlackList(defBL);
    }


    private void saveDefaultBlackList(List<String> defaultBL) {
        // An empty list removes the key instead of storing "[]".
        if (defaultBL == null || defaultBL.size() == 0) {
            removeSpKey(defaultBlackListKey);
            return;
        }
        String blackJson = gson.toJson(defaultBL);
        saveString(defaultBlackListKey, blackJson);
    }

    /**
     * 推送图是否已经准备ok
     */
    boolean isImageReady(GoogleAdDetailBean googleAdDetailBean) {
        // Requires a non-empty path ending in ".png" whose file exists; any other extension counts
        // as not ready.
        return !TextUtils.isEmpty(googleAdDetailBean.getLocalImagePath())
                && googleAdDetailBean.getLocalImagePath().endsWith(".png")
                && BBFileUtil.checkFile(googleAdDetailBean.getLocalImagePath());
    }

    /**
     * 给GooadData设置路径
     */
    private void setAdPaths(GoogleAdDetailBean googadData) {
        // Images go under "/bb_zmt/" plus pathPrefix plus ident, apart from the "/bb_data/" folder
        // that holds the JSON file; the local path is the folder plus "/" plus the file name.
        googadData.setRelativePath("/bb_zmt/" + pathPrefix + googadData.getIdent());
        googadData.setFolderPath(PathUtil.getSelfPath() + googadData.getRelativePath());
        googadData.setFileName(StringUtil.getFileName(getImagePath(googadData)));
        googadData.setLocalImagePath(googadData.getFolderPath() + "/" + googadData.getFileName());
    }

    /**
     * startDownload calls onPrepare before the download, then onSuccess on completion or onError
     * on failure.
     */
    protected abstract class DownloadCallback {

        public abstract void onPrepare(GoogleAdDetailBean ads);

        public abstract void onSuccess(GoogleAdDetailBean ads, BaseDownloadInfo downloadInfo);

        public abstract void onError(GoogleAdDetailBean ads, BaseDownloadInfo downloadInfo);

    }
}
