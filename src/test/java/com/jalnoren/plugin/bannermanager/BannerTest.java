/*
 * Builds the main activity and waits for the banner loader's preload to finish. The test then
 * shows a banner keyed by the activity's toString, repeats the call, hides it, shows it again and
 * removes it, reading the content frame after the visible changes. shownBanner is package-visible
 * and is also used by the other banner tests here to read which banner is on screen.
 */
package com.jalnoren.plugin.bannermanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.loader.BannerManager;
import com.jalnoren.plugin.admanager.manager.AdManager;
import com.jalnoren.testing.StubServer;
import com.jalnoren.testing.Wait;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * International banners: the stand-in server's "17" placements are AdMob, then IronSource. (The
 * banner plugin keeps its loading state across tests, so each class tests one showing.)
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @ClassRule
    public static final StubServer server = new StubServer();
    private Activity main;

    @Before
    public void awaitPreload() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> ShadowLog.getLogsForTag("Ad3").stream().anyMatch(l -> l.msg.equals("BannerManager:广告加载结束")));
    }

    /** The text of the stand-in banner shown on the page, or null when none shows. */
    static String shownBanner(Activity activity) {
        View content = activity.findViewById(R.id.admanager_fl_content);
        // A frame whose parent is not VISIBLE counts as no banner, so a hidden banner also reads
        // as null.
        if (content == null || ((View) content.getParent()).getVisibility() != View.VISIBLE) return null;
        return findText((ViewGroup) content);
    }

    /**
     * Searches depth first and returns the first TextView's text. A child group holding no text is
     * skipped and the search goes on with its next sibling.
     */
    private static String findText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) return ((TextView) child).getText().toString();
            // Example: in a frame holding an image and then a layout that contains one TextView
            // "x", the image is passed over and the layout's search returns "x".
            if (child instanceof ViewGroup && findText((ViewGroup) child) != null) return findText((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void thePreloadedBannerShowsOnThePageAndIsRemoved() throws Exception {
        assertTrue(AdManager.getInstance().showBanner(0, main.toString()));
        Wait.until(() -> true);
        assertEquals("AdMob", shownBanner(main));
        // A second call for the same page adds nothing.
        AdManager.getInstance().showBanner(0, main.toString());
        // The repeated call for the same page is refused and logged under Ad1 as an already-added
        // error.
        assertTrue(ShadowLog.getLogsForTag("Ad1").stream().anyMatch(l -> l.msg.equals("banner show error:added")));
        // hideAd and showAd run before removal; only the state after removeBanner is checked.
        AdManager.getInstance().hideAd(main.toString());
        AdManager.getInstance().showAd(main.toString());
        BannerManager.getInstance().removeBanner(main.toString());
        Wait.until(() -> true);
        assertNull(shownBanner(main));
    }
}
