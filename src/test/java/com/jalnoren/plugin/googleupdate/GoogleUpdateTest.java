package com.jalnoren.plugin.googleupdate;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play offers version 2 over the installed 1; the stand-in server's data says: update, not forced.
 * (InAppUpdater keeps its state for the process, so each case of the update has its own class.)
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleUpdateTest {

    @ClassRule
    public static final StubServer server = new StubServer();

    @BeforeClass
    public static void offerUpdate() {
        System.setProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY, "2");
    }

    @AfterClass
    public static void clearOffer() {
        System.clearProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY);
    }

    /** The types of the update flows started on the activity (request code 9008) since the last call. */
    static List<Integer> flows(Activity activity) {
        List<Integer> types = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (AppUpdateManager.UPDATE_FLOW_ACTION.equals(started.intent.getAction()) && started.requestCode == 9008) {
                types.add(started.intent.getIntExtra(AppUpdateManager.EXTRA_UPDATE_TYPE, -1));
            }
        }
        return types;
    }

    /** Waits for the next update flow and returns its type. */
    static int nextFlow(Activity activity) throws InterruptedException {
        List<Integer> types = new ArrayList<>();
        Wait.until(() -> types.addAll(flows(activity)) || !types.isEmpty());
        return types.get(0);
    }

    static boolean reported(String event) {
        return ShadowLog.getLogsForTag("Aiolos").stream().anyMatch(log -> log.msg.startsWith("event " + event));
    }

    @Test
    public void startUpStartsFlexibleFlowOnceADayReportsStatesAndInstallsOnResume() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(AppUpdateType.FLEXIBLE, nextFlow(main.get()));
        assertTrue(server.requests().contains(
                "api.php/v4/get_force_update platform=3&app_key=com.jalnoren&version=1&channel=A005"));
        assertTrue(reported("d946deee-04da-457a-b7e9-00e9a2d2ca5c [灵活升级, 1_2]"));

        // Play downloads: each install state goes to analytics
        Wait.until(() -> reported("f48abbba-c004-429c-9144-226f92b8daa3"));
        assertTrue(reported("5b8fdd84-36a2-4d85-96ac-65618fc424de"));

        // back on the main screen, Play installs the downloaded update, with no further flow
        main.pause().resume();
        Wait.until(() -> reported("3ad7c1fa-9364-49e6-8992-c96b29e58fd5"));
        assertTrue(reported("5daee2ca-1291-4b93-add4-b411df614e49"));
        assertTrue(flows(main.get()).isEmpty());

        // the same day a flexible update is not offered again
        InAppUpdater.INSTANCE.startUpdateFlow();
        Wait.until(() -> true);
        assertTrue(flows(main.get()).isEmpty());
    }
}
