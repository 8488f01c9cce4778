package com.jalnoren.plugin.googleupdate;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.googleupdate.report.InAppUpdater;
import com.jalnoren.stubs.ApiServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.UrlUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.jalnoren.plugin.googleupdate.GoogleUpdateTest.flows;
import static org.junit.Assert.assertTrue;

/** Play offers nothing above the installed version 1. */
@RunWith(RobolectricTestRunner.class)
public class GoogleUpdateNoneTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(new File("stubs/server"));
        System.setProperty(UrlUtil.URL_PROPERTY, server.start(0) + "/");
        System.setProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY, "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.setProperty(UrlUtil.URL_PROPERTY, "http://127.0.0.1:9/");
        System.clearProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY);
    }

    @Test
    public void noHigherVersionAsksNoServerAndStartsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> server.requests().stream().anyMatch(r -> r.startsWith("ad/biap")));

        InAppUpdater.INSTANCE.startUpdateFlow();
        Wait.until(() -> true);
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("get_force_update")));
        assertTrue(flows(main).isEmpty());
    }
}
