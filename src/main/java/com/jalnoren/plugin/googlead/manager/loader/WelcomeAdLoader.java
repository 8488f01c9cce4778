/*
 * Loader for the type "4" welcome ads. When the welcome switch is on, it keeps up to minCount (4)
 * ads that are in time, have a ready image, should show and pass the app-key check. Otherwise it
 * returns null. Missing images are downloaded with analytics events on prepare and on success.
 * Default data from AdManagerPao provides fallback media.
 */
package com.jalnoren.plugin.googlead.manager.loader;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 左下角互推广告加载器
 */
public class WelcomeAdLoader extends AdLoader {
    public WelcomeAdLoader() {
        logTag = "左下角互推";
        pathPrefix = "welcomere/";
        super.initialize("4");
        // Assigned after initialize, so the cap of 4 applies from the first toMediaList call after
        // construction.
        minCount = 4;
    }

    @Override
    protected void onImageMissing(GoogleAdDetailBean bean) {
        downloadImage(bean, new DownloadCallback() {
            @Override
            public void onPrepare(GoogleAdDetailBean adDetailBean) {
                UmengAnalytics.get().sendEvent("71273BC52ED8A521D15A9D8697D7102C");
            }

            @Override
            public void onSuccess(GoogleAdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                UmengAnalytics.get().sendEvent("B8978887FC993D44CD3FB78CE2F901EF");
                onAdDisplayed(adDetailBean);
            }

            @Override
            public void onError(GoogleAdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                // Counting a failed download as displayed keeps the flow moving, as on success.
                onAdDisplayed(adDetailBean);
            }
        });
    }


    @Override
    public List<ADMediaBean> toMediaList(List<GoogleAdDetailBean> googleBean) {
        List<ADMediaBean> dataList;
        // The switch is checked before any filtering, so no ad checks run while welcome ads are
        // off.
        if (AdManagerPao.isMediaWelcomReOpen()) {
            dataList = removeNoImageAds(googleBean);
        } else {
            dataList = null;
        }
        return dataList;
    }


    private List<ADMediaBean> removeNoImageAds(List<GoogleAdDetailBean> data) {
        List<ADMediaBean> dataList = new ArrayList<>();
        // data must be non-null, because the for-each loop throws on null.
        for (GoogleAdDetailBean bean : data) {
            if (isInTime(bean)
                    && isImageReady(bean)
                    && shouldShow(bean)
                    && !checkAndMarkAppKey(bean.getAppKey())) {
                dataList.add(toMediaBean(bean));
                // For example, with six qualifying ads only the first 4 in list order are kept.
                if (dataList.size() >= minCount) {
                    break;
                }
            }
        }
        // An empty result becomes null, the same as a closed switch.
        if (dataList.size() > 0) {
            return dataList;
        } else {
            return null;
        }
    }

    @Override
    public List<ADMediaBean> getExtraMediaList() {
        if (!AdManagerPao.isMediaWelcomReOpen()) {
            return null;
        }
        // The default data is parsed again on each call and replaces defaultList, which
        // getDefaultMediaList then reads.
        String path = AdManagerPao.getDefaultSelfAdData("4");
        defaultList = new Gson().fromJson(path, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultMediaList();
    }

}
