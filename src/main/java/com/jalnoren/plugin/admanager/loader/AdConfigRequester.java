/*
 * Holds one requester that posts the device's channel, package, version, language and manufacturer
 * to the ad config URL and hands the parsed lists to an AdListCallback. A response is used only
 * when its status is "1" and its data is non-empty, and then only the first map in the data list
 * is read. The lists under keys "17", "1", "30" and "31" go to separate callback methods. Two
 * static helpers build a config item, one from fixed channel rules and one from values saved
 * through SpUtil.
 */
package com.jalnoren.plugin.admanager.loader;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.api.AdApiProvider;
import com.jalnoren.plugin.admanager.listener.AdListCallback;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AdConfigRequester {

    private AdConfigRequester() {

    }

    /**
     * The holder class creates the instance when it is first loaded, which happens on the first
     * call here.
     */
    public static AdConfigRequester getInstance() {
        return AdConfigRequesterHolder.instance;
    }

    private static class AdConfigRequesterHolder {
        private static final AdConfigRequester instance = new AdConfigRequester();
    }

    /**
     * The checks run in order and the first match wins, so an ApkUtil.isLY() build returns
     * ("2","5") even when the channel is "A016". Channel "A017" picks between two items by
     * ApkUtil.isCombinedTransport().
     */
    public static AdConfigItemBean getChannelConfigItem() {
        if (ApkUtil.isLY()) {
            return new AdConfigItemBean("2", "5");
        } else if ("A016".equals(App.get().channel)) {
            return new AdConfigItemBean("11", "5");
        } else if ("A017".equals(App.get().channel)) {
            if (ApkUtil.isCombinedTransport()) {
                return new AdConfigItemBean("14", "5");
            } else {
                return new AdConfigItemBean("2", "5");
            }
        } else if ("A023_SDK".equals(App.get().channel)) {
            return new AdConfigItemBean("0", "7");
        } else if (ApkUtil.isInternationalApp()) {
            return new AdConfigItemBean("8", "7");
        } else {
            return new AdConfigItemBean("2", "5");
        }
    }

    public static AdConfigItemBean getSavedConfigItem () {
        // Missing values fall back to "0" and "5" for the first two and to empty strings for the
        // last two.
        String adType = SpUtil.getString("SU_AT", "0");
        String priority = SpUtil.getString("SU_AF", "5");
        String source = SpUtil.getString("SU_AI", "");
        String status = SpUtil.getString("SU_UI", "");
        return new AdConfigItemBean(adType, priority, source, status);
    }


    /**
     * Replaced on each requestAdConfig call. The response handler captures the parameter instead,
     * while dispatchConfigList and dispatchBannerConfig read this field, so with overlapping
     * requests those two go to the callback set last.
     */
    private AdListCallback callback;

    public void requestAdConfig(AdListCallback callback) {
        this.callback = callback;

        String url = UrlUtil.getAdConfigUrl();
        String platform = "2";
        String pkgName = App.get().packName;
        String version = App.get().versionCode + "";
        String channel = App.get().channel;
        String language = UIUtil.getLanguageInt() + "";
        String manufacturer = UIUtil.getDeviceManufacturer();

        LogUtil.ad("request ad config", 2);
        AdApiProvider.getApi().getAdConfigByChannel(url, platform, pkgName, version, channel, language, manufacturer)
                .enqueue(new BBCallback<AdConfigBean>() {
                    @Override
                    protected void onSuccess(Call<AdConfigBean> call, Response<AdConfigBean> response) {
                        LogUtil.t("requestAdConfig onSuccess");
                        AdConfigBean adConfigBean = response.body();
                        if ("1".equals(adConfigBean.getStatus())) {
                            LogUtil.ad(new Gson().toJson(adConfigBean, AdConfigBean.class), 2);
                            if (adConfigBean.getData() != null && !adConfigBean.getData().isEmpty()) {
                                List<AdConfigItemBean> insertList = adConfigBean.getData().get(0).get("17");
                                // An empty "17" list reports a message but does not stop the
                                // handler, so the "1", "30" and "31" lists are still dispatched
                                // after it.
                                if (insertList == null || insertList.isEmpty() || insertList.size() == 0) {
                                    callback.onAdConfigUpdated("response banner data empty");
                                } else {
                                    dispatchBannerConfig(insertList);
                                }
                                List<AdConfigItemBean> domesticList = adConfigBean.getData().get(0).get("1");
                                // The "1" list is passed on even when it is null or empty, and so
                                // are "30" and "31" to onAdListsMerged.
                                dispatchConfigList(domesticList);
                                List<AdConfigItemBean> thirdAdList = adConfigBean.getData().get(0).get("30");
                                List<AdConfigItemBean> thirdAdSpareList = adConfigBean.getData().get(0).get("31");
                                callback.onAdListsMerged(thirdAdList, thirdAdSpareList);
                            } else {
                                callback.onAdConfigUpdated("response data empty");
                            }
                        } else {
                            // Any status other than "1" ends here without touching the data.
                            callback.onAdConfigUpdated("response code error");
                        }
                    }

                    @Override
                    protected void onFail(String msg) {
                        LogUtil.t("requestAdConfig onFail");
                        callback.onAdConfigUpdated("request ad fail");
                    }
                });
    }


    private void dispatchConfigList(List<AdConfigItemBean> adConfigItemBeans) {
        callback.onDomesticListLoaded(adConfigItemBeans);
    }

    private void dispatchBannerConfig(List<AdConfigItemBean> adConfigItemBeans) {
        callback.onGoogleListLoaded(adConfigItemBeans);
    }

}
