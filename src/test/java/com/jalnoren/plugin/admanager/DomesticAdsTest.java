/*
 * Runs domestic-build ad flows against an ApiServer that serves a temporary directory. The switch
 * reply and an image are copied in once per class, while config.json is rewritten by each test
 * before the app starts. start() writes the config and then starts the domestic app through
 * DomesticNativeBannerTest.startDomestic. Stub ad networks show a TextView labelled with the
 * network name and log their events, so tests check views, SpUtil switches and log lines.
 */
package com.jalnoren.plugin.admanager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.admanager.loader.BannerManager;
import com.jalnoren.plugin.admanager.manager.AdManager;
import com.jalnoren.stubs.ApiServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Domestic build against a server whose ad config each test writes. */
@RunWith(RobolectricTestRunner.class)
public class DomesticAdsTest {

    private static ApiServer server;
    private static File config;

    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh directory per class run; only its ad and img subfolders are filled.
        File root = Files.createTempDirectory("api").toFile();
        new File(root, "api/ad").mkdirs();
        Files.copy(new File("stubs/server/api/ad/switch.json").toPath(), new File(root, "api/ad/switch.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        new File(root, "files/img").mkdirs();
        Files.copy(new File("stubs/server/files/img/native_11.png").toPath(), new File(root, "files/img/native_11.png").toPath());
        config = new File(root, "api/ad/config.json");
        server = new ApiServer(root);
        // Port 0 lets the server pick a free port; the returned base URL gets a trailing slash
        // before it becomes the URL property.
        System.setProperty(UrlUtil.URL_PROPERTY, server.start(0) + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Leaves the property at the address AdManagerTest uses to make requests fail.
        System.setProperty(UrlUtil.URL_PROPERTY, "http://127.0.0.1:9/");
    }

    private static String item(String type, String unit) {
        // One config entry with the given network type and unit id, ad format 5, app id "app" and
        // interval 1.
        return "{\"advertiserType\":\"" + type + "\",\"adFormat\":\"5\",\"adAppId\":\"app\",\"adUnitId\":\"" + unit + "\",\"intervalInt\":1}";
    }

    private static Activity start(String lists) throws Exception {
        // The lists become the one object in data: "\"17\":[],\"1\":[]" is written as
        // {"status":"1","data":[{"17":[],"1":[]}]}. Here "17" holds banner items, "1" open-screen
        // items, and "30"/"31" the two native banner slots.
        Files.write(config.toPath(), ("{\"status\":\"1\",\"data\":[{" + lists + "}]}").getBytes());
        return DomesticNativeBannerTest.startDomestic();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void theThirdPartyBannerShowsWithItsCloseAndPayButtons() throws Exception {
        // The type 2 item has an empty unit and is skipped, so the banner comes from the type 13
        // network.
        Activity main = start("\"17\":[" + item("2", "") + "," + item("13", "gdt-banner") + "],\"1\":[" + item("13", "gdt-splash") + "]");
        AdManager.getInstance().showBanner(0, main.toString());
        ViewGroup content = main.findViewById(R.id.admanager_fl_content);
        assertEquals("Gdt", ((TextView) content.getChildAt(0)).getText().toString());
        // Exposure is reported in the background, hence the wait.
        Wait.until(() -> logged("Ad2", "banner onExposure:Gdt"));
        // The close button (switch admanager_4 "1") and the pay button (Pay plugin, pay4ad_state2 "1").
        View close = main.findViewById(R.id.admanager_iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        ViewGroup pay = main.findViewById(R.id.admanager_fl_vip_close);
        assertEquals(View.VISIBLE, pay.getChildAt(0).getVisibility());
        // The pay button starts a parent check with the numbers 7/8410 and the button's label.
        pay.getChildAt(0).performClick();
        assertTrue(logged("Verify", "parent check 7/8410 for \"付费去广告\""));
        close.performClick();
        // Removing the banner runs as a later task; after one Wait pass the content container is
        // gone.
        Wait.until(() -> true);
        assertNull(main.findViewById(R.id.admanager_fl_content));
    }

    @Test
    public void closeAndPayButtonsFollowTheirSwitches() throws Exception {
        Activity main = start("\"17\":[" + item("13", "gdt-banner") + "],\"1\":[]");
        // The switches are written after start-up but before showBanner, which reads them when it
        // builds the banner.
        SpUtil.putString("admanager_4", "0");
        SpUtil.putString("pay4ad_state2", "0");
        AdManager.getInstance().showBanner(0, main.toString());
        Wait.until(() -> logged("Ad2", "banner onExposure:Gdt"));
        assertEquals(View.GONE, main.findViewById(R.id.admanager_iv_close).getVisibility());
        // With the pay switch off, no pay button is added at all.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.admanager_fl_vip_close)).getChildCount());
    }

    @Test
    public void theOpenScreenAdPreloadedAtStartShowsInAGivenContainer() throws Exception {
        Activity main = start("\"17\":[],\"1\":[" + item("2", "") + "," + item("13", "gdt-splash") + "]");
        // Start-up saves the chosen open-screen network type: the type 2 item is skipped and 13 is
        // picked.
        assertEquals("13", SpUtil.getString("SU_AT", ""));
        // The open-screen ad is preloaded in the background.
        Wait.until(() -> AdManager.getInstance().canShowStartupAd());
        List<String> events = new ArrayList<>();
        FrameLayout container = new FrameLayout(main);
        AdManager.getInstance().showOpenScreen(container, new IShowOpenScreenCallback() {
            public void onShow(String type) { events.add("show " + type); }
            public void onClick(String type) { events.add("click " + type); }
            public void onDismiss(String type) { events.add("dismiss " + type); }
            public void onError(String type, String errorCode) { events.add("error " + errorCode); }
        });
        assertEquals("Gdt", ((TextView) container.getChildAt(0)).getText().toString());
        container.getChildAt(0).performClick();
        // A click leads to show, click and dismiss in that order, after which the container is
        // emptied.
        Wait.until(() -> events.size() == 3);
        assertEquals("[show Gdt, click Gdt, dismiss Gdt]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void anOpenScreenAdMissedOfflineIsCountedUnderItsNetwork() throws Exception {
        Activity main = start("\"17\":[],\"1\":[" + item("13", "gdt-splash") + "]");
        // With no active network, canShowStartupAd answers false and logs an event carrying the
        // network's splash label.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AdManager.getInstance().canShowStartupAd());
        assertTrue(logged("Aiolos", "event 1968682b7a144dc8a3c93d43451f22a8 [GDT_Splash_Native]"));
    }

    @Test
    public void picksTakeTheFirstNetworkThatAcceptsTheItem() {
        // Each pick returns the first item a network accepts: null entries, items without ids
        // (two-argument constructor) and an unknown type 77 are skipped, and a null or
        // all-rejected list gives null.
        BannerManager banners = BannerManager.getInstance();
        AdConfigItemBean noIds = new AdConfigItemBean("2", "5");
        AdConfigItemBean unknown = new AdConfigItemBean("77", "5", "app", "unit");
        AdConfigItemBean gdt = new AdConfigItemBean("13", "5", "app", "unit");
        AdConfigItemBean oppo = new AdConfigItemBean("11", "1", "app", "b1");
        assertEquals(gdt, banners.pickBannerAd(Arrays.asList(null, noIds, unknown, gdt)));
        assertEquals(gdt, banners.pickOpenScreenAd(Arrays.asList(noIds, gdt)));
        assertNull(banners.pickBannerAd(Arrays.asList(noIds, unknown)));
        assertNull(banners.pickOpenScreenAd(null));
        // Rejected items are logged under tag Ad1 with their type, here 2.
        assertTrue(logged("Ad1", "banner 无对应广告:2"));
        // B2 comes from the second list; the first list's pick rides along as its extra info.
        AdConfigItemBean b2 = banners.pickBannerB2Ad(Arrays.asList(oppo), Arrays.asList(noIds, gdt));
        assertEquals(gdt, b2);
        assertTrue(b2.getExtraInfo().contains("\"adUnitId\":\"b1\""));
        assertNull(banners.pickBannerB2Ad(Arrays.asList(oppo), Arrays.asList()));
    }

    @Test
    public void aNativeBannerWithoutAFirstSlotShowsItsSecond() throws Exception {
        // With only slot 31 configured, the banner shows the second slot.
        Activity main = start("\"17\":[],\"1\":[],\"31\":[" + item("13", "gdt-native-b2") + "]");
        AdManager.getInstance().showBanner(0, main.toString());
        Wait.until(() -> logged("Interstitial", "bannerB BannerB2 loaded"));
    }

    @Test
    public void aReloadedNativeBannerReplacesItsFirstSlot() throws Exception {
        Activity main = start("\"17\":[],\"1\":[],\"30\":[" + item("11", "oppo-b1") + "],\"31\":[" + item("13", "gdt-b2") + "]");
        AdManager.getInstance().showBanner(0, main.toString());
        // The first slot loads at least twice; the reload leaves one child in rl_banner1, and the
        // earlier native view is logged as destroyed.
        Wait.until(() -> ShadowLog.getLogsForTag("Interstitial").stream().filter(l -> l.msg.contains("bannerB BannerB1 loaded")).count() >= 2);
        Wait.until(() -> true);
        ViewGroup b1 = main.findViewById(com.jalnoren.plugin.bannermanager.R.id.rl_banner1);
        assertEquals(1, b1.getChildCount());
        assertTrue(logged("DomesticAds", "OppoNativeBanner native destroyed"));
    }
}
