/*
 * Checks that when Play offers version 2 and no update server answers, start-up still opens a
 * flexible in-app update flow, whose type is read through GoogleUpdateTest.nextFlow.
 */
package com.jalnoren.plugin.googleupdate;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.jalnoren.app.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jalnoren.plugin.googleupdate.GoogleUpdateTest.nextFlow;
import static org.junit.Assert.assertEquals;

/** Play offers version 2 over the installed 1, and the update server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class GoogleUpdateFallbackTest {

    /**
     * The offer is set once for the class, before any activity is built, so the update check made
     * at start-up can read it.
     */
    @BeforeClass
    public static void offerUpdate() {
        System.setProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY, "2");
    }

    @AfterClass
    public static void clearOffer() {
        // Cleared afterwards so later test classes in the same JVM do not inherit the offer.
        System.clearProperty(AppUpdateManager.AVAILABLE_VERSION_PROPERTY);
    }

    @Test
    public void serverFailureStillOffersFlexibleUpdate() throws Exception {
        // setup() takes the activity through create, start and resume, so the start-up update
        // check runs here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // nextFlow keeps calling Wait.until until an update flow with request code 9008 appears,
        // then returns the type of the first one.
        assertEquals(AppUpdateType.FLEXIBLE, nextFlow(main));
    }
}
