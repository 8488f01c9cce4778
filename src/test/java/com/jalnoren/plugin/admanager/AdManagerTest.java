/*
 * Checks the ad manager's start-up requests and saved switches against StubServer, a class rule
 * that records every request as text such as "ad/list ad_type=19" across all tests of the class.
 * Since the plugin starts with the app, each test first waits for the switch reply to be saved and
 * lets replies in flight settle. Tests note the request count before acting and inspect only later
 * requests. Restarting the plugin reruns start-up with the current METADATA flags and default
 * locale, and the locale is restored after each test.
 */
package com.jalnoren.plugin.admanager;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.admanager.manager.AdManager;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.testing.StubServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @ClassRule
    public static final StubServer server = new StubServer();
    /**
     * Captured at class load, so restoreLocale always returns to the locale the run started with.
     */
    private static final Locale LOCALE = Locale.getDefault();

    /** Waits for this test's start-up: the switch reply saved and its list requests sent. */
    @Before
    public void awaitStartUp() throws Exception {
        // inspire_state appears only after the switch reply has been saved, which marks the end of
        // start-up.
        Wait.until(() -> SpUtil.getString("inspire_state", null) != null);
        settle();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(LOCALE);
    }

    /** The ad types of the list requests made since request number {@code from}. */
    private static List<String> listTypes(int from) {
        // Strips the prefix to leave the type and sorts as strings, so "16" sorts before "2",
        // giving "[1, 16, 17, 2, 22, 3, 4]".
        return server.requests().subList(from, server.requests().size()).stream()
                .filter(r -> r.startsWith("ad/list ")).map(r -> r.substring("ad/list ad_type=".length()))
                .sorted().collect(Collectors.toList());
    }

    /** Lets replies in flight arrive. */
    private static void settle() throws InterruptedException {
        // About 300 ms in total, with a Wait.until pass after each sleep.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            Wait.until(() -> true);
        }
    }

    private static void restartAdManager() {
        ((BasePlugin) PluginUtil.INSTANCE.getPlugin("AdManager")).onCreate();
    }

    @Test
    public void internationalStartUpSavesTheSwitchesAndRequestsItsLists() throws Exception {
        List<String> requests = server.requests();
        // Walks back from the newest request to the latest switch request, the one made by this
        // test's start-up, because the server keeps requests from earlier tests.
        int start = requests.size() - 1;
        while (!requests.get(start).startsWith("ad/switch ")) start--;
        assertTrue(requests.get(start).contains("app_key=com.jalnoren"));
        // The international build lists types 19 and 4 (string order puts "19" first) and sends no
        // config or ip request.
        assertEquals("[19, 4]", listTypes(start).toString());
        assertFalse(requests.subList(start, requests.size()).stream().anyMatch(r -> r.startsWith("ad/config") || r.startsWith("ip")));
        // The switch reply, flattened into its keys.
        assertEquals("1", SpUtil.getString("inspire_state", null));
        assertEquals("0", SpUtil.getString("baidu_pay_state", null));
        assertEquals("10", SpUtil.getString("thirdad_collect_interval", null));
        assertEquals("1", SpUtil.getString("admanager_4", null));
        // isInspireOpen reads inspire_state on every call, so overwriting the key flips it.
        assertTrue(AdManagerPao.isInspireOpen());
        SpUtil.putString("inspire_state", "0");
        assertFalse(AdManagerPao.isInspireOpen());
    }

    @Test
    public void listTypesFollowTheFlavour() throws Exception {
        int from = server.requests().size();
        // The SUPER_APP flavour lists only type 19.
        App.get().METADATA.putBoolean("SUPER_APP", true);
        restartAdManager();
        Wait.until(() -> listTypes(from).size() >= 1);
        settle();
        assertEquals("[19]", listTypes(from).toString());

        App.get().METADATA.putBoolean("SUPER_APP", false);
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        // Domestic with the China locale lists seven types, requests the config, and fills city
        // and province data during the same start-up.
        Locale.setDefault(Locale.CHINA);
        int domestic = server.requests().size();
        restartAdManager();
        Wait.until(() -> listTypes(domestic).size() >= 7 && "深圳市".equals(BusinessAdUtil.getCityData()));
        assertEquals("[1, 16, 17, 2, 22, 3, 4]", listTypes(domestic).toString());
        assertEquals("广东省", BusinessAdUtil.getProvinceData());
        assertTrue(server.requests().subList(domestic, server.requests().size()).stream().anyMatch(r -> r.startsWith("ad/config ")));

        // Domestic with the US locale still requests the config but lists no types.
        Locale.setDefault(Locale.US);
        int english = server.requests().size();
        restartAdManager();
        Wait.until(() -> server.requests().subList(english, server.requests().size()).stream().anyMatch(r -> r.startsWith("ad/config ")));
        settle();
        assertEquals("[]", listTypes(english).toString());
    }

    @Test
    public void requestAdTypeAsksForOneTypeUnlessItsSwitchIsOff() throws Exception {
        int from = server.requests().size();
        AdManager.getInstance().requestAdType("19");
        Wait.until(() -> listTypes(from).size() == 1);
        // With ad_wall_state "0" the second request for 19 sends nothing, and the request for 7
        // sends nothing either.
        SpUtil.putString("ad_wall_state", "0");
        AdManager.getInstance().requestAdType("19");
        AdManager.getInstance().requestAdType("7");
        settle();
        assertEquals("[19]", listTypes(from).toString());
    }

    @Test
    public void defaultSelfAdDataComesFromAssets() throws Exception {
        JSONArray wall = new JSONArray(AdManagerPao.getDefaultSelfAdData("19"));
        assertEquals(4, wall.length());
        assertEquals("com.jalnoren.game.cars", wall.getJSONObject(0).getString("appKey"));
        JSONArray welcome = new JSONArray(AdManagerPao.getDefaultSelfAdData("4"));
        assertEquals("res/img/xx/g/recommend/cars.png", welcome.getJSONObject(0).getString("image"));
        // A type with no default asset data gives an empty string.
        assertEquals("", AdManagerPao.getDefaultSelfAdData("7"));
    }

    @Test
    public void failedRequestsFallBackAndReportTheirCode() throws Exception {
        // Points requests at port 9 on localhost so they fail, then waits until the event carrying
        // code -1 is logged at least twice.
        System.setProperty(UrlUtil.URL_PROPERTY, "http://127.0.0.1:9/");
        try {
            restartAdManager();
            Wait.until(() -> ShadowLog.getLogsForTag("Aiolos").stream()
                    .filter(l -> l.msg.equals("event 343EA1D44C7481F635EF26419EE3FEB9 [-1]")).count() >= 2);
        } finally {
            // Restored in finally so later tests reach the stub server even if the wait fails.
            System.setProperty(UrlUtil.URL_PROPERTY, server.base());
        }
    }
}
