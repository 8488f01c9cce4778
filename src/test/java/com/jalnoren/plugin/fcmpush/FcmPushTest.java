/*
 * Feeds messages straight into the push messaging service and checks the notifications the shadow
 * notification manager records. A tap is imitated by taking the intent saved in a notification's
 * content PendingIntent and starting the click service with it. That way, the open_url route is
 * handled as that service handles it. Token and route results are read from the logs and the
 * latest toast.
 */
package com.jalnoren.plugin.fcmpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.fcmpush.service.FcmPushClickService;
import com.jalnoren.plugin.fcmpush.service.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds a fresh messaging service in setUp, but notifications and logs are read from
 * the app-wide shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmPushTest {

    private MyFirebaseMessagingService messaging;

    @Before
    public void setUp() {
        // The activity is built only for the setup it triggers; it is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** A message as Google's server hands it to the service: notification keys and data. */
    static RemoteMessage message(String title, String body, String openUrl) {
        Bundle bundle = new Bundle();
        if (title != null) {
            // This key is written only together with the title, so a message without a title
            // carries no notification keys at all.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.notification.title", title);
            bundle.putString("gcm.notification.body", body);
        }
        // open_url travels in the data part and is left out when null.
        if (openUrl != null) bundle.putString("open_url", openUrl);
        return new RemoteMessage(bundle);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow lists every notification posted so far in the test.
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps a notification: its content intent starts the click service, which runs as the OS would. */
    private static void tap(Notification notification) throws Exception {
        // getSavedIntent gives back the intent the PendingIntent was created with.
        Intent started = shadowOf(notification.contentIntent).getSavedIntent();
        // startCommand runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(FcmPushClickService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aNewTokenGoesToAnalytics() {
        messaging.onNewToken("token-1");
        assertTrue(ShadowLog.getLogsForTag("Aiolos").stream().anyMatch(l -> l.msg.equals("push key fcm=token-1")));
    }

    @Test
    public void aMessageShowsANotificationWhoseTapOpensTheRoute() throws Exception {
        // The route's query is percent-encoded. The toast must read with a plain space, so the
        // value is decoded before it is shown.
        messaging.onMessageReceived(message("Hello", "New songs", "jalnoren://system/showToast?toastStr=from%20push"));
        // get(0) is the only notification posted in this test.
        Notification notification = notifications().get(0);
        assertEquals("Hello", shadowOf(notification).getContentTitle());
        assertEquals("New songs", shadowOf(notification).getContentText());
        tap(notification);
        assertEquals("from push", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("Aiolos").stream().anyMatch(l -> l.msg.contains("fcm_push_click")));
    }

    @Test
    public void aTapWithoutOrWithABadRouteDoesNoHarm() throws Exception {
        messaging.onMessageReceived(message("Hi", "No link", null));
        // Two notifications are posted: one with no route and one whose route is not a route URL.
        messaging.onMessageReceived(message("Hi", "Bad link", "not a route"));
        // Tapping both must not throw; the bad route is reported in the PlatformSystem log
        // instead.
        for (Notification notification : notifications()) tap(notification);
        assertTrue(ShadowLog.getLogsForTag("PlatformSystem").stream().anyMatch(l -> l.msg.equals("not a route url: not a route")));
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        // With no title there are no notification keys, so only the data with a route arrives and
        // nothing may be posted.
        messaging.onMessageReceived(message(null, null, "jalnoren://system/getLanguage"));
        assertEquals(0, notifications().size());
    }
}
