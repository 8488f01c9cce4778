/*
 * Exercises the system module: app and device facts, stored values, toasts and intents, game logs,
 * PNG scaling, and how openProtocol answers URLs it cannot route. String values come back
 * JSON-quoted and booleans bare, so every comparison is against exact reply text. The main
 * activity built in setUp is kept, because started intents and the exit route are checked on it.
 */
package com.jalnoren.bbmodule.system.route;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;
import com.jalnoren.app.KeyChainProxy;
import com.jalnoren.app.MainActivity;
import com.jalnoren.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.jalnoren.bbmodule.system.jni.PlatformSystem.openProtocol;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemRoutesTest {

    private static final String SUCCESS = "{\"code\":0,\"msg\":\"success\"}";
    private Activity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String route(String path) {
        return openProtocol("jalnoren://system/" + path, "1");
    }

    @Test
    public void deviceAndAppFacts() {
        assertEquals("\"com.jalnoren\"", route("getPackageName"));
        assertEquals("\"1.0.0\"", route("getVersionName"));
        assertEquals("\"en\"", route("getLanguage"));
        assertEquals("false", route("getDebug"));
        assertEquals("\"A005\"", route("getChannel"));
        assertEquals("\"A005\"", route("getMetaData?key=CHANNEL"));
        // With parmType=boolean the metadata value comes back as a bare boolean instead of a
        // quoted string.
        assertEquals("true", route("getMetaData?key=INTERNATIONAL&parmType=boolean"));
        // A type without a key is rejected with "missingParams".
        assertEquals("{\"code\":3,\"msg\":\"missingParams\"}", route("getMetaData?parmType=int"));
        // The GUID is stable between calls.
        assertEquals(route("getGUID"), route("getGUID"));
    }

    @Test
    public void storedValuesReadBack() {
        assertEquals(SUCCESS, route("setSharedPreferences?key=score&value=42"));
        assertEquals("\"42\"", route("getSharedPreferences?key=score"));
        // getStringForKey reads the same store that setSharedPreferences writes.
        assertEquals("\"42\"", route("getStringForKey?key=score"));

        assertEquals(SUCCESS, route("setKeyChain?key=user&value=ann"));
        assertEquals("\"ann\"", route("getKeyChain?key=user"));
        assertEquals(SUCCESS, route("deleteKeyChain?key=user"));
        // A deleted key reads back as an empty string, not as an error.
        assertEquals("\"\"", route("getKeyChain?key=user"));
        // A set without a value is rejected.
        assertEquals("{\"code\":3,\"msg\":\"missingParams\"}", route("setKeyChain?key=user"));
    }

    @Test
    public void sharedSpaceKeysArePrefixedByCallerPlatform() throws Exception {
        // The international build does not start the shared space, so nothing is kept there.
        assertEquals(SUCCESS, openProtocol("jalnoren://system/setAKeyChain?key=level&value=3", "2"));
        assertEquals("\"\"", openProtocol("jalnoren://system/getAKeyChain?key=level", "2"));
        // A domestic build starts it.
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        // The flag is read at frame init, so init runs again after the flag changes.
        KeyChainProxy.frameInit();
        assertEquals(SUCCESS, openProtocol("jalnoren://system/setAKeyChain?key=level&value=3", "2"));
        assertEquals("\"3\"", openProtocol("jalnoren://system/getAKeyChain?key=level", "2"));
        // A different caller ("3") does not see the key written by caller "2", because each
        // caller's keys are stored under its own prefix.
        assertEquals("\"\"", openProtocol("jalnoren://system/getAKeyChain?key=level", "3"));
        // getAllAKeyChain returns a JSON string whose text is an object; Gson unwraps the string
        // first, and caller "2" with key "level" appears under "3dgame-level".
        String all = new com.google.gson.Gson().fromJson(route("getAllAKeyChain"), String.class);
        assertEquals("3", new JSONObject(all).getString("3dgame-level"));
        assertEquals(SUCCESS, openProtocol("jalnoren://system/removeAKeyChainKey?key=level", "2"));
        assertEquals("\"\"", openProtocol("jalnoren://system/getAKeyChain?key=level", "2"));
    }

    @Test
    public void actionsReachTheSystem() {
        assertEquals(SUCCESS, route("showToast?toastStr=hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // showToast without toastStr is rejected with "paramError".
        assertEquals("{\"code\":3,\"msg\":\"paramError\"}", route("showToast"));

        assertEquals(SUCCESS, route("openBrowser?url=https://example.org/a"));
        // The browser intent is started from the main activity as a VIEW of the given URL.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());

        // With no patch, the path is empty, but the version is still saved under game2dversion and
        // exactly one HotFix line is logged.
        assertEquals("\"\"", route("getGamePatchPath?version=7"));
        assertEquals("7", SpUtil.getString("game2dversion", ""));
        assertEquals(1, ShadowLog.getLogsForTag("HotFix").size());

        assertEquals(SUCCESS, route("addGameLog?msg=boom&type=1"));
        // type=1 is logged at ERROR level under the tag "GameLog0".
        assertEquals(android.util.Log.ERROR, ShadowLog.getLogsForTag("GameLog0").get(0).type);

        assertEquals(SUCCESS, route("exit"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void imageScaleWritesTheAskedSize() throws Exception {
        File in = new File(App.get().getFilesDir(), "in.png");
        File out = new File(App.get().getFilesDir(), "out.png");
        try (FileOutputStream stream = new FileOutputStream(in)) {
            // The source is a 40 by 20 PNG.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertEquals("true", route("isCompletePng?filePath=" + in));
        assertEquals(SUCCESS, route("imageScaleBySize?pathIn=" + in + "&pathOut=" + out + "&width=10&height=5"));
        Bitmap scaled = BitmapFactory.decodeFile(out.getPath());
        assertEquals(10, scaled.getWidth());
        assertEquals(5, scaled.getHeight());
        // A scale of 0.5 halves the 40-pixel width to 20.
        assertEquals(SUCCESS, route("imageScaleByPercentage?pathIn=" + in + "&pathOut=" + out + "&scale=0.5"));
        assertEquals(20, BitmapFactory.decodeFile(out.getPath()).getWidth());
        // A missing input file gives code 2 "exception" rather than null.
        assertEquals("{\"code\":2,\"msg\":\"exception\"}",
                route("imageScaleBySize?pathIn=/no/such.png&pathOut=" + out + "&width=10&height=5"));
    }

    @Test
    public void unknownModuleOrActionHasNoResponse() {
        // An unknown module or action answers null, not an error object.
        assertNull(openProtocol("jalnoren://nosuchmodule/getLanguage", "1"));
        assertNull(route("noSuchAction"));
    }

    @Test
    public void badRouteUrlsAreRejected() {
        // Each malformed form answers null: a null URL, another scheme, no action, an extra path
        // segment, or args that are not valid JSON.
        assertNull(openProtocol(null, "1"));
        assertNull(openProtocol("https://system/getLanguage", "1"));
        assertNull(openProtocol("jalnoren://system", "1"));
        assertNull(openProtocol("jalnoren://system/a/b", "1"));
        assertNull(openProtocol("jalnoren://system/getMetaData?args={bad", "1"));
        // Parameters may also come as one JSON object in args, here giving the same reply as
        // key=CHANNEL.
        assertEquals("\"A005\"", openProtocol("jalnoren://system/getMetaData?args={\"key\":\"CHANNEL\"}", "1"));
    }
}
