/*
 * Covers the forced-update case, with the server's reply served from a class-wide temporary
 * folder. startServer writes the reply, starts an ApiServer on that folder and points the URL and
 * Play-offer properties at it. stopServer undoes all three. The single test checks that the
 * immediate flow starts at start-up, again on a second startUpdateFlow call, and again after the
 * activity is paused and resumed.
 */
package com.jalnoren.plugin.googleupdate;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.googleupdate.report.InAppUpdater;
import com.jalnoren.stubs.ApiServer;
import com.jalnoren.utils.UrlUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.jalnoren.plugin.googleupdate.GoogleUpdateTest.nextFlow;
import static org.junit.Assert.assertEquals;

/** Play offers version 2 over the installed 1; the server says the update is forced. */
@RunWith(RobolectricTestRunner.class)
public class GoogleUpdateForcedTest {

    /**
     * As a class rule the folder is created before startServer runs and deleted only after
     * stopServer.
     */
    @ClassRule
    public static final TemporaryFolder DATA = new TemporaryFolder();
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The reply sits at api/api.php/v4/get_force_update.json under the folder root that the
        // ApiServer is given.
        File reply = new File(DATA.getRoot(), "api/api.php/v4/get_force_update.json");
        // mkdirs creates the nested directories; its result is not checked.
        reply.getParentFile().mkdirs();
        // Both isUpdate and isForce are true, which the test expects to turn into the IMMEDIATE
        // flow type.
        Files.write(reply.toPath(), "{\"status\":\"1\",\"data\":[{\"isUpdate\":true,\"isForce\":true}]}"
                .getBytes(StandardCharsets.UTF_8));
        server = new ApiServer(DATA.getRoot());
        // start(0) returns the base address, and the trailing slash is added here before it
        // becomes the URL setting.
        System.setProperty(UrlUtil.URL_PROPERTY, server.start(0) + "/");
        System.setProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY, "2");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Leaves the URL setting at the same closed-port address that StubServer.after uses,
        // rather than clearing it.
        System.setProperty(UrlUtil.URL_PROPERTY, "http://127.0.0.1:9/");
        System.clearProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY);
    }

    @Test
    public void forcedUpdateStartsImmediateFlowEveryTimeAndResumesIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(AppUpdateType.IMMEDIATE, nextFlow(main.get()));
        // a forced update has no daily limit
        InAppUpdater.INSTANCE.startUpdateFlow();
        // flows drains the started activities it reads, so this call sees only flows started after
        // the previous nextFlow.
        assertEquals(AppUpdateType.IMMEDIATE, nextFlow(main.get()));
        // the user left Play's screen: back on the main screen the update is reopened
        main.pause().resume();
        // The pause and resume pair alone must bring the immediate flow back, with no extra
        // startUpdateFlow call.
        assertEquals(AppUpdateType.IMMEDIATE, nextFlow(main.get()));
    }
}
