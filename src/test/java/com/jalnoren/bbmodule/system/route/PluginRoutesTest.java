/*
 * Sends route URLs to the analytics, account, character, musicAlbum and plugin modules and checks
 * both the reply string and a side effect. Most plugins show what they did only as log lines,
 * which logged reads back through ShadowLog by tag and substring. Some tests change shared state
 * midway, such as SpUtil keys or App METADATA flags, so later assertions in the same test depend
 * on the order of the steps.
 */
package com.jalnoren.bbmodule.system.route;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.SpUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.jalnoren.bbmodule.system.jni.PlatformSystem.openProtocol;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The analytics, account, character, music-album and plugin modules. No API server: the rewarded
 * waterfall takes its fallback list and IronSource fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRoutesTest {

    /**
     * Each module words its code 3 message differently ("errorParams", "invalidParams"), so only
     * success is shared as a constant.
     */
    private static final String SUCCESS = "{\"code\":0,\"msg\":\"success\"}";

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String route(String path) {
        // Unlike the other route tests, the path here carries the module name too.
        return openProtocol("jalnoren://" + path, "1");
    }

    private static boolean logged(String tag, String text) {
        // Matches a substring of any message under the tag, so any earlier matching line in the
        // same test also satisfies it.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void analyticsRoutesReachAiolosAndUmeng() {
        // var1 names the event and the remaining vars become its argument list, logged as "[a,
        // b]".
        assertEquals(SUCCESS, route("analytics/aiolosRecordEvent?var1=e1&var2=a&var3=b"));
        assertTrue(logged("Aiolos", "event e1 [a, b]"));
        assertEquals(SUCCESS, route("analytics/viewActivating?screenName=home&spriteName=bird"));
        assertTrue(logged("Aiolos", "view home bird"));
        assertEquals(SUCCESS, route("analytics/caughtLuaError?error=boom"));
        assertTrue(logged("Aiolos", "caught lua error boom"));
        // key and value form a one-entry map, and du is logged as the event value.
        assertEquals(SUCCESS, route("analytics/umengEventValueWithMap?id=u1&key=k&value=v&du=5"));
        assertTrue(logged("Umeng", "event u1 {k=v} value 5"));
        // The json parameter is sent unencoded in the URL and is parsed into a map, {"a":"1"}
        // becoming {a=1}.
        assertEquals(SUCCESS, route("analytics/umengEventValueWithJson?id=j1&json={\"a\":\"1\"}"));
        assertTrue(logged("Umeng", "event j1 {a=1}"));
        assertEquals(SUCCESS, route("analytics/umengBeginPage?pageName=home"));
        assertTrue(logged("Umeng", "page start home"));
        // The reply is testVar as a JSON-quoted string.
        assertEquals("\"B\"", route("analytics/getAbTestType?testKey=color&testVar=B"));
        assertEquals("{\"code\":3,\"msg\":\"errorParams\"}", route("analytics/aiolosRecordEvent"));
    }

    @Test
    public void accountCharacterAndMusicRoutesReachTheirPlugins() {
        assertEquals(SUCCESS, route("account/showLogin"));
        assertTrue(logged("ParentCenter", "log in to pay"));
        assertEquals(SUCCESS, route("account/showPay?payPlansId=p1&payPlansPrice=6&paySuccessTip=thanks"));
        assertTrue(logged("Pay", "pay p1 (6): no billing service, not paid"));
        // With no login, user info is an empty JSON string.
        assertEquals("\"\"", route("account/getUserInfo"));
        // showPay without price and tip is rejected.
        assertEquals("{\"code\":3,\"msg\":\"errorParams\"}", route("account/showPay?payPlansId=p1"));

        assertEquals(SUCCESS, route("character/showCharactersRest?time=20&forceRest=true&appId=a1"));
        assertTrue(logged("CharacterRest", "rest after 20 (forced) for a1"));
        // Only the tracking log is checked; the reply is ignored.
        route("character/startTrackWith3DLittleGame");
        assertTrue(logged("Aiolos", "track ZMT017"));

        assertEquals(SUCCESS, route("musicAlbum/openMusicPlayPage?albumId=7&albumName=Songs"));
        // While an album plays, the reply is its id; after stopping it is an empty string.
        assertEquals("\"7\"", route("musicAlbum/isMusicPlaying"));
        assertEquals(SUCCESS, route("musicAlbum/stopMusicPlay"));
        assertEquals("\"\"", route("musicAlbum/isMusicPlaying"));
    }

    @Test
    public void pluginRoutesServeSelfAdsAndTheRest() throws Exception {
        // No server list here: GoogleAd answers with the built-in ads.
        assertEquals(4, new JSONArray(route("plugin/getADData?kind=19").replace("\\\"", "\"")
                .replaceAll("^\"|\"$", "")).length());
        assertEquals(4, new JSONArray(route("plugin/getDefaultData?kind=19")).length());
        assertEquals("{\"code\":3,\"msg\":\"invalidParams\"}", route("plugin/getADData"));
        assertEquals(SUCCESS, route("plugin/showVerify?kind=3&place=shop"));
        // The log shows the kind, a second number and the quoted place.
        assertTrue(logged("Verify", "parent check 3/0 for \"shop\""));
        assertEquals(SUCCESS, route("plugin/showWebPrivacyAgreement"));
        Intent privacy = shadowOf(App.get()).getNextStartedActivity();
        assertTrue(privacy.getDataString().endsWith("privacy"));
        assertEquals("\"en\"", route("plugin/getLangGroup"));
        // The status is read from METADATA on each call, so setting UPDATE_STATE to 2 changes the
        // next reply.
        assertEquals("\"0\"", route("plugin/getAppUpdateStatus"));
        App.get().METADATA.putInt("UPDATE_STATE", 2);
        assertEquals("\"2\"", route("plugin/getAppUpdateStatus"));
    }

    @Test
    public void rewardedVideoRoutesFollowTheFlavourAndTheSwitch() throws Exception {
        // The rewarded video loads in the background; the test polls until it is ready before
        // showing it.
        Wait.until(() -> route("plugin/isPlayInspireVideo").equals("true"));
        assertEquals("true", route("plugin/isInspireOpen"));
        assertEquals(SUCCESS, route("plugin/showInspireVideo"));
        Wait.until(() -> logged("RewardedVideo", "closed, rewarded: true"));
        // Writing "0" to inspire_state turns the switch off for the next isInspireOpen call.
        SpUtil.putString("inspire_state", "0");
        assertEquals("false", route("plugin/isInspireOpen"));

        // In the domestic flavour, availability depends on a sceneid: with one it is "true",
        // without it "false".
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        assertEquals("true", route("plugin/isPlayInspireVideo?sceneid=s1"));
        assertEquals("false", route("plugin/isPlayInspireVideo"));
        assertEquals(SUCCESS, route("plugin/showInspireVideo?sceneid=s1"));
        assertTrue(logged("YoMob", "video for s1 shown, rewarded"));
    }
}
