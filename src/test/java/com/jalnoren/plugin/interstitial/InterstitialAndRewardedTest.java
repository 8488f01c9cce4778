package com.jalnoren.plugin.interstitial;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.INative;
import com.jalnoren.plugins.pao.InterstitialPao;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * No API server here: the placement request fails, so the start-up hands the fallback lists
 * (Admob, IronSource, Vungle, UnityAds) to the waterfalls, with the ids from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAndRewardedTest {

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static void awaitLog(String tag, String text, long times) throws InterruptedException {
        Wait.until(() -> count(tag, text) >= times);
    }

    @Test
    public void interstitialWaterfallFailsOverShowsCountsAndReloads() throws Exception {
        awaitLog("Interstitial", "IronSource loadSuccess", 1);
        assertEquals(1, count("Interstitial", "Admob 插件为空"));
        assertTrue(((INative) PluginUtil.INSTANCE.getPlugin("Interstitial")).showNative());
        awaitLog("Interstitial", "onInterstitialAdClosed", 1);
        assertEquals(1, SpUtil.getInt("BIAP_ST", 0));
        // After the close the waterfall starts again from its first entry.
        awaitLog("Interstitial", "IronSource loadSuccess", 2);

        // The next start reports and clears the show count.
        InterstitialPao.initInterstitialAd(1, Arrays.asList(new AdConfigItemBean("15", "2")), true);
        assertEquals(-1, SpUtil.getInt("BIAP_ST", -1));
        assertTrue(ShadowLog.getLogsForTag("Aiolos").stream().anyMatch(l -> l.msg.equals("event 6717d53f-c625-4d02-b5cf-9bbc965a6a10 [1]")));
    }

    @Test
    public void rewardedVideoLoadsShowsAndTellsTheReward() throws Exception {
        awaitLog("RewardedVideo", "IronSource loaded", 1);
        assertEquals(1, count("RewardedVideo", "Admob plugin missing"));
        assertTrue(RewardedVideoPao.isPlayRewardedVideo());
        RewardedVideoPao.playRewardedVideo();
        awaitLog("RewardedVideo", "IronSource closed, rewarded: true", 1);
        assertTrue(ShadowLog.getLogsForTag("Aiolos").stream().anyMatch(l -> l.msg.equals("event rewarded_video_reward [IronSource, true]")));
        // The waterfall loads again for the next show.
        awaitLog("RewardedVideo", "IronSource loaded", 2);
    }

    @Test
    public void aRewardedVideoClosedBeforeItsRewardGivesNone() throws Exception {
        awaitLog("RewardedVideo", "IronSource loaded", 1);
        RewardedVideoPao.playRewardedVideo();
        awaitLog("RewardedVideo", "IronSource shown", 1);
        // The viewer closes the video before the network grants the reward.
        Field sdk = IronSource.class.getDeclaredField("rewardedListener");
        sdk.setAccessible(true);
        ((ISDemandOnlyRewardedVideoListener) sdk.get(null)).onRewardedVideoAdClosed("0");
        assertTrue(ShadowLog.getLogsForTag("RewardedVideo").stream().filter(l -> l.msg.contains("closed")).findFirst()
                .get().msg.endsWith("rewarded: false"));
    }

    @Test
    public void aVunglePlayErrorAfterItsLoadIsReported() throws Exception {
        awaitLog("Interstitial", "IronSource loadSuccess", 1);
        InterstitialPao.initInterstitialAd(1, Arrays.asList(new AdConfigItemBean("16", "2"), new AdConfigItemBean("16", "2")), true);
        awaitLog("Interstitial", "Vungle loadSuccess", 1);
        // Vungle cannot play (here: a placement it has no ad for) once its load has succeeded.
        ((IInterstitial) PluginUtil.INSTANCE.getPlugin("Vungle")).show("gone");
        awaitLog("Interstitial", "Vungle_gone loadFailure", 1);
    }

    @Test
    public void aLoadFailingOfflineLeavesTheNextShowFreeToLoad() throws Exception {
        awaitLog("Interstitial", "IronSource loadSuccess", 1);
        ConnectivityManager net = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = net.getActiveNetworkInfo();
        // The own interstitial's list request fails (no server here) after the device went offline.
        AdConfigItemBean own = new AdConfigItemBean("3", "2");
        InterstitialPao.initInterstitialAd(1, Arrays.asList(own, own, own, own), true);
        shadowOf(net).setActiveNetworkInfo(null);
        awaitLog("Interstitial", "JalnorenInterstitial loadFailure", 1);
        shadowOf(net).setActiveNetworkInfo(network);
        // Nothing is loaded, so the show moves the waterfall on, here to its end.
        assertTrue(((INative) PluginUtil.INSTANCE.getPlugin("Interstitial")).showNative());
        awaitLog("Interstitial", "广告标识越界", 1);
    }

}
