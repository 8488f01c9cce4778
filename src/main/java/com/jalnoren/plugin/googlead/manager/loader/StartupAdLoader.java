/*
 * Loader for startup ads of type "1". Its toMediaList offers at most one ad, and it reads the
 * vertical or horizontal image field depending on App.get().isScreenVertical. Missing images are
 * downloaded through the inherited downloadImage. Fallback media comes from default data parsed
 * out of AdManagerPao. Unlike the other loaders, it leaves minCount unchanged.
 */
package com.jalnoren.plugin.googlead.manager.loader;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏自有广告加载器
 */
public class StartupAdLoader extends AdLoader {

    public StartupAdLoader() {
        // These fields are assigned before initialize, so they already hold these values during
        // that call.
        logTag = "开屏";
        pathPrefix = "startup/";
        super.initialize("1");
    }

    @Override
    protected void onImageMissing(GoogleAdDetailBean adDetailBean) {
        loadStartupAd(adDetailBean);
    }

    /**
     * 加载开屏广告
     *
     * @param bean 广告实体
     */
    private void loadStartupAd(GoogleAdDetailBean bean) {
        // Both success and failure call onAdDisplayed, so a failed download still moves the flow
        // on. Analytics events are sent on prepare and on success only.
        downloadImage(bean, new DownloadCallback() {
            @Override
            public void onPrepare(GoogleAdDetailBean adDetailBean) {
                UmengAnalytics.get().sendEvent("F6488AC37A1D2D5675B398EF9C9E2921");
            }

            @Override
            public void onSuccess(GoogleAdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                UmengAnalytics.get().sendEvent("038E78A991AC3F4F0C0C5E8BCD313C3C");
                onAdDisplayed(adDetailBean);
            }

            @Override
            public void onError(GoogleAdDetailBean adDetailBean, BaseDownloadInfo baseDownloadInfo) {
                onAdDisplayed(adDetailBean);
            }
        });
    }

    @Override
    protected List<ADMediaBean> toMediaList(List<GoogleAdDetailBean> googleBean) {
        // Returns a one-element list for the first ad that passes buildSingleAdList, or null if
        // none does. For example, [expired A, valid B, valid C] gives [B]. The list itself must be
        // non-null, because the for-each loop would throw on null.
        List<ADMediaBean> list = null;
        for (GoogleAdDetailBean bean : googleBean) {
            list = buildSingleAdList(bean);
            if (list != null) {
                break;
            }
        }
        return list;
    }

    @Override
    public String getImagePath(GoogleAdDetailBean bean) {
        if (App.get().isScreenVertical) {
            return bean.getVerticalImage();//竖屏广告
        } else {
            return bean.getImage();//横屏广告
        }
    }

    @Override
    public String getDefaultImagePath(DefaultDataBean defaultDataBean) {
        if (App.get().isScreenVertical) {
            return defaultDataBean.getVerticalImage();//竖屏广告
        } else {
            return defaultDataBean.getImage();//横屏广告
        }
    }

    private List<ADMediaBean> buildSingleAdList(GoogleAdDetailBean bean) {
        boolean inBlackList = isInBlackList(bean);
        List<ADMediaBean> dataList = new ArrayList<>();
        // An ad qualifies only if it is inside its time window, its app is not installed, it is
        // not blacklisted, and its local image file exists.
        if (bean != null
                && isInTime(bean)
                && !ApkUtil.isInstalled(bean.getAppKey())
                && !inBlackList
                && BBFileUtil.checkFile(bean.getLocalImagePath())) {
            dataList.add(toMediaBean(bean));
            return dataList;
        } else {
            return null;
        }
    }

    @Override
    public List<ADMediaBean> getExtraMediaList() {
        String path = AdManagerPao.getDefaultSelfAdData("1");
        // The default data is parsed again on every call, and the result replaces defaultList
        // before the default media list is built.
        defaultList = new Gson().fromJson(path, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultMediaList();
    }

    @Override
    protected String getDefaultImage(DefaultDataBean bean) {
        if (App.get().isScreenVertical) {
            return bean.getVerticalImage();
        } else {
            return bean.getImage();
        }
    }

    @Override
    protected void setDefaultImage(DefaultDataBean bean, String imagePath) {
        // The path is written to the field for the current orientation, the same field that
        // getDefaultImage reads.
        if (App.get().isScreenVertical) {
            bean.setVerticalImage(imagePath);
        } else {
            bean.setImage(imagePath);
        }
    }
}
