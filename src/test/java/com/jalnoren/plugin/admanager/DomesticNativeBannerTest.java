/*
 * Starts the main activity with the international flag turned off, runs the ad plugin's onCreate
 * again by hand, and blocks until the ad config reply has been handled. The test then asks the ad
 * manager for a banner on that activity. It waits for both slots to log that they loaded, then
 * checks the native banner's views, sizes and logs, and taps one slot. Log checks read ShadowLog's
 * per-tag message lists.
 */
package com.jalnoren.plugin.admanager;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.admanager.manager.AdManager;
import com.jalnoren.plugin.bannermanager.nativebanner.NativeBannerView;
import com.jalnoren.testing.StubServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.PluginUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Domestic build, the stand-in server's ad config: "30" OPPO native and "31" GDT native, so the
 * banner is the two-slot native banner.
 */
@RunWith(RobolectricTestRunner.class)
public class DomesticNativeBannerTest {

    /**
     * Shared by every test in the class. As a JUnit class rule, it is set up before the first test
     * and torn down after the last.
     */
    @ClassRule
    public static final StubServer server = new StubServer();

    static Activity startDomestic() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag is set only after the activity is built. The plugin's onCreate is then called
        // again, so this second run happens with the flag already false.
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        ((BasePlugin) PluginUtil.INSTANCE.getPlugin("AdManager")).onCreate();
        // The ad config's reply has been taken (the startup list is handled after the banner list).
        Wait.until(() -> ShadowLog.getLogsForTag("Ad2").stream().anyMatch(l -> l.msg.equals("parseStartUpSuccess") || l.msg.startsWith("parseBannerFail")));
        return main;
    }

    /**
     * This is a substring match, so the expected text may sit anywhere inside a longer message.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void theNativeBannerShowsBothSlotsAndReportsExposure() throws Exception {
        Activity main = startDomestic();
        // The page is identified by the activity's toString, the same key the other banner tests
        // pass to hideAd and removeBanner.
        assertTrue(AdManager.getInstance().showBanner(0, main.toString()));
        // Both slots must log loaded, in either order, before any view is inspected.
        Wait.until(() -> logged("Interstitial", "bannerB BannerB2 loaded") && logged("Interstitial", "bannerB BannerB1 loaded"));
        View content = main.findViewById(R.id.admanager_fl_content);
        // The banner is expected as the first child of the ad manager's content frame. The cast
        // fails the test if any other view sits there.
        NativeBannerView banner = (NativeBannerView) ((android.view.ViewGroup) content).getChildAt(0);
        ImageView b1 = banner.findViewById(com.jalnoren.plugin.bannermanager.R.id.iv_icon);
        assertEquals(View.VISIBLE, b1.getVisibility());
        assertTrue(b1.getDrawable() != null);
        TextView title = banner.findViewById(com.jalnoren.plugin.bannermanager.R.id.tv_title);
        assertEquals("Gdt ad", title.getText().toString());
        // Each slot at its size, side by side.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float dp = main.getResources().getDisplayMetrics().density;
        View slot1 = banner.findViewById(com.jalnoren.plugin.bannermanager.R.id.rl_banner1);
        View slot2 = banner.findViewById(com.jalnoren.plugin.bannermanager.R.id.rl_banner2);
        // Widths are in dp, multiplied by the screen density and rounded. At density 1.5 the slots
        // are 150 and 270 pixels wide.
        assertEquals(Math.round(100 * dp), slot1.getWidth());
        assertEquals(Math.round(180 * dp), slot2.getWidth());
        // Touching edges mean the slots sit side by side with no gap between them.
        assertEquals(slot1.getRight(), slot2.getLeft());
        assertTrue(logged("DomesticAds", "Gdt native exposure gdt-native-b2"));
        // An analytics event with a fixed id, logged under the Aiolos tag.
        assertTrue(logged("Aiolos", "event ae4cff57-a82c-4b19-905a-510a192d306c"));
        // A tap on the second slot goes to the network and is counted.
        ((View) title.getParent()).performClick();
        assertTrue(logged("DomesticAds", "Gdt native click"));
    }
}
