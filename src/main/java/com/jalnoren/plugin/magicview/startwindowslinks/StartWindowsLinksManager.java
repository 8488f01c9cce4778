/*
 * Runs a chain of startup windows driven by string events on one RxBus channel: a storage-space
 * check, then an app update, then a baby-info prompt, then a campaign interstitial, and finally a
 * return to the home page. Each show method either opens its window or, when nothing needs
 * showing, moves straight on to the next step. When a window does open, the chain waits for that
 * window's finish event, which the subscriber maps to the following step. unsubscribeWindowLinks
 * releases the registration made in the constructor.
 */
package com.jalnoren.plugin.magicview.startwindowslinks;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.campaign.config.CampaignConfigManager;
import com.jalnoren.plugin.magicview.campaign.welcomeInterstitial.WelcomeInterstitialActivity;
import com.jalnoren.plugin.magicview.common.CommonUtils;
import com.jalnoren.plugin.magicview.startwindowslinks.insufficientspace.InsufficientSpaceManager;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StartWindowsLinksManager {

    /**
     * RxBus channel key shared by the registration and every post; all four event strings travel
     * on it.
     */
    public static final String CHANNEL_NAME = "StartWindowsLinksManger";
    public static final String UPDATE_WINDOW_EVENT = "finish_updata_window";
    public static final String BABYINFO_WINDOW_EVENT = "finish_babyinfo_window";
    public static final String CAMPAIGN_WINDOW_EVENT = "finish_campaign_window";
    public static final String INSUFFICIENT_SPACE_WINDOW_EVENT = "finish_insufficient_space_window";// 内存不足Window

    private PluginMagicView pluginMagicView;
    private Observable<String> windowLinksObservable;
    public StartWindowsLinksManager(PluginMagicView pluginMagicView) {
        this.pluginMagicView = pluginMagicView;
        // Subscribing before checkSpace runs means any event posted to the channel from that point
        // on already has a subscriber.
        subscribeWindowLinks();

        InsufficientSpaceManager insufficientSpaceManager = new InsufficientSpaceManager();
        insufficientSpaceManager.checkSpace();
    }

    /**
     * 接收Window链接事件
     */
    private void subscribeWindowLinks() {
        windowLinksObservable = RxBus.get().register(CHANNEL_NAME, String.class);
        // Delivery moves to the main thread because the handlers start activities and change the
        // view, and a post made from inside a handler is dispatched in a later main-thread pass
        // rather than recursively.
        windowLinksObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new WindowsLinksSubscriber());
    }

    /**
     * 取消订阅RxBus
     */
    public void unsubscribeWindowLinks() {
        // Guards against a call made before any registration exists.
        if(null != windowLinksObservable) {
            RxBus.get().unregister(CHANNEL_NAME, windowLinksObservable);
        }
    }

    /**
     * 判断是否需要出三个window
     * 依次显示更新版本 -> 宝宝信息更新 -> 活动推荐
     */
    public void showUpdateOrBabyInfoWindow() {
        // 是否需要更新
        if (JalnorenUpdatePao.INSTANCE.isUpdate()) {
            // The chain pauses here and continues with the baby-info step only when
            // UPDATE_WINDOW_EVENT arrives on the channel.
            JalnorenUpdatePao.INSTANCE.launchJalnorenUpdate();
        } else {
            showBabyInfoWindow();
        }
    }

    /**
     * 显示宝宝信息更新弹窗
     */
    public void showBabyInfoWindow() {
        // When the returned flag is "1", nothing more happens here and the chain continues only on
        // BABYINFO_WINDOW_EVENT; any other value, null included, skips straight to the campaign
        // step.
        if (!"1".equals(AccountPao.showUpdateBabyInfoDialog())) {
            showCampaignWindow();
        }
    }

    public void showCampaignWindow() {
        // Every path that does not open the interstitial posts CAMPAIGN_WINDOW_EVENT itself, so
        // the chain still reaches the home page; "1" is the config position checked for this
        // screen.
        if (CampaignConfigManager.getInstance().getConfigByPosition("1") == null) {
            // 彻底没有配置某端页面
            RxBus.get().post(CHANNEL_NAME, StartWindowsLinksManager.CAMPAIGN_WINDOW_EVENT);
        } else {
            // 有配置时，若不能展示活动则直接结束
            if (CommonUtils.canShowCampaign()) {
                try {
                    // Any exception while building or starting the intent, such as a null current
                    // activity, is caught, and the finish event is posted so startup does not
                    // stall.
                    Intent i = new Intent(App.get().getCurrentAct(), WelcomeInterstitialActivity.class);
                    App.get().getCurrentAct().startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    RxBus.get().post(CHANNEL_NAME, StartWindowsLinksManager.CAMPAIGN_WINDOW_EVENT);
                }
            } else {
                RxBus.get().post(CHANNEL_NAME, StartWindowsLinksManager.CAMPAIGN_WINDOW_EVENT);
            }
        }
    }

    /**
     * 接受WindowsLinks事件
     */
    private class WindowsLinksSubscriber implements Action1 {

        @Override
        public void call(Object o) {
            // The bus registration is typed String, so the cast holds for events posted on this
            // channel.
            dispatchWindowEvent((String) o);
        }

        public void dispatchWindowEvent(String windowEvent) {
            if (UPDATE_WINDOW_EVENT.equals(windowEvent)) {
                showBabyInfoWindow();
            } else if (BABYINFO_WINDOW_EVENT.equals(windowEvent)) {
                showCampaignWindow();
            } else if (CAMPAIGN_WINDOW_EVENT.equals(windowEvent)) {
                // Resets the start timestamp before leaving, at the end of the startup chain.
                PluginMagicView.initMagicViewTime = System.currentTimeMillis();
                pluginMagicView.goBackToHomePage();
            } else if (INSUFFICIENT_SPACE_WINDOW_EVENT.equals(windowEvent)) {
                showUpdateOrBabyInfoWindow();
            }
        }
    }
}
