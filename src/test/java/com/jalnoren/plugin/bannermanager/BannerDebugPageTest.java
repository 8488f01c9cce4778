/*
 * Builds the main activity without any server rule and waits for the banner manager's preload to
 * log its end. The test then turns debug on, runs the banner plugin's onCreate again and presses
 * two buttons on the debug system's banner page. After each press it reads the ad manager's
 * content frame through BannerTest.shownBanner: the add must leave text there and the remove must
 * leave none.
 */
package com.jalnoren.plugin.bannermanager;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.debugsystem.PluginDebugSystem;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.PluginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * With debug open, the banner plugin's debug page adds and removes the banner. No API server: the
 * placement request fails and the banner falls back to AdMob with the manifest's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerDebugPageTest {

    private Activity main;

    @Before
    public void awaitPreload() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message is compared exactly as the plugin logs it, Chinese text included.
        Wait.until(() -> ShadowLog.getLogsForTag("Ad3").stream().anyMatch(l -> l.msg.equals("BannerManager:广告加载结束")));
    }

    @Test
    public void theDebugPageAddsAndRemovesABanner() throws Exception {
        // debug is set first, and the plugin's onCreate is then run again with it set.
        App.get().debug = true;
        ((BasePlugin) PluginUtil.INSTANCE.getPlugin("BannerManager")).onCreate();
        PluginDebugSystem debug = (PluginDebugSystem) PluginUtil.INSTANCE.getPlugin("DebugSystem");
        assertTrue(debug.press("Banner管理", "添加Banner"));
        Wait.until(() -> true);
        // shownBanner returns the first text found in the frame, so the added banner is identified
        // by its label.
        assertEquals("AdMob", BannerTest.shownBanner(main));
        assertTrue(debug.press("Banner管理", "移除Banner"));
        Wait.until(() -> true);
        // null covers a frame that is gone, hidden, or holds no text view.
        assertNull(BannerTest.shownBanner(main));
    }
}
