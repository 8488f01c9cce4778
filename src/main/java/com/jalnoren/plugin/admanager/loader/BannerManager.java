/*
 * Keeps at most one banner per activity name. Callers first pick an ad config whose network plugin
 * accepts it. showBanner then builds the banner view, wraps it in an inflated container with a
 * close view and an optional pay-to-remove button, and adds it to the activity's content view. The
 * banners map is the state every path shares: showBanner refuses a second banner for a name
 * already in it, the remove methods take entries out, and the lifecycle and reveal/hide helpers
 * look holders up by the same name. Each view gets a callback bound to its activity name; it
 * reveals or hides the buttons, counts shows and records when the user leaves the app, so
 * onActivityResume can report the time away.
 */
package com.jalnoren.plugin.admanager.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.BaseBanner;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.support.AdEventTracker;
import com.jalnoren.plugin.admanager.support.AdLayoutFactory;
import com.jalnoren.plugin.admanager.support.AdSwitchConfig;
import com.jalnoren.plugins.interfaces.IBanner;
import com.jalnoren.plugins.interfaces.IBannerV2;
import com.jalnoren.plugins.interfaces.IOpenScreen;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.plugins.pao.PayPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.AnalysisStrUitl;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PayUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.RxBus;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner 横幅广告管理器
 * <p>
 * 负责横幅广告的选取、创建、展示、移除以及关闭按钮等 UI 管理
 */
public class BannerManager {

    /**
     * 当前展示的横幅 Holder 集合
     * <p>
     * Key 是 activityName，Value 是该 Activity 对应的横幅信息
     */
    private Map<String, BannerHolder> banners = new HashMap<>();

    /**
     * 记录离开应用的时间（秒）用于统计离开时长
     */
    private long leaveTime = -1;

    /**
     * 记录离开应用时的广告类型（用于统计）
     */
    private String leaveName = null;

    /**
     * Banner 展示次数
     */
    private int showCount = 0;

    /**
     * Private so that the instance held by SingletonHolder is the only one.
     */
    private BannerManager() {
    }

    /**
     * The nested holder class is initialized on the first getInstance call, so the JVM's class
     * initialization creates the instance once without explicit locking.
     */
    private static final class SingletonHolder {
        private static final BannerManager instance = new BannerManager();
    }

    public static BannerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 根据广告列表选择一个适配当前项目的 Banner 广告
     *
     * @param list 需要遍历的 Banner 广告列表
     * @return 选中的 Banner 广告数据
     */
    public AdConfigItemBean pickBannerAd(List<AdConfigItemBean> list) {
        // A null list returns null at once; an empty list skips the loop, logs its size 0 and also
        // returns null.
        if (list == null) {
            LogUtil.ad("ad list null", 1);
            return null;
        }
        for (AdConfigItemBean data : list) {
            if (data == null) {
                continue;
            }
            // The advertiser type is mapped to the plugin name that the adapter is looked up by.
            String adParams = AdNetworkNameMapper.toAdapterName(data.getAdvertiserType());
            IBanner adapter = null;
            // A failed lookup or a plugin that is not an IBanner throws; the exception is
            // swallowed and the entry is skipped.
            try {
                adapter = (IBanner) PluginUtil.INSTANCE.getPluginWithoutCheck(adParams);
            } catch (Exception ignored) {
            }
            // The first accepted entry wins, so list order is priority order: for [A, B] where
            // both adapters accept, A is returned.
            if (adapter != null && adapter.checkBanner(data)) {
                return data;
            }
        }
        LogUtil.ad("banner 无对应广告:" + list.size(), 1);
        return null;

    }

    /**
     * 根据广告列表选择一个适配当前项目的开屏广告
     *
     * @param list 开屏广告列表
     * @return 选中的开屏广告数据
     */
    public AdConfigItemBean pickOpenScreenAd(List<AdConfigItemBean> list) {
        // Same first-match scan as pickBannerAd, but the plugin is cast to IOpenScreen and asked
        // through checkOpenScreen.
        if (list == null) {
            LogUtil.ad("ad list null", 1);
            return null;
        }
        for (AdConfigItemBean data : list) {
            if (data == null) {
                continue;
            }
            String adParams = AdNetworkNameMapper.toAdapterName(data.getAdvertiserType());
            IOpenScreen adapter = null;
            try {
                adapter = (IOpenScreen) PluginUtil.INSTANCE.getPluginWithoutCheck(adParams);
            } catch (Exception ignored) {
            }
            if (adapter != null && adapter.checkOpenScreen(data)) {
                return data;
            }
        }
        LogUtil.ad("开屏 无对应广告:" + list.size(), 1);
        return null;
    }

    /**
     * 选择 B2 样式 Banner 广告，并把选中的普通 Banner 数据作为附加信息
     *
     * @param bannerList  普通 Banner 列表
     * @param bannerB2List B2 样式 Banner 列表
     * @return 需要展示的 B2 广告数据（可能附带普通 Banner 数据）
     */
    public AdConfigItemBean pickBannerB2Ad(List<AdConfigItemBean> bannerList, List<AdConfigItemBean> bannerB2List) {
        // With no B2 candidates, null is returned even when the plain banner list has a usable
        // entry.
        if (bannerB2List == null || bannerB2List.isEmpty()) {
            LogUtil.ad("bannerB2 list is null", 1);
            return null;
        }
        // Both lists go through the IBannerV2 checkBannerB test, not the IBanner test used by
        // pickBannerAd.
        AdConfigItemBean b2Ad = pickBannerBAd(bannerB2List);
        if (b2Ad != null && bannerList != null && !bannerList.isEmpty()) {
            AdConfigItemBean bannerAd = pickBannerBAd(bannerList);
            if (bannerAd != null) {
                // The chosen plain banner travels inside the chosen B2 config as JSON in
                // extraInfo. That config is the same object held in the caller's list, so the list
                // item is changed too.
                b2Ad.setExtraInfo(new Gson().toJson(bannerAd));
            }
        }
        return b2Ad;
    }

    /**
     * 根据列表挑选适配当前渠道的 Banner B 广告
     */
    private AdConfigItemBean pickBannerBAd(List<AdConfigItemBean> list) {
        // Expects a non-null list; pickBannerB2Ad checks both lists before calling.
        for (AdConfigItemBean data : list) {
            if (data == null) {
                continue;
            }
            IBannerV2 bbannerAdapter = null;
            String adParams = AdNetworkNameMapper.toAdapterName(data.getAdvertiserType());
            try {
                bbannerAdapter = (IBannerV2) PluginUtil.INSTANCE.getPluginWithoutCheck(adParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bbannerAdapter != null && bbannerAdapter.checkBannerB(data)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Activity 恢复时调用，用于恢复 Banner 并上报离开时长统计
     *
     * @param activityName 当前 Activity 名称
     */
    public void onActivityResume(String activityName) {
        // Resumes only the banner registered under this name, and only when its view is a
        // BaseBanner.
        if (banners != null && banners.size() > 0) {
            BannerHolder ad = banners.get(activityName);
            if (ad != null && ad.banner != null) {
                ad.banner.onResume();
            }
        }
        // leaveTime is set only by the callback's onLeaveApp; -1 means there is no pending leave
        // to report.
        if (leaveTime <= 0) {
            return;
        }
        // Both values are in seconds. Leaving at 1000 and resuming at 1090 gives 90, which
        // AnalysisStrUitl turns into the duration string sent with the ad type.
        long duration = System.currentTimeMillis() / 1000 - leaveTime;
        if (duration > 0) {
            String durationStr = AnalysisStrUitl.getDuration4Analytics(duration);
            if (!TextUtils.isEmpty(durationStr) && !TextUtils.isEmpty(leaveName)) {
                UmengAnalytics.get().sendEventWithMap("F322432A3C275B6CAC776F1409947B36", leaveName, durationStr, true);
            }
        }
        // Cleared after every resume that had a recorded leave, even when the duration was not
        // positive, so each leave is reported at most once.
        leaveTime = -1;
        leaveName = null;
    }

    /**
     * Activity 暂停时调用，用于暂停 Banner
     *
     * @param activityName 当前 Activity 名称
     */
    public void onActivityPause(String activityName) {
        // Mirrors onActivityResume: only a BaseBanner registered under this name is paused.
        if (banners != null && banners.size() > 0) {
            BannerHolder ad = banners.get(activityName);
            if (ad != null && ad.banner != null) {
                ad.banner.onPause();
            }
        }
    }

    /**
     * 移除指定 Activity 下的横幅广告
     *
     * @param activityName Activity 名称
     */
    public void removeBanner(final String activityName) {
        // If the activity is no longer known, nothing happens and its map entry stays.
        Activity curActivity = App.get().getActivityByString(activityName);
        if (curActivity == null) {
            return;
        }
        // The entry leaves the map at once, before the UI task runs, so a later showBanner for
        // this name is no longer rejected as already added.
        final BannerHolder holder = banners.remove(activityName);
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                hideBannerViews(activityName);
                // The container is hidden, emptied and has its drawing cache released on the UI
                // thread; the container itself stays attached to the activity's content view.
                if (holder != null && holder.container != null) {
                    holder.container.setVisibility(View.GONE);
                    holder.container.removeAllViews();
                    holder.container.destroyDrawingCache();
                }
            }
        });
    }

    /**
     * 移除所有已展示的横幅广告
     */
    public void removeAllBanners() {
        // All work, including clearing the map, runs on the current activity's UI thread rather
        // than the caller's thread.
        App.get().getCurAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every registered container is cleared the same way as in removeBanner, then the
                // whole map is emptied.
                if (banners.size() > 0) {
                    for (BannerHolder banner : banners.values()) {
                        if (banner != null) {
                            banner.container.setVisibility(View.GONE);
                            banner.container.removeAllViews();
                            banner.container.destroyDrawingCache();
                        }
                    }
                    banners.clear();
                }
            }
        });
    }

    /**
     * 展示横幅广告
     *
     * @param data         横幅广告数据
     * @param orientation  广告显示方向（0：自适应；1：竖屏；2：横屏）
     * @param activityName 页面名称
     */
    public void showBanner(AdConfigItemBean data, int orientation, String activityName) {
        // A null config is logged and tracked as a data error, and nothing is shown.
        if (data == null) {
            LogUtil.ad("banner show error:data error", 1);
            AdEventTracker.trackUmengEventPrimary("展示异常(数据异常)");
            return;
        }

        // One banner per activity name: if a holder already exists, the call is only logged.
        BannerHolder holder = banners.get(activityName);
        if (holder == null) {
            // International builds ignore the passed config and show the default banner view.
            // Other builds build the view from the config through the ad network plugin.
            if (ApkUtil.isInternationalApp()) {
                showInterstitialBanner(orientation, activityName);
            } else {
                // 国内包，使用sdk的banner进行展示
                data.setOrientation(orientation);
                // The orientation has just been stored on the config, which is the object handed
                // to the view factory below.
                LogUtil.ad("banner show:" + data.getAdvertiserType() + " " + data.getAdFormat(), 1);
                createAndAddBanner(data, orientation, activityName);
            }
        } else {
            LogUtil.ad("banner show error:added", 1);
        }
    }

    /**
     * 创建 Banner 视图并添加到页面中
     *
     * @param data         横幅广告数据
     * @param orientation  屏幕方向
     * @param activityName 页面名称
     */
    private void createAndAddBanner(AdConfigItemBean data, int orientation, String activityName) {
        // The activity is resolved from its name; if it is missing, nothing is built and an error
        // event is tracked.
        Activity activity = App.get().getActivityByString(activityName);
        if (activity == null) {
            LogUtil.ad("banner show error:activity error", 1);
            AdEventTracker.trackUmengEventPrimary("展示异常(activity error)");
            return;
        }
        BannerHolder holder = new BannerHolder();

        // If the view cannot be created, the new holder is dropped without being put in the map.
        View adView = createBannerView(data, activityName);
        if (adView == null) {
            LogUtil.ad("banner show error:adview is Empty", 1);
            return;
        }

        // Only BaseBanner views receive activity name, resume and pause calls; other views are
        // still shown but never paused or resumed.
        if (adView instanceof BaseBanner) {
            holder.banner = (BaseBanner) adView;
            holder.banner.setActivityName(activityName);
        }

        // Dueros 包使用单独的广告条布局
        if (ApkUtil.isDuerosApp()) {
            holder.container = (RelativeLayout) View
                    .inflate(App.get(), R.layout.view_banner_for_dueros, null);
        } else {
            holder.container = (RelativeLayout) View
                    .inflate(App.get(), R.layout.view_banner, null);
        }

        // The ad view goes into the content area of the inflated container; the close view and the
        // pay frame are other children of the same layout.
        RelativeLayout adBannerRoot = holder.container.findViewById(R.id.admanager_fl_content);
        adBannerRoot.addView(adView);
        // 添加关闭广告按钮
        holder.mask = createCloseButton(holder.container, activityName);
        // 添加关闭广告+VIP权益按钮
        holder.closeButton = addPayCloseButton(holder.container, orientation, activity);
        // The pay button is created GONE, and revealBannerViews makes it and the close view
        // visible once the callback reports creation or exposure.
        holder.container.bringToFront();
        // getBannerHeight returns one of the AdLayoutFactory position constants, which
        // createLayoutParams turns into the container's layout params.
        int adPosition = getBannerHeight(orientation);
        activity.addContentView(holder.container, AdLayoutFactory.createLayoutParams(adPosition));
        // The holder is registered only after the container is attached. A callback that fires
        // while the view is still being created finds no holder, so nothing is revealed.
        banners.put(activityName, holder);
        AdEventTracker.trackUmengEventPrimary("展示调用成功");
    }

    /**
     * 海外包展示默认 BannerView
     *
     * @param orientation  展示方向（横竖屏）
     * @param activityName 页面名称
     */
    private void showInterstitialBanner(int orientation, String activityName) {
        // Follows createAndAddBanner for international builds, but uses the default view and the
        // view_banner_int layout, and creates no close or pay button.
        Activity activity = App.get().getActivityByString(activityName);
        if (activity == null) {
            LogUtil.ad("banner show error:activity error", 1);
            return;
        }
        BannerHolder holder = new BannerHolder();
        View adView = createDefaultBannerView();
        if (adView == null) {
            LogUtil.ad("banner show error:adview is Empty", 1);
            return;
        }

        if (adView instanceof BaseBanner) {
            holder.banner = (BaseBanner) adView;
            holder.banner.setActivityName(activityName);
        }

        holder.container = (RelativeLayout) View.inflate(App.get(), R.layout.view_banner_int, null);
        RelativeLayout ad_banner_root = holder.container.findViewById(R.id.admanager_fl_content);
        ad_banner_root.addView(adView);

        holder.container.bringToFront();
        int bannerSize = getBannerHeight(orientation);
        activity.addContentView(holder.container, AdLayoutFactory.createLayoutParams(bannerSize));

        // A BaseBanner default view gets explore called right after it is attached.
        if (holder.banner != null) {
            holder.banner.explore();
        }
        // This holder's mask and closeButton are both null, so the revealBannerViews call below
        // changes no view.
        banners.put(activityName, holder);
        revealBannerViews(activityName);
    }

    /**
     * 根据渠道类型创建横幅广告 View
     *
     * @param data         横幅广告数据
     * @param activityName 页面名称
     * @return 创建成功的广告 View
     */
    private View createBannerView(AdConfigItemBean data, String activityName) {
        // The adapter name is computed up front because both branches use it in failure logs and
        // tracking labels.
        String adParams = AdNetworkNameMapper.toAdapterName(data.getAdvertiserType());

        View adView;
        // bannerType 1 routes creation to BannerManagerPao, which gets the activity name set on
        // the config. Every other type goes through the network's IBanner plugin.
        if (data.getBannerType() == 1) {
            // bannerType 为 1 时由 BannerManager 插件创建
            data.setActivityName(activityName);
            adView = BannerManagerPao.INSTANCE.createBannerView(data, createBannerCallback(activityName));
        } else {
            IBanner adapter = null;
            try {
                adapter = (IBanner) PluginUtil.INSTANCE.getPluginWithoutCheck(adParams);
            } catch (Exception e) {
                LogUtil.ad("banner show error: plugin error(" + adParams + ")", 1);
            }
            // A missing plugin is tracked with a label of the form
            // 展示异常(adapterName=advertiserType), then null is returned.
            if (adapter == null) {
                LogUtil.ad("banner show error:" + adParams + "=" + data.getAdvertiserType(), 1);
                AdEventTracker.trackUmengEventPrimary("展示异常" + "(" + adParams + "=" + data.getAdvertiserType() + ")");
                return null;
            }
            // Each view gets its own callback bound to this activity name, so its events act on
            // this activity's holder.
            adView = adapter.createBannerView(data, createBannerCallback(activityName));
        }

        // Both creation paths share this null check, which tracks the failure as 创建失败 with the
        // same name=type label.
        if (adView == null) {
            LogUtil.ad("banner can't create:" + adParams, 1);
            AdEventTracker.trackUmengEventPrimary("创建失败" + "(" + adParams + "=" + data.getAdvertiserType() + ")");
            return null;
        }

        return adView;
    }

    /**
     * 创建默认 BannerView（海外包使用）
     *
     * @return View 默认 Banner UI
     */
    private View createDefaultBannerView() {
        return BannerManagerPao.INSTANCE.createBannerView();
    }


    /**
     * 添加“关闭广告 + VIP 特权”按钮
     *
     * @param container    广告容器布局
     * @param orientation  屏幕方向
     * @param activity     当前页面
     * @return 创建成功的按钮控件
     */
    private TextView addPayCloseButton(ViewGroup container, int orientation, Activity activity) {
        // The pay button is added to the admanager_fl_vip_close frame only when the pay plugin
        // exists and payment is switched on. Otherwise null is returned and the holder has no pay
        // button.
        FrameLayout mask = container.findViewById(R.id.admanager_fl_vip_close);
        TextView vipCloseButton;
        if (!PayPao.hasPayPlugin()) {
            vipCloseButton = null;
            LogUtil.ad("no show close button:no pay plugin", 1);
        } else {
            if (PayUtil.INSTANCE.isPayOpen()) {
                vipCloseButton = createCloseAdButton(orientation, activity);
            } else {
                vipCloseButton = null;
                LogUtil.ad("no show close button: switch off", 1);
            }
        }
        if (vipCloseButton != null) {
            mask.addView(vipCloseButton);
        }
        return vipCloseButton;
    }

    /**
     * 创建横幅广告关闭按钮
     *
     * @param container    广告容器布局
     * @param activityName 页面名称
     */
    private View createCloseButton(ViewGroup container, final String activityName) {
        // With the close switch off, null is returned and holder.mask stays null, so
        // revealBannerViews never changes the close view's visibility.
        if (AdSwitchConfig.isBannerCloseOpen()) {
            View closeButton = container.findViewById(R.id.admanager_iv_close);
            LogUtil.ad("banner关闭按钮:开启", 1);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengAnalytics.get().sendEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "click");
                    AiolosAnalytics.get().recordEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "click");
                    // A click removes this activity's whole banner, not just the buttons.
                    removeBanner(activityName);
                }
            });
            return closeButton;
        } else {
            LogUtil.ad("banner关闭按钮:关闭", 1);
            return null;
        }
    }

    /**
     * 判断当前页面是否宽屏
     *
     * @param orientation 请求方向
     * @return 是否为宽屏显示
     */
    private boolean isWideLayout(int orientation) {
        // Orientation 2 is always wide. Orientation 0 follows the current screen, so a horizontal
        // screen counts as wide. Any other value is not wide.
        return orientation == 2 || (orientation == 0 && !App.get().isScreenVertical);
    }

    /**
     * 根据方向返回对应的 Banner 高度常量
     *
     * @param orientation 屏幕方向
     * @return 对应 Banner 高度
     */
    private int getBannerHeight(int orientation) {
        int bannerSize;
        // 2 maps to the tablet value and 1 to the phone value. Any other value, including 0, takes
        // the default, which follows the screen: 0 on a vertical screen gives the phone value.
        if (orientation == 2) {
            bannerSize = getTabletBannerSize();
        } else if (orientation == 1) {
            bannerSize = getPhoneBannerSize();
        } else {
            bannerSize = getDefaultBannerSize();
        }
        return bannerSize;
    }

    /**
     * 获取默认 Banner 高度（基于屏幕方向）
     *
     * @return 默认高度常量
     */
    private int getDefaultBannerSize() {
        return App.get().isScreenVertical ? getPhoneBannerSize() : getTabletBannerSize();
    }

    /**
     * 获取手机端 Banner 高度
     *
     * @return 手机端高度常量
     */
    private int getPhoneBannerSize() {
        // On a tablet, the phone path returns positionTopCenter, the same value as the tablet
        // path; only phones get positionTopLeft.
        return UIUtil.isTablet() ?
                AdLayoutFactory.positionTopCenter :
                AdLayoutFactory.positionTopLeft;
    }

    /**
     * 获取平板端 Banner 高度
     *
     * @return 平板端高度常量
     */
    private int getTabletBannerSize() {
        return AdLayoutFactory.positionTopCenter;
    }

    /**
     * 创建“关闭广告”按钮控件，包含样式和点击逻辑
     *
     * @param orientation 展示方向（横竖屏）
     * @param activity    当前 Activity
     * @return 创建并配置好的关闭按钮
     */
    private TextView createCloseAdButton(final int orientation, final Activity activity) {
        // Looks for a holder keyed by activity.toString() and returns its existing pay button if
        // it has one.
        BannerHolder holder = banners.get(activity.toString());
        if (holder != null && holder.closeButton != null) {
            return holder.closeButton;
        }
        // Created GONE so it appears only when revealBannerViews runs for this activity.
        TextView close = new TextView(activity);
        close.setVisibility(View.GONE);
        // The default button is 59x50 dp with a 4 dp start margin. A portrait phone gets 43x50 dp,
        // no margin and the vertical icon.
        int height = UIUtil.dip2Px(50);
        int width = UIUtil.dip2Px(59);
        UIUtil.drawBackgroundWithId(close, R.mipmap.ic_close_ad);
        int gravityStart = UIUtil.dip2Px(4);
        if (isPortraitOrientation(orientation) && !UIUtil.isTablet()) {
            width = UIUtil.dip2Px(43);
            gravityStart = 0;
            UIUtil.drawBackgroundWithId(close, R.mipmap.ic_close_ad_v);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(gravityStart, 0, 0, 0);
        close.setLayoutParams(params);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.get().sendEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮点击");
                AiolosAnalytics.get().recordEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮点击");
                // A click opens the paid verification flow with the banner's orientation; the
                // banner itself is not removed here.
                VerifyPao.showVerify(7, 8410, "付费去广告", orientation);
            }
        });
        return close;
    }

    /**
     * 判断是否竖屏展示（兼容 auto / portrait / landscape）
     *
     * @param orientation 展示方向
     * @return 是否竖屏
     */
    private boolean isPortraitOrientation(int orientation) {
        // 0 follows the current screen direction; otherwise only 1 counts as portrait, so 2 or any
        // other value does not.
        return orientation == 0 ? App.get().isScreenVertical
                : orientation == 1;
    }

    /**
     * 创建 Banner 回调监听器
     *
     * @param activityName 页面名称
     * @return BannerCallback 回调实现对象
     */
    private IBannerCallback createBannerCallback(final String activityName) {
        // Every event from the banner view comes back through this callback. It logs, sends
        // analytics and updates the manager's leave state, show count and button visibility for
        // the bound activity name.
        return new IBannerCallback() {

            /** 横幅广告曝光 ID（为统计打点） */
            private static final String bannerIdExposure = "e3843365-62ca-44e5-a2f7-56c1efacabde";
            /** 横幅广告点击 ID（为统计打点） */
            private static final String bannerIdClick = "457820ae-0a37-4df5-ba2e-9449b5a60968";

            @Override
            public void onRequest(String admobType) {
                UmengAnalytics.get().sendEvent("D7FE6AF07740AD3C39DAC493D2860B8B", admobType, true);
            }

            @Override
            public void onLeaveApp(String admobType) {
                LogUtil.ad("banner onLeaveApp:" + admobType, 2);
                UmengAnalytics.get().sendEvent("2F69297A5EB448D6098785C5E3B21EEE", admobType, true);
                // Stores the leave moment in seconds and the ad type; onActivityResume reads both
                // and then clears them.
                leaveTime = System.currentTimeMillis() / 1000;
                leaveName = admobType;
            }

            @Override
            public void onCreate(String admobType) {
                LogUtil.ad("banner onCreate:" + admobType, 2);
                UmengAnalytics.get().sendEvent("B40747BD4C6A494184D36EA01965ECBC", admobType, true);
                // Creation and exposure both count a show and both reveal the buttons, so a banner
                // reporting both events adds 2 to the count.
                increaseShowCount(admobType);
                revealBannerViews(activityName);
                AdEventTracker.trackCollectEvent(admobType);
            }

            @Override
            public void onExposure(String admobType) {
                LogUtil.ad("banner onExposure:" + admobType + ";" + activityName, 2);
                UmengAnalytics.get().sendEvent("3926B044BE827306583B48073651E7A4", admobType, true);
                AdEventTracker.trackCollectEvent(admobType);
                revealBannerViews(activityName);
                increaseShowCount(admobType);
                // The extra exposure event goes out only for types other than bannerB shown in an
                // activity whose name contains WebViewActivity.
                if (!admobType.equals("bannerB") && activityName.contains("WebViewActivity")) {
                    UmengAnalytics.get().sendEvent(bannerIdExposure, "Banner");
                    AiolosAnalytics.get().recordEvent(bannerIdExposure, "Banner");
                }
            }

            @Override
            public void onExposureDG() {
                LogUtil.ad("banner onExposureDG", 2);
                revealBannerViews(activityName);
            }

            @Override
            public void onErrorDG(String msg) {
                LogUtil.ad("banner onError: dg = " + msg, 2);
            }

            @Override
            public void onDismiss(String admobType) {
                // Dismiss only hides the buttons; the container and the map entry remain.
                LogUtil.ad("banner onDismiss:" + admobType, 2);
                hideBannerViews(activityName);
            }

            @Override
            public void onClick(String admobType) {
                // Empty types skip logging and analytics, but the CLICK_BANNER bus event is posted
                // for every click, carrying the activity name.
                if (!TextUtils.isEmpty(admobType)) {
                    LogUtil.ad("banner onClick:" + admobType, 2);
                    UmengAnalytics.get().sendEvent("473265EA7578AE86D5C4102D9DFB5473", admobType, true);
                    if (!admobType.equals("bannerB") && activityName.contains("WebViewActivity")) {
                        UmengAnalytics.get().sendEvent(bannerIdClick, "Banner");
                        AiolosAnalytics.get().recordEvent(bannerIdClick, "Banner");
                    }
                }
                RxBus.get().post("CLICK_BANNER", activityName);
            }

            @Override
            public void onError(String admobType, String msg) {
                LogUtil.ad("banner onError:" + admobType + " = " + msg, 2);
                UmengAnalytics.get().sendEventWithMap("5AF0FDAD6B662F83584E89791B391B4C", admobType, msg, true);
                AdEventTracker.trackBannerWithDetail(admobType, msg);
            }
        };
    }

    /**
     * 增加 Banner 展示次数并缓存
     *
     * @param adName 广告名称
     */
    private void increaseShowCount(String adName) {
        // The counter lives on the singleton and starts at 0 in each process. It is saved as text,
        // so the third show stores "3" together with the latest ad name.
        showCount++;
        SpUtil.putString("SDK_BANNER_SHOW_TIME", showCount + "");
        SpUtil.putString("SDK_BANNER_SHOW_NAME", adName);
    }

    /**
     * 展示 Banner 广告 UI（关闭按钮 + 付费去广告按钮）
     * <p>
     * 用于广告加载成功后展示关闭按钮
     *
     * @param activityName 页面名称
     */
    private void revealBannerViews(String activityName) {
        // Quietly does nothing when the activity is gone or no holder is registered yet, as with
        // callbacks that arrive before the holder is put in the map.
        Activity curActivity = App.get().getActivityByString(activityName);
        if (curActivity == null) {
            return;
        }
        final BannerHolder holder = banners.get(activityName);
        if (holder == null) {
            return;
        }
        if (holder.mask != null) {
            // The show events are sent on every reveal, so repeated exposures report them
            // repeatedly.
            UmengAnalytics.get().sendEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "show");
            AiolosAnalytics.get().recordEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "show");
            holder.mask.setVisibility(View.VISIBLE);
        }
        if (holder != null && holder.closeButton != null) {
            UmengAnalytics.get().sendEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮曝光");
            AiolosAnalytics.get().recordEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮曝光");
            holder.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏 Banner 广告 UI（关闭按钮 + 付费去广告按钮）
     *
     * @param activityName 页面名称
     */
    private void hideBannerViews(String activityName) {
        // Hides only the close view and pay button; the ad view and its container stay visible.
        Activity curActivity = App.get().getActivityByString(activityName);
        if (curActivity == null) {
            return;
        }
        final BannerHolder holder = banners.get(activityName);
        if (holder == null) {
            return;
        }
        if (holder.mask != null) {
            holder.mask.setVisibility(View.GONE);
        }
        if (holder.closeButton != null) {
            holder.closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Banner 持有类，用于缓存当前 Activity 下的 Banner 控件信息
     */
    class BannerHolder {

        /**
         * 横幅广告关闭按钮
         */
        View mask;
        /**
         * 当前页面广告根布局
         */
        RelativeLayout container;
        /**
         * 广告信息 View，继承 BaseBanner
         */
        BaseBanner banner;
        /**
         * 付费去广告按钮
         */
        TextView closeButton;
    }

}
