/*
 * Removes two metadata values, builds the main activity and hands the banner loader two config
 * entries. The first entry has only empty fields, and the second carries a key. The test keeps
 * calling showBanner until the content frame shows text, then checks that the label belongs to the
 * second entry's network.
 */
package com.jalnoren.plugin.bannermanager;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.manager.AdManager;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerFailOverTest {

    @Test
    public void anAdMobEntryWithoutIdsFallsOverToIronSource() throws Exception {
        App.get().METADATA.remove("A18");
        App.get().METADATA.remove("A19");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerManagerPao.INSTANCE.initAd(Arrays.asList(new AdConfigItemBean("8", "7", "", ""),
                new AdConfigItemBean("15", "7", "is-app-key", "")));
        // showBanner is retried on each poll, since an early call may find no banner loaded yet.
        Wait.until(() -> {
            AdManager.getInstance().showBanner(0, main.toString());
            return BannerTest.shownBanner(main) != null;
        });
        assertEquals("IronSource", BannerTest.shownBanner(main));
    }
}
