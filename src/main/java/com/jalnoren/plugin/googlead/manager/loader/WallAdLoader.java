/*
 * Loader for the type "19" wall ads. It collects up to minCount (9) ads that pass the time, image,
 * show and app-key checks, and returns null when the wall switch is off or no ad qualifies.
 * Missing images are downloaded without analytics events, and default data from AdManagerPao
 * supplies fallback media.
 */
package com.jalnoren.plugin.googlead.manager.loader;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.LogPao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 9Logo 广告加载器
 */
public class WallAdLoader extends AdLoader {
    public WallAdLoader() {
        logTag = "9Logo";
        pathPrefix = "wallad/";
        super.initialize("19");
        // Set after initialize, so during that call minCount still holds its inherited value.
        minCount = 9;
    }

    @Override
    protected void onImageMissing(GoogleAdDetailBean bean) {
        downloadImage(bean, new DownloadCallback() {
            @Override
            public void onPrepare(GoogleAdDetailBean adDetailBean) {

            }

            @Override
            public void onSuccess(GoogleAdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                onAdDisplayed(adDetailBean);
            }

            @Override
            public void onError(GoogleAdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                // A failed download still counts as displayed, as a success does.
                onAdDisplayed(adDetailBean);
            }
        });
    }


    @Override
    protected List<ADMediaBean> toMediaList(List<GoogleAdDetailBean> googleBean) {
        if (!AdManagerPao.isMediaWallAdOpen()) {
            return null;
        }
        List<ADMediaBean> dataList = new ArrayList<>();
        if (googleBean != null && googleBean.size() > 0) {
            for (GoogleAdDetailBean bean : googleBean) {
                // checkAndMarkAppKey is evaluated last because of short-circuiting, so it is
                // reached only for ads that pass the other three checks.
                if (isInTime(bean)
                        && isImageReady(bean)
                        && shouldShow(bean)
                        && !checkAndMarkAppKey(bean.getAppKey())) {
                    LogPao.addAdLog(logTag + "dataList.add(bean) ＝ " + bean.getLocalImagePath());
                    dataList.add(toMediaBean(bean));
                    // Collection stops as soon as 9 ads are gathered, even if later ads would also
                    // qualify.
                    if (dataList.size() >= minCount) {
                        break;
                    }
                }
            }
        }

        // An empty result is reported as null, the same as a closed switch, so callers cannot tell
        // the two apart.
        if (dataList.size() > 0) {
            return dataList;
        } else {
            return null;
        }
    }

    @Override
    public List<ADMediaBean> getExtraMediaList() {
        // When the switch is off, no default data is parsed and defaultList is left as it was.
        if (!AdManagerPao.isMediaWallAdOpen()) {
            return null;
        }
        String path = AdManagerPao.getDefaultSelfAdData("19");
        defaultList = new Gson().fromJson(path, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultMediaList();
    }
}
