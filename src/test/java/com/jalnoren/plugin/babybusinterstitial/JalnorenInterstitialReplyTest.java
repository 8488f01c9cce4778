/*
 * Runs the own-interstitial plugin against a local file server whose ad-list reply the test
 * rewrites before each load. The plugin's base URL is pointed at the server through a system
 * property for the whole class and reset afterwards. Each load call initialises the plugin again
 * with a fresh callback and returns the first outcome that callback reports.
 */
package com.jalnoren.plugin.babybusinterstitial;

import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.stubs.ApiServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Replies to the own-interstitial list that carry no app each fail the load, so the waterfall moves on. */
@RunWith(RobolectricTestRunner.class)
public class JalnorenInterstitialReplyTest {

    /**
     * Created once before the class. The list file is rewritten by every load call.
     */
    private static ApiServer server;
    private static File list;

    @BeforeClass
    public static void startServer() throws Exception {
        File root = Files.createTempDirectory("api").toFile();
        // The file sits where the request path api/ad/list.json maps under the temp root. Its
        // parent folders must exist before the first write.
        list = new File(root, "api/ad/list.json");
        list.getParentFile().mkdirs();
        server = new ApiServer(root);
        // start returns the server's base address, and a slash is appended so request paths join
        // straight onto it.
        System.setProperty(UrlUtil.URL_PROPERTY, server.start(0) + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // After the class, the URL is pointed at port 9 on the loopback address, so later classes
        // do not reach this stopped server.
        System.setProperty(UrlUtil.URL_PROPERTY, "http://127.0.0.1:9/");
    }

    private static String load(String reply) throws Exception {
        // The reply becomes the answer under key "3". For example, the reply {"status":"0"} is
        // written as {"by":"ad_type","answers":{"3":{"status":"0"}}}.
        Files.write(list.toPath(), ("{\"by\":\"ad_type\",\"answers\":{\"3\":" + reply + "}}").getBytes());
        List<String> results = new ArrayList<>();
        IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin("JalnorenInterstitial");
        plugin.init(new IInterstitialCallback() {
            public void loadSuccess(String name, String id) { results.add("success"); }
            // Keeps only the text before the first colon, so any detail after it cannot break the
            // exact comparisons.
            public void loadFailure(String name, String msg) { results.add(name + ": " + msg.replaceAll(":.*", "")); }
            public void sendUmAdKey(String name, String status) { }
            public void sendShowCb(String name, String id) { }
            public void sendCloseCb(String name, String id) { }
            public void sendClickCb(String name, String id) { }
        }, "2", "", "");
        // Only the first reported result is returned. Any later callbacks still add to the list
        // but are not read.
        Wait.until(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void emptyFailedAndUnreadableRepliesFailTheLoad() throws Exception {
        assertEquals("JalnorenInterstitial: empty reply", load("\"\""));
        assertEquals("JalnorenInterstitial: failed reply", load("{\"status\":\"0\"}"));
        // A bare JSON string where an object is expected makes Gson throw. The failure message
        // then carries the exception's class name after a prefix.
        assertEquals("JalnorenInterstitial: -2_com.google.gson.JsonSyntaxException", load("\"not json\""));
    }

    @Test
    public void anAdDownloadedBeforeARestartLoadsAtOnce() throws Exception {
        // Seeds the saved ad data with an entry already marked read, with local image paths and
        // the same app key and update time as the reply. The load can then succeed from that
        // entry.
        SpUtil.putString("PLUGIN_JALNOREN_INTERSTITIAL_JSON_AD_DATA", "[{\"app_key\":\"com.jalnoren.game.kept\",\"updatetime\":\"1\","
                + "\"isRead\":true,\"localIconPath\":\"icon.png\",\"localImagePath\":\"image.png\"}]");
        assertEquals("success", load("{\"status\":\"1\",\"data\":{\"media\":[{\"app_key\":\"com.jalnoren.game.kept\",\"updatetime\":\"1\",\"show_num\":2}]}}"));
    }
}
