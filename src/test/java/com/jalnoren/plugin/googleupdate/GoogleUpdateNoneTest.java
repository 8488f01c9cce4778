/*
 * Checks that when Play's available version equals the installed version 1, the app neither asks
 * the server about a forced update nor starts an update flow, even after a second startUpdateFlow
 * call. The StubServer rule records each request so the test can inspect them.
 */
package com.jalnoren.plugin.googleupdate;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.googleupdate.report.InAppUpdater;
import com.jalnoren.testing.StubServer;
import com.jalnoren.testing.Wait;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jalnoren.plugin.googleupdate.GoogleUpdateTest.flows;
import static org.junit.Assert.assertTrue;

/** Play offers nothing above the installed version 1. */
@RunWith(RobolectricTestRunner.class)
public class GoogleUpdateNoneTest {

    @ClassRule
    public static final StubServer server = new StubServer();

    @BeforeClass
    public static void offerInstalledVersion() {
        System.setProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY, "1");
    }

    @AfterClass
    public static void clearOffer() {
        System.clearProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY);
    }

    @Test
    public void noHigherVersionAsksNoServerAndStartsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the ad/biap request shows that start-up has made its server calls before
        // get_force_update is checked for absence.
        Wait.until(() -> server.requests().stream().anyMatch(r -> r.startsWith("ad/biap")));

        InAppUpdater.INSTANCE.startUpdateFlow();
        // The condition holds at once, so this is a single pass of Wait.until before the checks.
        Wait.until(() -> true);
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("get_force_update")));
        // Empty means no activity with the update-flow action and request code 9008 was started on
        // the main activity since setup.
        assertTrue(flows(main).isEmpty());
    }
}
