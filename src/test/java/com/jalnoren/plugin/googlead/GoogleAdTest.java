/*
 * Checks the ad selection that GoogleAdPao keeps for each ad type. This covers the start-up lists
 * served by the class's server, later lists handed in directly, show counting, blacklisting and
 * reloading from the cached file. Each test first waits for both start-up lists to be processed,
 * counted by end-of-processing logs under their two tags. Any step that triggers more processing
 * waits for the next count before reading results.
 */
package com.jalnoren.plugin.googlead;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.testing.StubServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server rule spans the class, while each test's log counts start from its own start-up
 * processing.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdTest {

    @ClassRule
    public static final StubServer server = new StubServer();

    /** Waits until the start-up's server lists ("4" and "19") are selected and their images fetched. */
    @Before
    public void awaitStartUp() throws Exception {
        awaitProcessing("9Logo", 1);
        awaitProcessing("左下角互推", 1);
    }

    private static void awaitProcessing(String tag, int times) throws InterruptedException {
        // Counts the log lines under the tag that start with the end-of-processing message. times
        // is a running total, so each further pass waits for one more than before.
        Wait.until(() -> ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith("数据处理结束")).count() >= times);
    }

    /** The app keys of the picked ads, in order, with "*" after a default (asset) ad. */
    private static List<String> picked(String type) throws Exception {
        // Parses the type's ads as a JSON array and cuts each appKey to the part after the game
        // package prefix.
        JSONArray ads = new JSONArray(GoogleAdPao.getADData(type));
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            String key = ad.getString("appKey").substring("com.jalnoren.game.".length());
            // Example: appKey com.jalnoren.game.cars with adType default becomes cars*, and the
            // same key with adType selfad becomes cars.
            keys.add("default".equals(ad.getString("adType")) ? key + "*" : key);
        }
        return keys;
    }

    /**
     * Every entry gets updateTime 5, showNum 2 and an image under img/, with id and ident built
     * from the number. For example, ad(12, "trains", …) gives id ad12 and ident id12.
     */
    private static String ad(int id, String app, String start, String end, String push) {
        return "{\"adType\":\"selfad\",\"appKey\":\"com.jalnoren.game." + app + "\",\"id\":\"ad" + id + "\",\"ident\":\"id"
                + id + "\",\"updateTime\":\"5\",\"showNum\":\"2\",\"image\":\"img/" + app + ".png\",\"isPush\":\"" + push
                + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\"}";
    }

    @Test
    public void serverDataIsSelectedAndItsImagesDownloaded() throws Exception {
        // trains, ocean, dino are in time; space has not started; bakery has ended. The wall is
        // topped up to nine with the asset ads.
        assertEquals("[trains, ocean, dino, cars*, puzzle*, music*, animals*]", picked("19").toString());
        JSONObject first = new JSONArray(GoogleAdPao.getADData("19")).getJSONObject(0);
        // The first selected entry's image was saved as a local file.
        assertTrue(new File(first.getString("localImagePath")).isFile());
        // The server's list for type 19 is also cached on disk; the reload tests below read or
        // overwrite this file.
        assertTrue(new File(App.get().getFilesDir(), "bb_data/wallad/0/2_A005_2_19_0.json").isFile());
        // Type 4 gets the same three in-time server ads but only one asset ad.
        assertEquals("[trains, ocean, dino, cars*]", picked("4").toString());
        // A type with nothing served returns an empty string rather than an empty array.
        assertEquals("", GoogleAdPao.getADData("7"));
        // Setting ad_wall_state to "0" turns off type 19's output.
        SpUtil.putString("ad_wall_state", "0");
        assertEquals("", GoogleAdPao.getADData("19"));
    }

    @Test
    public void selectionSkipsInstalledAndRepeatedAppsButKeepsPushedOnes() throws Exception {
        PackageInfo ocean = new PackageInfo();
        ocean.packageName = "com.jalnoren.game.ocean";
        shadowOf(App.get().getPackageManager()).installPackage(ocean);
        PackageInfo dino = new PackageInfo();
        dino.packageName = "com.jalnoren.game.dino";
        shadowOf(App.get().getPackageManager()).installPackage(dino);
        // All six entries are for type 19. Only ad 15 has a start time, which lies in the future,
        // and only ad 16 has an end time, which lies in the past.
        String data = "{\"media\":[" + ad(11, "ocean", "", "", "0") + "," + ad(12, "trains", "", "", "0") + ","
                + ad(13, "trains", "", "", "0") + "," + ad(14, "dino", "", "", "1") + "," + ad(15, "space", "2099-01-01 00:00:00", "", "0")
                + "],\"recommend\":[" + ad(16, "bakery", "2000-01-01 00:00:00", "2001-01-01 00:00:00", "0") + "]}";
        GoogleAdPao.onHandleGoogleData(new Gson().fromJson(data, GoogleDataBean.class), "19");
        // The first end-of-processing log came from start-up, so results are read only after the
        // second one.
        awaitProcessing("9Logo", 2);
        // The selection is saved as a JSON array under G_selfad_ followed by the type.
        JSONArray saved = new JSONArray(SpUtil.getString("G_selfad_19", ""));
        List<String> idents = new ArrayList<>();
        for (int i = 0; i < saved.length(); i++) idents.add(saved.getJSONObject(i).getString("ident"));
        // ocean is installed; the second trains repeats an app key; dino is installed but pushed;
        // space is the one not-started ad; bakery is out of time.
        assertEquals("[id12, id14, id15]", idents.toString());
        // A second server list for the same type selects afresh.
        GoogleAdPao.onHandleGoogleData(new Gson().fromJson(data, GoogleDataBean.class), "19");
        awaitProcessing("9Logo", 3);
        // The count is still three after a second identical list, so the earlier selection was
        // replaced rather than extended.
        assertEquals(3, new JSONArray(SpUtil.getString("G_selfad_19", "")).length());
    }

    @Test
    public void showsPastShowNumBlacklistAnAdAndTheBlacklistRotates() throws Exception {
        // Three shows recorded for selfad_19_id1, with 3 as the last argument, take trains out of
        // the selection.
        for (int i = 0; i < 3; i++) GoogleAdPao.writeShowTime("selfad_19_id1", "1700000000", "3");
        assertEquals("[ocean, dino, cars*, puzzle*, music*, animals*]", picked("19").toString());
        // One show each, with 1 as the last argument, for id2 and id5 takes ocean and dino out as
        // well, leaving only asset ads.
        GoogleAdPao.writeShowTime("selfad_19_id2", "1700000000", "1");
        GoogleAdPao.writeShowTime("selfad_19_id5", "1700000000", "1");
        assertEquals("[cars*, puzzle*, music*, animals*]", picked("19").toString());
        // The blacklist is stored under g_bl_ followed by the type.
        assertTrue(SpUtil.getString("g_bl_19", "").contains("id5"));
        // Nothing eligible is left: reloading from the cache clears the blacklist.
        GoogleAdPao.handleLocalData("19");
        // The second end-of-processing log under this tag marks the reload as done.
        awaitProcessing("9Logo", 2);
        assertEquals("", SpUtil.getString("g_bl_19", ""));
        // With the blacklist empty, the full start-up selection comes back in its original order.
        assertEquals("[trains, ocean, dino, cars*, puzzle*, music*, animals*]", picked("19").toString());
    }

    @Test
    public void aDefaultAdShownToItsLimitIsBlacklistedAndItsCountCleared() throws Exception {
        // the key the nine-logo screen gives an asset ad
        for (int i = 0; i < 3; i++) GoogleAdPao.writeShowTime("default_19_com.jalnoren.game.cars", "-1", "3");
        // cars drops out of the asset part, and the remaining order is unchanged.
        assertEquals("[trains, ocean, dino, puzzle*, music*, animals*]", picked("19").toString());
        // The stored show count for that key is removed, so the read falls back to its empty
        // default.
        assertEquals("", SpUtil.getString("default_19_com.jalnoren.game.cars", ""));
    }

    @Test
    public void localDataReloadsTheSelectionFromTheCachedFile() throws Exception {
        // Both saved selections are removed first, so anything read afterwards comes from the
        // reload.
        SpUtil.remove("G_selfad_4");
        SpUtil.remove("G_selfad_19");
        // Type "0" reloads both lists, as the second pass under each tag shows.
        GoogleAdPao.handleLocalData("0");
        awaitProcessing("9Logo", 2);
        awaitProcessing("左下角互推", 2);
        assertEquals("[trains, ocean, dino, cars*]", picked("4").toString());
        // The saved selection also holds the one not-started ad (space).
        assertEquals(4, new JSONArray(SpUtil.getString("G_selfad_19", "")).length());
    }

    @Test
    public void aCorruptCachedFileLeavesLaterServerDataHandled() throws Exception {
        // Overwrites the cached type 19 file with truncated JSON before the reload runs.
        Files.write(new File(App.get().getFilesDir(), "bb_data/wallad/0/2_A005_2_19_0.json").toPath(), "{\"common\":[{\"appKey\"".getBytes());
        GoogleAdPao.handleLocalData("19");
        String data = "{\"media\":[" + ad(31, "trains", "", "", "0") + "]}";
        GoogleAdPao.onHandleGoogleData(new Gson().fromJson(data, GoogleDataBean.class), "19");
        awaitProcessing("9Logo", 2);
        // The list handed in after the corrupt reload must still be processed and saved with its
        // one ad.
        assertTrue(SpUtil.getString("G_selfad_19", "").contains("id31"));
    }

    @Test
    public void startupAdsComeFromTheStartupLoader() throws Exception {
        // Type 1 starts out holding only the cars asset ad.
        assertEquals("[cars*]", picked("1").toString());
        String data = "{\"media\":[" + ad(21, "trains", "", "", "0") + "]}";
        GoogleAdPao.onHandleGoogleData(new Gson().fromJson(data, GoogleDataBean.class), "1");
        // Type 1 is not tracked by the two log tags, so the wait is on its saved selection
        // becoming non-empty.
        Wait.until(() -> !SpUtil.getString("G_selfad_1", "").isEmpty());
        assertTrue(SpUtil.getString("G_selfad_1", "").contains("id21"));
    }
}
