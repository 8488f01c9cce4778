/*
 * Loads bundled fallback ad data from an assets JSON chosen by app variant (res/android_en.json or
 * res/android_zh.json), parses it once into a DefaultSelfAdBean, and returns per-type lists as
 * JSON strings. load must run before the getters; until then, or when the file gives no data, they
 * return an empty string. Welcome recommendations are filtered once, keeping items whose image
 * exists under the recommend asset folder and that do not point to this app, and that filtered
 * list is cached.
 */
package com.jalnoren.plugin.admanager.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.DefaultSelfAdBean;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.IOUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：兜底数据管理类
 */
public class DefaultAdData {

    /**
     * Raw JSON text; when it is empty or null, every getter returns an empty string.
     */
    private String jsonData;
    private DefaultSelfAdBean selfAdData;
    /**
     * Filled on the first successful getWelcomeAdJson call and not rebuilt after that, even if it
     * ends up empty.
     */
    private List<DefaultDataBean> validWelcomeAds;

    private static class InstanceHolder {
        private static final DefaultAdData instance = new DefaultAdData();
    }

    public static synchronized DefaultAdData getInstance() {
        return InstanceHolder.instance;
    }

    public void load() {
        loadFromAssets();
    }

    /**
     * An empty list, a null list or an unmapped type all give ""; for example, type "3" has no
     * case in selectAdList.
     */
    public String getAdJson(String adType) {
        List<DefaultDataBean> list = getAdList(adType);
        if (list != null && !list.isEmpty()) {
            return new Gson().toJson(list);
        }
        return "";
    }

    /**
     * 从assets加载json兜底数据
     */
    private void loadFromAssets() {
        String fileName;
        if (ApkUtil.isInternationalApp()) {
            fileName = "res/android_en.json";
        } else {
            fileName = "res/android_zh.json";
        }
        jsonData = IOUtil.getJsonFromAssets(fileName);
        selfAdData = parseSelfAd();
    }

    /**
     * 获取欢迎页推荐广告数据
     */
    public String getWelcomeAdJson() {
        if (!TextUtils.isEmpty(jsonData) && selfAdData != null) {
            List<DefaultDataBean> welcomeRecommends = selfAdData.getWelcomeRe();
            if (welcomeRecommends != null && welcomeRecommends.size() > 0) {
                if (validWelcomeAds == null) {
                    validWelcomeAds = new ArrayList<>();
                    //兜底数据小图放在assets/res/img/xx/g/recommend/，可能存在文件不存在的情况
                    String prefix = "res/img/xx/g/recommend/";
                    for (int i = 0; i < welcomeRecommends.size(); i++) {
                        DefaultDataBean defaultAdData = welcomeRecommends.get(i);
                        final String fileName = defaultAdData.getImage();
                        String name;
                        // Image paths may already carry the prefix; for example, "a.png" becomes
                        // "res/img/xx/g/recommend/a.png", while an already prefixed path is kept
                        // as it is.
                        if (fileName.startsWith(prefix)) {
                            name = fileName;
                        } else {
                            name = prefix + fileName;
                        }
                        // Items whose asset is missing, or whose channel app key equals this
                        // package name, are dropped; kept items have their image rewritten to the
                        // full asset path.
                        if (AssetsUtil.checkFileExist(App.get(), name)) {
                            String appKey = App.get().packName;
                            String adKey = BusinessAdUtil.getAppKeyWithChannel(defaultAdData);
                            //如果跳转的是当前App需要过滤掉
                            if (!appKey.equals(adKey)) {
                                defaultAdData.setImage(name);
                                validWelcomeAds.add(defaultAdData);
                            }
                        }
                    }
                }
                if (validWelcomeAds != null && !validWelcomeAds.isEmpty()) {
                    return new Gson().toJson(validWelcomeAds);
                }
            }
        }
        return "";
    }

    /**
     * 读取广告列表
     *
     * @param adType 广告类型
     */
    private List<DefaultDataBean> getAdList(String adType) {
        if (!TextUtils.isEmpty(jsonData) && selfAdData != null) {
            return selectAdList(selfAdData, adType);
        }
        return null;
    }

    private List<DefaultDataBean> selectAdList(DefaultSelfAdBean selfAdItem, String adType) {
        List<DefaultDataBean> adList = null;
        // Only types 1, 2, 4 and 19 map to lists; any other code returns null.
        switch (adType) {
            case "1":
                adList = selfAdItem.getStartUp();
                break;
            case "2":
                adList = selfAdItem.getShutDown();
                break;
            case "4":
                adList = selfAdItem.getWelcomeRe();
                break;
            case "19":
                adList = selfAdItem.getWallad();
                break;
        }
        return adList;
    }

    /**
     * 解析json格式数据
     */
    private DefaultSelfAdBean parseSelfAd() {
        // Gson throws JsonSyntaxException on malformed JSON and returns null for empty input,
        // which the getters then treat as no data.
        Gson gson = new Gson();
        return gson.fromJson(jsonData, DefaultSelfAdBean.class);
    }

}
