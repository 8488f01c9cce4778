package com.jalnoren.bbmodule.system.route;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.stubs.ApiServer;
import com.jalnoren.testing.Packages;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.ApkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.jalnoren.bbmodule.system.jni.PlatformSystem.openProtocol;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {

    /**
     * Replies the routes give for success and for missing or bad parameters (code 3).
     */
    private static final String SUCCESS = "{\"code\":0,\"msg\":\"success\"}";
    private static final String ERROR_PARAMS = "{\"code\":3,\"msg\":\"errorParams\"}";
    private ShadowPackageManager packages;
    private ApiServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        packages = shadowOf(App.get().getPackageManager());
        server = new ApiServer(new File("stubs/server"));
        // Port 0 lets the server pick a free port; start returns the base URL used in download
        // requests.
        base = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String route(String path) {
        return openProtocol("jalnoren://" + path, "1");
    }

    private static Intent nextActivity() {
        // Returns and removes the oldest started activity not yet read, or null when none was
        // started.
        return shadowOf(App.get()).getNextStartedActivity();
    }

    /**
     * Registers an activity handling VIEW intents with the market scheme, so routes that look for
     * an app store find one.
     */
    private void addMarket() throws Exception {
        ComponentName market = new ComponentName("com.some.market", "com.some.market.Details");
        packages.addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        packages.addIntentFilterForActivity(market, filter);
    }

    /**
     * null means no active network; otherwise a connected network of the given type is reported.
     */
    private static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void installChecksFollowThePackageManager() {
        // Registers the package so that its version code reads as 7, as the check below confirms.
        Packages.install("com.tencent.mm", 7, false);
        // The app's own package reports installed without registering; unknown packages map to
        // false.
        assertEquals("{\"com.jalnoren\":true,\"com.tencent.mm\":true,\"com.other\":false}",
                route("app/isAppInstalled?args={\"appKeys\":[\"com.jalnoren\",\"com.tencent.mm\",\"com.other\"]}"));
        assertEquals("true", route("app/isWXInstalled"));
        assertEquals("false", route("app/isQQInstalled"));
        assertEquals("7", route("app/getApkVersionCode?appKey=com.tencent.mm"));
        // -1 marks a package that is not installed.
        assertEquals("-1", route("app/getApkVersionCode?appKey=com.other"));
        // Calling without args gives the error-params reply.
        assertEquals(ERROR_PARAMS, route("app/isAppInstalled"));
    }

    @Test
    public void marketAndBrowserOpensStartTheirIntents() throws Exception {
        // openOtherMarket starts a market details intent for the appKey even though no store app
        // is registered here.
        assertEquals(SUCCESS, route("app/openOtherMarket?appKey=com.other"));
        assertEquals("market://details?id=com.other", nextActivity().getDataString());

        // The googleUTM value from requestId becomes an encoded utm_source referrer on the store
        // web page address.
        assertEquals(SUCCESS, route("app/openLink?appKey=com.other&requestId="
                + "{\"appKey\":\"com.other\",\"type\":\"33\",\"describe\":\"banner\",\"googleUTM\":\"box\"}"));
        assertEquals("https://play.google.com/store/apps/details?id=com.other&referrer=utm_source%3Dbox",
                nextActivity().getDataString());
        // The describe value is expected inside an event line logged under the Aiolos tag.
        assertTrue(ShadowLog.getLogsForTag("Aiolos").stream().anyMatch(l -> l.msg.equals("event 8160bd0f-20dd-4bc9-a230-c763e85b4f90 [banner]")));
        // Without requestId, openLink fails with error params.
        assertEquals(ERROR_PARAMS, route("app/openLink?appKey=com.other"));

        assertEquals(SUCCESS, route("open/openBrowser?url=https://example.org/x"));
        assertEquals("https://example.org/x", nextActivity().getDataString());
        assertEquals(SUCCESS, route("open/openActivity?id=3&url=https://example.org/campaign"));
        assertEquals("https://example.org/campaign", nextActivity().getDataString());
        // open/openApp needs both key and name; without name it returns code 3 with the paramError
        // message, unlike the app routes.
        assertEquals(SUCCESS, route("open/openApp?key=com.other&name=Other&url=https://x"));
        assertTrue(ShadowLog.getLogsForTag("Aiolos").stream().anyMatch(l -> l.msg.equals("track ZMT010 {com.other=下载}")));
        assertEquals("{\"code\":3,\"msg\":\"paramError\"}", route("open/openApp?key=com.other"));
    }

    @Test
    public void openMarketOrTipTellsWhenThereIsNoMarket() throws Exception {
        // With no store app the route still returns success but only shows a toast, and no
        // activity starts.
        assertEquals(SUCCESS, route("app/openMarketOrTip?appKey=com.other&requestId={\"appKey\":\"com.other\"}"));
        assertEquals("No app store found on this device", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
        // Once a store is registered, checkDownloadMarket reports it and the same call opens the
        // market page.
        addMarket();
        assertEquals("true", route("app/checkDownloadMarket"));
        route("app/openMarketOrTip?appKey=com.other&requestId={\"appKey\":\"com.other\"}");
        assertEquals("market://details?id=com.other", nextActivity().getDataString());
    }

    @Test
    public void openAppChoosesLaunchMarketOrDownloadByWhatIsThere() throws Exception {
        String bean = "{\"appKey\":\"com.other\",\"url\":\"" + base + "/files/sample.bin\"}";
        // An empty appKey inside requestId is rejected before anything else happens.
        assertEquals(ERROR_PARAMS, route("app/openApp?appKey=com.other&requestId={\"appKey\":\"\"}"));

        // Without a network the route only shows a toast.
        network(null);
        route("app/openApp?appKey=com.other&requestId=" + bean);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());

        // On mobile data the APK is downloaded from the local server, and once it exists the
        // installer intent points at that file.
        network(ConnectivityManager.TYPE_MOBILE);
        route("app/openApp?appKey=com.other&requestId=" + bean);
        Wait.until(() -> ApkUtil.isDownloaded("com.other"));
        Intent installer = nextActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(ApkUtil.getApkFile("com.other").getPath(), installer.getData().getPath());

        // Once the package is installed, openApp launches its main activity instead of
        // downloading.
        Packages.install("com.other", 7, true);
        route("app/openApp?appKey=com.other&requestId=" + bean);
        assertEquals("com.other.Main", nextActivity().getComponent().getClassName());

        // With a store present and no download URL in the request, openApp opens the store page
        // for the package.
        addMarket();
        network(ConnectivityManager.TYPE_WIFI);
        route("app/openApp?appKey=com.third&requestId={\"appKey\":\"com.third\"}");
        assertEquals("market://details?id=com.third", nextActivity().getDataString());
    }

    @Test
    public void downloadThenInstallLaunchAndUninstall() throws Exception {
        // downloadApk returns at once; the download runs in the background and opens the installer
        // when it finishes.
        assertEquals(SUCCESS, route("app/downloadApk?appKey=com.game&url=" + base + "/files/sample.bin&shortName=Game"));
        Wait.until(() -> ApkUtil.isDownloaded("com.game"));
        assertEquals(ApkUtil.getApkFile("com.game").getPath(), nextActivity().getData().getPath());
        assertEquals("{\"com.game\":true}", route("app/existsApk?args={\"appKeys\":[\"com.game\"]}"));
        // Progress comes back as a quoted string, "100" for a finished download.
        assertEquals("\"100\"", route("app/getApkDlProgress?appKey=com.game&url=x"));
        assertEquals(SUCCESS, route("app/installApk?appKey=com.game"));
        assertEquals(ApkUtil.getApkFile("com.game").getPath(), nextActivity().getData().getPath());
        // Without a url, downloadApk fails with error params.
        assertEquals(ERROR_PARAMS, route("app/downloadApk?appKey=com.game"));

        Packages.install("com.game", 7, true);
        // isCleanup=true is expected to launch with FLAG_ACTIVITY_CLEAR_TASK set.
        assertEquals(SUCCESS, route("app/launchApp?appKey=com.game&isCleanup=true"));
        Intent launch = nextActivity();
        assertEquals("com.game.Main", launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(SUCCESS, route("app/uninstallApp?appKey=com.game"));
        // Uninstall starts an intent whose data is the package: URI of the app.
        assertEquals("package:com.game", nextActivity().getDataString());
    }

    @Test
    public void superAppDataAndLaunchParams() {
        // Group data round-trips and comes back as a JSON-quoted string.
        assertEquals(SUCCESS, route("superApp/setSuperAppGroupData?data=g1"));
        assertEquals("\"g1\"", route("superApp/getSuperAppGroupData"));
        assertEquals(SUCCESS, route("superApp/saveChildPackageData?appKey=a&params=p"));
        // Child data is a JSON object serialized into a JSON string, hence the double escaping.
        assertEquals("\"{\\\"a\\\":\\\"p\\\"}\"", route("superApp/getSuperAppDatas"));
        assertEquals("{\"code\":3,\"msg\":\"paramError\"}", route("superApp/saveChildPackageData?appKey=a"));

        Packages.install("com.child", 7, true);
        // The params value reaches the launched app as the LAUNCH_APP_PARAMS extra.
        assertEquals(SUCCESS, route("superApp/launchAppWithParams?appKey=com.child&params=level=2"));
        assertEquals("level=2", nextActivity().getStringExtra("LAUNCH_APP_PARAMS"));

        Intent launched = new Intent(App.get(), MainActivity.class).putExtra("LAUNCH_APP_PARAMS", "from-super");
        // Starting MainActivity with the extra makes it available to getLaunchAppParams once; the
        // second call returns an empty string.
        Robolectric.buildActivity(MainActivity.class, launched).setup();
        assertEquals("\"from-super\"", route("superApp/getLaunchAppParams"));
        assertEquals("\"\"", route("superApp/getLaunchAppParams"));
    }
}
