/*
 * Robolectric tests of app startup: package name and channel are set, each entry of the
 * plugin_list.json asset yields a plugin of the listed class, and the launched MainActivity is
 * recorded as both main and current activity. A second test calls GameCenterPao and checks its
 * default answers and the log line written under the GameCenterForLY tag.
 */
package com.jalnoren;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.gamecenterforly.PluginGameCenterForLY;
import com.jalnoren.plugins.pao.GameCenterPao;
import com.jalnoren.utils.PluginUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appCreatesEveryListedPluginAndTracksTheMainActivity() throws Exception {
        App app = App.get();
        assertEquals("com.jalnoren", app.packName);
        assertEquals("A005", app.channel);
        try (InputStream in = app.getAssets().open("plugin_list.json")) {
            // A Scanner with the "\A" delimiter reads the whole asset as one token.
            JSONObject list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> it = list.keys(); it.hasNext(); ) {
                String name = it.next();
                Object plugin = PluginUtil.INSTANCE.getPluginWithoutCheck(name);
                // Each key is a plugin name and its value the expected class name; a missing
                // plugin compares null against it, with the name as the failure message.
                assertEquals(name, list.getString(name), plugin == null ? null : plugin.getClass().getName());
            }
        }
        // setup() drives the activity through its lifecycle, which is when the app is expected to
        // record it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, app.mainActivity);
        assertSame(activity, app.curActivity);
    }

    @Test
    public void gameCenterPaoReachesTheStandIn() {
        assertTrue(PluginUtil.INSTANCE.getPlugin("GameCenterForLY") instanceof PluginGameCenterForLY);
        assertFalse(GameCenterPao.INSTANCE.isLogin());
        assertEquals("[]", GameCenterPao.INSTANCE.getGoodsData());
        assertEquals("", GameCenterPao.INSTANCE.getPlatformID());
        GameCenterPao.INSTANCE.launch("1001");
        // Reads only the first entry under the tag, so launch must be the first thing that logs
        // there.
        assertTrue(ShadowLog.getLogsForTag("GameCenterForLY").get(0).msg.contains("launch 1001"));
    }
}
