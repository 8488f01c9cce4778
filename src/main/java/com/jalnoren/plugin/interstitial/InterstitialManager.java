/*
 * Runs a waterfall over a list of interstitial ad entries. loadNextAd asks the plugin for the
 * entry at currentIndex to load, and each failure moves the index on and tries the next entry
 * until the list runs out. Plugins answer through the IInterstitialCallback methods, which set
 * loadState to "2" when a load ends and restart from entry 0 after a close or an own-ad click.
 * showAd shows the first entry up to currentIndex whose plugin reports a loaded ad. One shared
 * instance holds this state, and SpUtil keeps a show count across runs until reportShowCount sends
 * it.
 */
package com.jalnoren.plugin.interstitial;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.interstitial.analytics.InterstitialEventReporter;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class InterstitialManager implements IInterstitialCallback {

    /**
     * Index of the entry being loaded. -1 marks a finished waterfall, and loadNextAd turns any
     * negative value back into 0.
     */
    private int currentIndex = 0;
    /*
     *插屏数据列表
     */
    private List<AdConfigItemBean> adList;
    /**
     * 插屏打点开关
     */
    private boolean logEnabled = false;

    /**
     * "1" from the start of a load until it ends, "2" otherwise; after a miss, showAd starts a new
     * load only while it is "2".
     */
    private String loadState = "2";

    /**
     * Stays -1 until the first showAd; after that reportLoadDuration sets it to the time of each
     * call.
     */
    private long loadStartTime = -1;

    /**
     * The JVM creates INSTANCE the first time getInstance touches this holder class.
     */
    private static final class SingletonHolder {
        private static final InterstitialManager INSTANCE = new InterstitialManager();
    }

    private InterstitialManager() {
    }

    static InterstitialManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    List<AdConfigItemBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdConfigItemBean> adList) {
        this.adList = adList;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * Starts loading entry currentIndex. On a synchronous failure onAdFailed moves the index on
     * and calls back here, so bad entries are skipped one after another until a plugin is started
     * or the index passes the end.
     */
    public void loadNextAd() {
        // Offline no load runs, so showAd may start one later.
        if (!NetUtil.isNetActive()) {
            loadState = "2";
            return;
        }
        // A -1 left by a close, an own-ad click or an earlier overrun restarts the waterfall from
        // the first entry.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        LogUtil.inter("初始化第 " + currentIndex + " 个广告");
        // With no list, the index and loadState are left as they were.
        if (!hasAdList()) {
            return;
        }
        // E.g. with 3 entries, index 3 ends the waterfall: state becomes "2" and index -1, so
        // showAd's loop over 0..currentIndex checks nothing, and its miss handling restarts from
        // 0.
        if (currentIndex >= adList.size()) {
            loadState = "2";
            currentIndex = -1;
            LogUtil.inter("广告标识越界");
            return;
        }
        loadState = "1";

        String adType = adList.get(currentIndex).getAdvertiserType();
        String factoryName = AdvertiserNameMapper.mapName(adType);
        String adAppId = adList.get(currentIndex).getAdAppId();
        String adUnitId = adList.get(currentIndex).getAdUnitId();
        String adFormat = adList.get(currentIndex).getAdFormat();

        // The reported id is the unit id when present, otherwise the app id; this runs before the
        // type checks, so entries that then fail are reported too.
        InterstitialEventReporter.onLoadStart(currentIndex, factoryName, (TextUtils.isEmpty(adUnitId) ? adAppId : adUnitId));

        LogUtil.inter("初始化 " + factoryName + " 广告，id:" + (TextUtils.isEmpty(adUnitId) ? adAppId : adUnitId));
        if(TextUtils.isEmpty(adType)){
            onAdFailed("adtype null");
            return;
        }
        if (TextUtils.isEmpty(factoryName)) {
            onAdFailed("name null");
            return;
        }

        // Stores the mapped name on the entry; showAd looks plugins up by this name and skips
        // entries where it is empty.
        adList.get(currentIndex).setAdvertiserName(factoryName);
        IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(factoryName);
        // A plugin that is missing or fails check() counts as a load failure for this entry.
        if (plugin == null || !plugin.check()) {
            onAdFailed(factoryName + " 插件为空");
            return;
        }
        // init runs later on the UI thread with this manager as its callback, so the outcome
        // arrives through loadSuccess or loadFailure.
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                plugin.init(InterstitialManager.this, adFormat, adAppId,adUnitId);
            }
        });

    }

    /**
     * Moves on and retries, e.g. at index 1 of 3 it tries index 2, and at index 2 it reaches 3 and
     * ends the waterfall.
     */
    private void onAdFailed(String error) {
        currentIndex++;
        LogUtil.inter(error);
        loadNextAd();
    }

    @Override
    public void loadSuccess(String advertiserName,String adId) {
        LogUtil.inter(advertiserName + " loadSuccess");
        InterstitialEventReporter.onLoadSuccess(advertiserName,adId);
        // currentIndex stays on the loaded entry, so showAd's loop reaches it.
        loadState = "2";
    }

    @Override
    public void loadFailure(String advertiserName,String adId) {
        // The next entry is tried before the failure event is recorded.
        onAdFailed(advertiserName + " loadFailure");
        //加载失败事件
        AiolosAnalytics.get().recordEvent(InterstitialEventReporter.LOAD_FAILURE_EVENT,advertiserName,adId);
    }

    @Override
    public void sendUmAdKey(String advertiserName,String adId) {
        // The ad key event is recorded only when logging was turned on through setLogEnabled.
        if (logEnabled) {
            AiolosAnalytics.get().recordEvent("3378148c-9de9-4bdb-a54d-a24359008c95",advertiserName,adId);
            LogUtil.inter(advertiserName + " sendUmAdKey " + adId);
        }
    }

    @Override
    public void sendShowCb(String advertiserName,String adId) {
        LogUtil.inter(advertiserName + " sendShowCb");
        InterstitialEventReporter.onShow(advertiserName,adId);
        LogUtil.e("AppGlobal", "******* INTERSTITIAL_SHOW *********");
        AppGlobal.set("KEY_AD_SHOW_TIME", System.currentTimeMillis());
    }

    @Override
    public void sendCloseCb(String advertiserName,String adId) {
        InterstitialEventReporter.onClose(advertiserName,adId);
        // -1 makes loadNextAd start again from entry 0 after every close.
        currentIndex = -1;
        loadNextAd();
    }

    @Override
    public void sendClickCb(String advertiserName,String adId) {
        LogUtil.inter(advertiserName + " sendClickCb");
        InterstitialEventReporter.onClick(advertiserName,adId);
        //自家插屏被点击后，初始化下一个广告
        if(TextUtils.equals("JalnorenInterstitial",advertiserName)){
            currentIndex = -1;
            loadNextAd();
        }

    }


    private boolean hasAdList() {
        return adList != null && adList.size() > 0;
    }

    /**
     * Builds a fixed list of advertiser types from BIAP_LEVEL and shows a toast for each mapped
     * plugin that exists but fails check(); a plugin that is absent is not reported.
     */
    static void checkPlugins() {
        List<AdConfigItemBean> mAdControlBeanList = createAdConfigList();
        for (AdConfigItemBean adControlBean : mAdControlBeanList) {
            String factoryName = AdvertiserNameMapper.mapName(adControlBean.getAdvertiserType());
            IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(factoryName);
            if (plugin != null && !plugin.check()) {
                LogUtil.inter(factoryName + "  插件异常");
                ToastUtil.toastShort(factoryName + "  error");
            }
        }
    }

    /**
     * Reports the time since the previous showAd, then posts the show attempt, which reads adList,
     * currentIndex and loadState when it runs rather than when it is posted.
     */
    void showAd() {
        //展示前先计算下加载耗时
        reportLoadDuration();
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                if (!hasAdList()) {
                    LogUtil.inter("广告数据为空");
                    return;
                }
                // Walks entries 0..currentIndex, so entries passed over earlier are checked again;
                // e.g. with currentIndex 2 it tries 0, 1 and 2 and shows the first that is loaded.
                for (int i = 0; i <= currentIndex; i++) {
                    // Stops if a shorter list was set after currentIndex was reached.
                    if (i >= adList.size()) {
                        break;
                    }
                    String factoryName = adList.get(i).getAdvertiserName();
                    if (TextUtils.isEmpty(factoryName)) {
                        LogUtil.inter(i + "name null");
                        continue;
                    }

                    String adapter = adList.get(i).getAdUnitId();
                    IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(factoryName);
                    if (null != plugin) {
                        // isLoaded and show take the unit id, not the app id.
                        if (plugin.isLoaded(adapter)) {
                            LogUtil.inter("展示 " + factoryName + " 广告");
                            plugin.show(adapter);
                            //插屏展示次数+1
                            incrementShowCount();
                            // Returning here means at most one ad is shown per call.
                            return;
                        }
                    }
                }
                // Nothing was shown. With no load under way it moves to the next entry and loads
                // it; while loadState is "1" the pending load is left to finish.
                if ("2".equals(loadState)) {
                    onAdFailed("展示失败,初始化下一个广告");
                }

            }
        });
    }

    /**
     * 插屏展示次数+1
     */
    private void incrementShowCount(){
        // The count stays in SpUtil under BIAP_ST until reportShowCount sends and removes it; a
        // missing key counts from 0.
        int count = SpUtil.getInt("BIAP_ST",0);
        count++;
        SpUtil.putInt("BIAP_ST",count);
    }

    /**
     * 生成需要检查的插屏广告配置，BIAP_LEVEL 为 1 时只有类型 15
     */
    private static List<AdConfigItemBean> createAdConfigList() {
        List<AdConfigItemBean> adControlBeanList = new ArrayList<>();
        // BIAP_LEVEL is read from the app meta data and defaults to 0 when absent.
        int level = App.getMetaData().getInt("BIAP_LEVEL",0);
        if(level==1){
            adControlBeanList.add(new AdConfigItemBean("15", "2"));
        }else{
            adControlBeanList.add(new AdConfigItemBean("8", "2"));
            adControlBeanList.add(new AdConfigItemBean("15", "2"));
            adControlBeanList.add(new AdConfigItemBean("16", "2"));
            adControlBeanList.add(new AdConfigItemBean("17", "2"));
            adControlBeanList.add(new AdConfigItemBean("25", "2"));
        }
        return adControlBeanList;
    }

    /**
     * 填充插屏请求数据埋点结果
     * @param result 请求的结果
     */
    public void reportRequestResult(int result){
        // Buckets the result: -99 maps to the no-network label, 5 and above to one bucket, -3 and
        // below to "-3", and anything else to its own number; e.g. 2 gives "2" and -7 gives "-3".
        String key;
        if(result == -99){
            key = "无网络";
        }else if(result >= 5){
            key = "5个以上";
        }else if(result<=-3){
            key = "-3";
        }else{
            key = result+"";
        }
        AiolosAnalytics.get().recordEvent("ed377c6b-79c5-46e0-bbb5-651c83a3cddb",key);
        LogUtil.inter("插屏请求数据结果:"+key);
    }

    /**
     * 上报已记录的展示次数并清除
     */
    public void reportShowCount(){
        // The default -1 tells a missing key apart from a stored 0. Any stored count, 0 included,
        // is sent and then removed so it is not sent twice.
        int count = SpUtil.getInt("BIAP_ST",-1);
        if(count>=0){
            AiolosAnalytics.get().recordEvent("6717d53f-c625-4d02-b5cf-9bbc965a6a10",count+"");
            SpUtil.remove("BIAP_ST");
        }
    }

    /**
     * 统计加载分区，统计完成后将加载开始时间置位当前时间
     */
    private void reportLoadDuration(){
        // The first call only records the start time; later calls report the gap since the
        // previous call.
        if(loadStartTime>0){
            long duration = System.currentTimeMillis() - loadStartTime;
            String msg = "error";
            // Each bucket includes its upper bound, e.g. 45000 ms falls in 30-60 seconds, and a
            // zero or negative gap stays "error".
            if(duration>0&&duration<=10*1000){
                msg = "0-10秒";
            }else if(duration>10*1000&&duration<=30*1000){
                msg = "10-30秒";
            }else if(duration>30*1000&&duration<=60*1000){
                msg = "30-60秒";
            }else if(duration>60*1000&&duration<=120*1000){
                msg = "1-2分钟";
            }else if(duration>120*1000&&duration<=180*1000){
                msg = "2-3分钟";
            }else if(duration>180*1000&&duration<=240*1000){
                msg = "3-4分钟";
            }else if(duration>240*1000&&duration<=300*1000){
                msg = "4-5分钟";
            }else if(duration>300*1000){
                msg = "5分钟以上";
            }
            AiolosAnalytics.get().recordEvent("a2df0e46-85a2-4628-9159-d3848d80ceb5",msg);
        }
        // The clock restarts on every call, so each report covers the time between two consecutive
        // showAd calls.
        loadStartTime = System.currentTimeMillis();
    }


}
