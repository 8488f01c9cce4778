/*
 * Serves a fixed placement file from a temporary directory through ApiServer. At start-up the
 * interstitial waterfall for list 21 therefore meets an unknown advertiser type, then an
 * IronSource entry without ids, before it reaches Unity Ads, while rewarded-video list 23 goes
 * straight to Unity Ads. Each test first removes the A13 manifest value and builds a new
 * MainActivity. The first test counts log lines to check that each failure and each Unity load is
 * logged once. The second calls Unity's listeners by reflection to skip a rewarded video.
 */
package com.jalnoren.plugin.interstitial;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.stubs.ApiServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.UrlUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Placements from a server whose "21" list holds an unknown advertiser type, an IronSource entry with
 * no ids (and none in the manifest either), then Unity Ads; the "23" list holds Unity Ads only.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialFailOverTest {

    /**
     * One server for the whole class, started in startServer and stopped in stopServer.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        File root = Files.createTempDirectory("api").toFile();
        File biap = new File(root, "api/ad/biap.json");
        biap.getParentFile().mkdirs();
        // The 21 list holds three format-2 entries, the middle one with empty adAppId and
        // adUnitId; the 23 list holds one format-4 entry.
        Files.write(biap.toPath(), ("{\"status\":\"1\",\"data\":[{\"21\":["
                + "{\"advertiserType\":\"99\",\"adFormat\":\"2\"},"
                + "{\"advertiserType\":\"15\",\"adFormat\":\"2\",\"adAppId\":\"\",\"adUnitId\":\"\"},"
                + "{\"advertiserType\":\"17\",\"adFormat\":\"2\",\"adAppId\":\"game\",\"adUnitId\":\"video\"}],"
                + "\"23\":[{\"advertiserType\":\"17\",\"adFormat\":\"4\",\"adAppId\":\"game\",\"adUnitId\":\"rewardedVideo\"}]}]}").getBytes());
        server = new ApiServer(root);
        // The property is set before any activity is built, so each setUp's start-up requests go
        // to this server.
        System.setProperty(UrlUtil.URL_PROPERTY, server.start(0) + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.setProperty(UrlUtil.URL_PROPERTY, "http://127.0.0.1:9/");
    }

    @Before
    public void setUp() {
        // Runs before the activity is built, so the start-up waterfall finds no A13 value in the
        // metadata.
        App.get().METADATA.remove("A13");
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void unknownTypeAndMissingIdsFailOverAndEachLoadReportsOnce() throws Exception {
        // The wait ends only once both waterfalls have logged their Unity Ads load.
        Wait.until(() -> count("Interstitial", "UnityAds loadSuccess") >= 1 && count("RewardedVideo", "UnityAds loaded") >= 1);
        // Exactly one name null line for the unknown type 99 entry.
        assertEquals(1, count("Interstitial", "name null"));
        assertEquals(1, count("Interstitial", "IronSource 插件为空"));
        // Twenty rounds of a 20 ms sleep, about 400 ms in all, give any late duplicate load
        // callback time to log before the exact counts below.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            Wait.until(() -> true);
        }
        // Unity tells both of its listeners about both placements; each reports only its own, once.
        assertEquals(1, count("Interstitial", "UnityAds loadSuccess"));
        assertEquals(1, count("RewardedVideo", "UnityAds loaded"));
    }

    @Test
    public void aSkippedUnityRewardedVideoEarnsNothing() throws Exception {
        Wait.until(() -> count("RewardedVideo", "UnityAds loaded") >= 1);
        RewardedVideoPao.playRewardedVideo();
        Wait.until(() -> count("RewardedVideo", "UnityAds shown") >= 1);
        // The viewer skips the video.
        Field sdk = UnityAds.class.getDeclaredField("listeners");
        sdk.setAccessible(true);
        for (Object listener : ((Set<?>) sdk.get(null)).toArray()) {
            ((IUnityAdsListener) listener).onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        }
        // The first RewardedVideo line containing closed must end with rewarded: false after the
        // SKIPPED finish.
        assertTrue(ShadowLog.getLogsForTag("RewardedVideo").stream().filter(l -> l.msg.contains("closed")).findFirst()
                .get().msg.endsWith("rewarded: false"));
    }
}
