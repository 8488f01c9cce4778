package com.jalnoren.plugin.interstitial;

import com.jalnoren.app.MainActivity;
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

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

}
