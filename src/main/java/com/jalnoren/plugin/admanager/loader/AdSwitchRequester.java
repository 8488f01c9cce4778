/*
 * Fetches the server's switch settings, flattens them into one string map and saves it through
 * SpUtil.putStringMap. requestAdSwitch posts the app and device details. applyAdSwitch checks for
 * status "1" and non-null data, then five builders turn the ad, media, third-party, pay and
 * inspire sub-objects into maps with fixed keys. Each map is also reported entry by entry to
 * UmengAnalytics under its own type label. The listener is told of failure, or of success once the
 * settings have been applied.
 */
package com.jalnoren.plugin.admanager.loader;

import com.jalnoren.app.App;
import com.jalnoren.app.ExtendC;
import com.jalnoren.plugin.admanager.api.AdApiProvider;
import com.jalnoren.plugin.admanager.bean.OpenTypeBean;
import com.jalnoren.plugin.admanager.listener.AdLoadCallback;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AdSwitchRequester {

    private AdSwitchRequester() {

    }

    /**
     * The holder class creates the single instance when it is loaded on first use.
     */
    public static AdSwitchRequester getInstance() {
        return AdSwitchRequesterHolder.instance;
    }

    private static class AdSwitchRequesterHolder {
        private static final AdSwitchRequester instance = new AdSwitchRequester();
    }

    /**
     * onSuccess runs after applyAdSwitch returns, even when nothing was saved because the status
     * was not "1" or data was null. If applyAdSwitch throws, onSuccess is never called.
     */
    public void requestAdSwitch(final AdLoadCallback listener) {
        // platform is always sent as "2", the same value AdConfigRequester sends.
        String url = UrlUtil.getAdSwitchUrl();
        String pfValue = "2";
        String channel = App.get().channel;
        String appKey = App.get().packName;
        String lang = UIUtil.getLanguageInt() + "";
        String manufacturer = UIUtil.getDeviceManufacturer();
        String versionCode = App.get().versionCode + "";

        // These locals only feed this log line. The call below computes the same values again, in
        // the order getOpenType declares: platform, channel, package name as app key, language,
        // manufacturer, version code.
        LogUtil.e("requestOpenType data = " + pfValue + "|" + channel + "|" + appKey + "|" + lang + "|" + manufacturer + "|" + versionCode);

        LogUtil.ad("request ad switch", 2);
        AdApiProvider.getApi().getOpenType(url, "2",
                App.get().channel, App.get().packName, UIUtil.getLanguageInt() + "",
                UIUtil.getDeviceManufacturer(), App.get().versionCode + "")
                .enqueue(new BBCallback<OpenTypeBean>() {
                    @Override
                    public void onSuccess(Call<OpenTypeBean> call, Response<OpenTypeBean> response) {
                        LogUtil.ad("request ad switch success", 2);
                        applyAdSwitch(response.body());
                        listener.onSuccess();
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.ad("request ad switch fail", 2);
                        // Only the fixed message reaches the listener; the failure text in msg is
                        // dropped.
                        listener.onFailure("request ad switch fail");
                    }
                });
    }


    private void applyAdSwitch(OpenTypeBean bean) {
        if ("1".equals(bean.getStatus())) {
            LogUtil.ad(new Gson().toJson(bean, OpenTypeBean.class), 3);
            OpenTypeBean.DataBean dataBean = bean.getData();

            if (dataBean != null) {
                // The builders call getters on these sub-objects directly, so each of the five
                // must be present whenever status is "1" and data is not null.
                OpenTypeBean.DataBean.AdBean adBean = dataBean.getAd();
                OpenTypeBean.DataBean.MediaBean mediaBean = dataBean.getMedia();
                OpenTypeBean.DataBean.ThirdAdBean thirdAdBean = dataBean.getThirdAd();
                // 支付开关
                OpenTypeBean.DataBean.PayBean paySwitch = dataBean.getPay();
                // 激励视频开关
                OpenTypeBean.DataBean.InspireBean inspireSwitch = dataBean.getInspire();
                // All five maps are built before anything is saved, so an exception in any builder
                // leaves the stored switch map unchanged.
                Map<String, String> switchMap = buildAdSwitchMap(adBean);
                Map<String, String> mediaMap = buildMediaSwitchMap(mediaBean);
                Map<String, String> thirdMap = buildThirdAdSwitchMap(thirdAdBean);
                Map<String, String> pay = buildPaySwitchMap(paySwitch);
                Map<String, String> inspire = buildInspireSwitchMap(inspireSwitch);
                // The ad map is reported before the merge because after putAll it also holds the
                // other four maps' entries and would report them twice.
                reportSwitchMap("直客", switchMap);

                // If keys ever repeat, the map merged later wins: media over ad, then third-party,
                // pay and inspire.
                switchMap.putAll(mediaMap);
                switchMap.putAll(thirdMap);
                switchMap.putAll(pay);
                switchMap.putAll(inspire);

                // Saving happens before the remaining reports, so a failure while reporting leaves
                // the settings already stored.
                SpUtil.putStringMap(switchMap);
                reportSwitchMap("自媒体", mediaMap);
                reportSwitchMap("第三方广告", thirdMap);
                reportSwitchMap("支付", pay);
                reportSwitchMap("激励视频", inspire);
            }
        }
    }

    /**
     * 开关上报友盟统计
     */
    private void reportSwitchMap(String type, Map<String, String> targetMap) {
        // Sends one event per entry, labelled with the key and value joined by an underscore. For
        // example, ad_banner with "1" gives ad_banner_1, and a null value gives ad_banner_null
        // through string concatenation.
        for (Map.Entry<String, String> entry : targetMap.entrySet()) {
            UmengAnalytics.get().sendEventWithMap("D56965EB25FC413890D66E3A2FFDC85D", type, entry.getKey() + "_" + entry.getValue());
        }
    }


    /**
     * 广告开关
     *
     * @param adBean 广告开关实体
     * @return 广告开关Map
     */
    private Map<String, String> buildAdSwitchMap(OpenTypeBean.DataBean.AdBean adBean) {
        // The map keys are the names SpUtil.putStringMap stores the values under, so renaming a
        // key changes where its switch is saved.
        Map<String, String> adSwitchMap = new HashMap<>();
        adSwitchMap.put("ad_banner", adBean.getBanner());
        adSwitchMap.put("ad_startup_state", adBean.getStartUp());
        adSwitchMap.put("ad_infix_state", adBean.getInfix());
        adSwitchMap.put("ad_parent_banner_state", adBean.getParentBanner());
        adSwitchMap.put("ad_paster_state", adBean.getPaster());
        adSwitchMap.put("ad_rest_state", adBean.getRest());
        adSwitchMap.put("ad_unlock_state", adBean.getUnlock());
        adSwitchMap.put("ad_custom_state", adBean.getCustom());
        adSwitchMap.put("ad_shutdown_state", adBean.getShutDown());

        return adSwitchMap;
    }

    /**
     * 自媒体开关
     *
     * @param mediaBean 自媒体开关实体
     * @return 自媒体开关Map
     */
    private Map<String, String> buildMediaSwitchMap(OpenTypeBean.DataBean.MediaBean mediaBean) {
        Map<String, String> mediaSwitchMap = new HashMap<>();
        // The same rule holds here: these keys become the stored names. download_state takes its
        // value from getDonwloadType.
        mediaSwitchMap.put("banner", mediaBean.getBanner());
        mediaSwitchMap.put("startup_state", mediaBean.getStartUp());
        mediaSwitchMap.put("shutdown_state", mediaBean.getShutDown());
        mediaSwitchMap.put("infix_state", mediaBean.getInfix());
        mediaSwitchMap.put("welcome_re_state", mediaBean.getWelcomeRe());
        mediaSwitchMap.put("game_re_state", mediaBean.getGameRe());
        mediaSwitchMap.put("push_state", mediaBean.getPush());
        mediaSwitchMap.put("box_state", mediaBean.getBox());
        mediaSwitchMap.put("introduction_state", mediaBean.getIntroduction());
        mediaSwitchMap.put("natural_state", mediaBean.getNatural());
        mediaSwitchMap.put("mv_re_state", mediaBean.getMvRe());
        mediaSwitchMap.put("download_state", mediaBean.getDonwloadType());
        // 免广告点的状态
        mediaSwitchMap.put("pay4ad_state", mediaBean.getPay4Ad());
        mediaSwitchMap.put("ad_wall_state", mediaBean.getAdWallState());
        mediaSwitchMap.put("box_style", mediaBean.getBoxStyle());

        //休息时的广告
        mediaSwitchMap.put("rest_story_state", mediaBean.getStoryState());
        mediaSwitchMap.put("rest_app_state", mediaBean.getAppState());

        //伴奏接口
        mediaSwitchMap.put(ExtendC.ExtendMediaSwitchStr.ACCOMPANY_STATE, mediaBean.getAccompanyState());
        //激励视频
        mediaSwitchMap.put(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, mediaBean.getActivityInspireState());
        return mediaSwitchMap;
    }

    /**
     * 第三方广告平台开关
     *
     * @param thirdAdBean 第三方广告平台开关实体
     * @return 第三方广告平台开关Map
     */
    private Map<String, String> buildThirdAdSwitchMap(OpenTypeBean.DataBean.ThirdAdBean thirdAdBean) {
        // Besides the five server switches, admanager_4 is always added.
        Map<String, String> thirdAdSwitchMap = new HashMap<>();
        thirdAdSwitchMap.put("thirdad_banner_state", thirdAdBean.getBanner());
        thirdAdSwitchMap.put("thirdad_startup_state", thirdAdBean.getStartUp());
        thirdAdSwitchMap.put("thirdad_network_state", thirdAdBean.getNetWork());
        thirdAdSwitchMap.put("thirdad_collect_state", thirdAdBean.getCollectState());
        thirdAdSwitchMap.put("thirdad_collect_interval", thirdAdBean.getCollectInterval());
        // 关闭按钮出banner，DuerOS定制开关
        if (ApkUtil.isDuerosApp()) {
            // In this branch the server's getCloseBannerState is ignored and admanager_4 is stored
            // as "1".
            thirdAdSwitchMap.put("admanager_4", "1");
        } else {
            thirdAdSwitchMap.put("admanager_4", thirdAdBean.getCloseBannerState());
        }
        return thirdAdSwitchMap;
    }

    /**
     * 支付开关
     *
     * @param bean 支付开关实体
     * @return 支付开关Map
     */
    private Map<String, String> buildPaySwitchMap(OpenTypeBean.DataBean.PayBean bean) {
        Map<String, String> paySwitchMap = new HashMap<>();
        // 去广告VIP
        paySwitchMap.put("pay4ad_state2", bean.getVipState());
        // Building the map has a side effect: TAG_SOLD_OUT is removed as soon as the VIP state is
        // "1", before the merged map is saved.
        if ("1".equals(bean.getVipState())) {
            // 若打开，则去掉之前保存的标识
            SpUtil.remove("TAG_SOLD_OUT");
        }

        // 支付宝
        paySwitchMap.put("ali_pay_state", bean.getAliPayState());
        // 百度
        paySwitchMap.put("baidu_pay_state", bean.getBdPayState());
        // 微信
        paySwitchMap.put("weixin_pay_state", bean.getWxPayState());

        // Logs the four pay values joined by " == ", in the order they were put into the map.
        LogUtil.ad(bean.getVipState() + " == " + bean.getAliPayState() + " == " + bean.getBdPayState() + " == " + bean.getWxPayState(), 3);
        return paySwitchMap;
    }

    /**
     * 激励视频开关
     *
     * @param bean 激励视频开关实体
     * @return 激励视频开关Map
     */
    private Map<String, String> buildInspireSwitchMap(OpenTypeBean.DataBean.InspireBean bean) {
        Map<String, String> switchMap = new HashMap<>();
        // The map holds a single entry, and the value is also logged at the same level as the pay
        // values.
        switchMap.put("inspire_state", bean.getInspireState());
        LogUtil.ad(bean.getInspireState(), 3);
        return switchMap;
    }

}
