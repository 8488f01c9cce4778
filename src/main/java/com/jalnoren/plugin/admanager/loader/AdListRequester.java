/*
 * Fetches the ad configuration list for one ad type from either the domestic or the international
 * endpoint, through one shared instance. Each request is queued asynchronously. A status of 1
 * sends the parsed data to the matching handler. A 0 status, any other status, a parse exception
 * or a transport failure each report their own error code and then fall back to local ad data.
 * Request and failure reports go to Aiolos in the international app and to Umeng otherwise.
 */
package com.jalnoren.plugin.admanager.loader;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.admanager.api.AdApiProvider;
import com.jalnoren.plugin.admanager.bean.RequestGoogleJsonBean;
import com.jalnoren.plugin.admanager.bean.RequestJsonBean;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Desc: 请求广告列表
 */
public class AdListRequester {

    private AdListRequester() {
    }

    /**
     * Holds the single instance, which is created when getInstance first loads Holder rather than
     * when AdListRequester is loaded.
     */
    private static class Holder {
        private static final AdListRequester INSTANCE = new AdListRequester();
    }

    public static AdListRequester getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 拉取国内广告列表内容
     */
    public void requestDomesticAdList(String adType) {
        // With no network the method returns silently: nothing is reported, no request is sent and
        // there is no local fallback, so nothing is loaded for this type.
        if (!NetUtil.isNetActive()) {
            return;
        }

        // Saves the current age value under a per-type key before the request goes out; for
        // example, adType "splash" writes "splash_ad_age".
        AppGlobal.setString(adType + "_ad_age", UserUtil.getAge4SelfAd());
        reportAdRequest(adType);
        AdApiProvider.getStringApi().getDomesticAdList(UrlUtil.getUrl4Json(), adType).enqueue(new BBCallback<String>() {
            @Override
            protected void onSuccess(Call<String> call, Response<String> response) {
                // Any exception in this block, whether from parsing the body or from the handler,
                // is caught below, reported as -995 and followed by the local fallback.
                try {
                    LogUtil.e("requestDomicAdList = " + adType);
                    LogUtil.e("requestDomicAdList = " + response.body());
                    RequestJsonBean bean = new Gson().fromJson(response.body(), RequestJsonBean.class);
                    LogUtil.e("requestDomicAdList bean.getStatus() = " + bean.getStatus());
                    // The status is turned into a string before matching: "1" means success, "0"
                    // reports -994, and any other value reports -996 plus the status, so status 2
                    // gives "-996_2".
                    switch (bean.getStatus() + "") {
                        // 成功请求接口后
                        case "1":
                            LogUtil.t("requestDomicAdList SUCCESS");
                            handleDomesticData(bean.getData(), adType);
                            break;

                        // 获取广告数据失败
                        case "0":
                            LogUtil.t("requestDomicAdList FAIL");
                            reportAdFailure(adType, "-994");
                            useLocalAdData(adType);
                            break;

                        default:
                            reportAdFailure(adType, "-996_" + bean.getStatus());
                            useLocalAdData(adType);
                            break;
                    }
                } catch (Exception e) {
                    // 解析返回数据发生异常
                    reportAdFailure(adType, "-995");
                    useLocalAdData(adType);
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(String message) {
                useLocalAdData(adType);
                LogUtil.e("onFail === " + message);
                // Local data is loaded first; the error code reported is the message text up to
                // its first underscore.
                reportAdFailure(adType, message.substring(0, message.indexOf("_")));
            }
        });
    }


    /**
     * 拉取国外广告列表内容
     */
    public void requestGoogleAdList(String adType) {
        if (!NetUtil.isNetActive()) {
            return;
        }
        // Passes null because the international path ignores the type, while in the domestic app a
        // null type makes nothing get sent; the failure reports below work the same way.
        reportAdRequest(null);
        AdApiProvider.getStringApi().getGoogleAdList(UrlUtil.getUrl4Json(), adType).enqueue(new BBCallback<String>() {
            @Override
            protected void onSuccess(Call<String> call, Response<String> response) {
                try {
                    LogUtil.e("requestGoogleAdList = " + response.body());
                    RequestGoogleJsonBean bean = new Gson().fromJson(response.body(), RequestGoogleJsonBean.class);
                    LogUtil.e("requestGoogleAdList bean.getStatus() = " + bean.getStatus());
                    switch (bean.getStatus() + "") {
                        // 成功请求接口后
                        case "1":
                            LogUtil.t("requestGoogleAdList SUCCESS");
                            handleGoogleData(bean.getData(), adType);
                            break;
                        // 获取广告数据失败，改用本地广告数据
                        case "0":
                            LogUtil.t("requestGoogleAdList FAIL");
                            reportAdFailure(null, "-994");
                            useLocalAdData(adType);
                            break;
                        default:
                            reportAdFailure(null, "-996_" + bean.getStatus());
                            useLocalAdData(adType);
                            break;
                    }
                } catch (Exception e) {
                    // 解析返回数据发生异常
                    reportAdFailure(null, "-995");
                    useLocalAdData(adType);
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(String message) {
                useLocalAdData(adType);
                LogUtil.e("onFail === " + message);
                reportAdFailure(null, message.substring(0, message.indexOf("_")));
            }
        });

    }

    //广告拉取失败时使用本地广告数据
    private void useLocalAdData(String adType) {
        // The fallback is chosen by app flavor, not by which endpoint failed, so a Google request
        // in the domestic app falls back through BBAdSystemPao.
        if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.handleLocalData(adType);
        } else {
            BBAdSystemPao.handleLocalData(adType);
        }
    }

    //处理国内广告数据
    private void handleDomesticData(DomesticDataBean data, String adType) {
        // An empty type skips both the data handling and the success event.
        if (TextUtils.isEmpty(adType))
            return;
        BBAdSystemPao.onHandleData(data, adType);
        UmengAnalytics.get().sendEvent("6beab1ac83544f1e8bd71f1ca3f656eb", adType);
    }

    //处理国外广告数据
    private void handleGoogleData(GoogleDataBean data, String adType) {
        if (TextUtils.isEmpty(adType))
            return;
        GoogleAdPao.onHandleGoogleData(data, adType);
        AiolosAnalytics.get().recordEvent("1412D5C906AC3C4A0B8F0C8DE2CB92E8");
    }


    // 拉取广告失败上报，国际版上报到 Aiolos，国内版上报到友盟
    private void reportAdFailure(String adType, String errorCode) {
        if (ApkUtil.isInternationalApp()) {
            // International failures record only the error code; the ad type is not part of the
            // event.
            AiolosAnalytics.get().recordEvent("343EA1D44C7481F635EF26419EE3FEB9", errorCode);
        } else {
            // Domestic failure reports need a type, so a null or empty type sends nothing.
            if (TextUtils.isEmpty(adType)) {
                return;
            }
            UmengAnalytics.get().sendEventWithMap("14ea418caa1941b6aafbd34f3d966dee", adType, errorCode);
        }
    }

    /**
     * 请求接口
     */
    private void reportAdRequest(String adType) {
        // Counts each outgoing request: international ones without a type, domestic ones only when
        // a non-empty type is given.
        if (ApkUtil.isInternationalApp()) {
            AiolosAnalytics.get().recordEvent("638B09EBED74EC990B04258AB7E0DA8F");
        } else {
            if (TextUtils.isEmpty(adType)) {
                return;
            }
            UmengAnalytics.get().sendEvent("56a1b8e20fd5430d99f1963ce0111b4f", adType);
        }
    }
}
