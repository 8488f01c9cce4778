/*
 * Drives the own interstitial through the app's interstitial waterfall. Each test builds the main
 * activity and waits for the load-success log, then either inspects the loaded entry or shows it.
 * Showing calls the Interstitial plugin's showNative, takes the intent it started from the main
 * activity and builds the interstitial activity from that intent, so the screen gets the same
 * extras. Because the manager's state persists, tests read current() before showing and compare
 * with it afterwards.
 */
package com.jalnoren.plugin.babybusinterstitial;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity;
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean;
import com.jalnoren.plugin.babybusinterstitial.data.InterstitialCache;
import com.jalnoren.plugin.babybusinterstitial.data.InterstitialManager;
import com.jalnoren.plugins.interfaces.INative;
import com.jalnoren.testing.StubServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.PluginUtil;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server's placements put JalnorenInterstitial first in the interstitial waterfall. Its
 * manager keeps its list, cursor and show counts across the tests of this class.
 */
@RunWith(RobolectricTestRunner.class)
public class JalnorenInterstitialTest {

    @ClassRule
    public static final StubServer server = new StubServer();
    /**
     * Rebuilt before each test; show reads the started intents from it.
     */
    private Activity main;

    @Before
    public void awaitLoad() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until a loaded ad is reported, so current() has a bean to read.
        Wait.until(() -> ShadowLog.getLogsForTag("Interstitial").stream().anyMatch(l -> l.msg.equals("JalnorenInterstitial loadSuccess")));
    }

    private ActivityController<JalnorenInterstitialActivity> show() throws InterruptedException {
        assertTrue(((INative) PluginUtil.INSTANCE.getPlugin("Interstitial")).showNative());
        // Gives Wait.until one pass with a condition that already holds, before the started intent
        // is read.
        Wait.until(() -> true);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The next started activity must be the interstitial screen; any other target fails here.
        assertEquals(JalnorenInterstitialActivity.class.getName(), started.getComponent().getClassName());
        // setup runs the screen through create, start and resume. The controller is returned so
        // tests can pause and resume the screen.
        return Robolectric.buildActivity(JalnorenInterstitialActivity.class, started).setup();
    }

    private static boolean logged(String tag, String text) {
        // This is an exact match, so the expected text must be the whole message.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(text));
    }

    private static InterstitialDetailBean current() {
        return InterstitialManager.INSTANCE.getCurrentBean();
    }

    @Test
    public void loadsAnAppWithItsImages() {
        assertTrue(current().getAppKey().startsWith("com.jalnoren.game."));
        // Both paths must name files that exist by the time load success has been logged.
        assertTrue(new File(current().getLocalIconPath()).isFile());
        assertTrue(new File(current().getLocalImagePath()).isFile());
    }

    @Test
    public void theScreenCountsDownAndClosesItself() throws Exception {
        String name = current().getAppName();
        JalnorenInterstitialActivity screen = show().get();
        assertEquals(name, ((TextView) screen.findViewById(R.id.tv_app_name)).getText().toString());
        // The timer starts at six seconds, shown with an s suffix.
        assertEquals("6s", ((TextView) screen.findViewById(R.id.tv_timer_num)).getText().toString());
        // No tap is made; the wait ends only when the screen finishes on its own.
        Wait.until(screen::isFinishing);
        // An analytics event with a fixed id and the jalnoren label, logged under the Aiolos tag.
        assertTrue(logged("Aiolos", "event 3e4e4525-d76e-493e-a166-6ac02f0ad65c [jalnoren]"));
        assertTrue(logged("Interstitial", "JalnorenInterstitial sendShowCb"));
    }

    @Test
    public void pausingTheCountdownTwiceLosesNoTime() throws Exception {
        ActivityController<JalnorenInterstitialActivity> screen = show();
        TextView seconds = screen.get().findViewById(R.id.tv_timer_num);
        // Two ticks down from the six-second start, 6s to 5s to 4s, before any pause.
        Wait.until(() -> seconds.getText().toString().equals("4s"));
        // Hidden, shown, hidden and shown again with no tick between.
        screen.pause().resume().pause().resume();
        Wait.until(() -> !seconds.getText().toString().equals("4s"));
        // From 4s the next value must be 3s. A count that lost a second during the pauses would
        // show 2s instead.
        assertEquals("3s", seconds.getText().toString());
    }

    @Test
    public void theInstallButtonOpensTheMarketPageAndTheWaterfallReloads() throws Exception {
        String app = current().getAppKey();
        JalnorenInterstitialActivity screen = show().get();
        screen.findViewById(R.id.rl_install_btn).performClick();
        // The tap closes the screen at once rather than after the countdown.
        assertTrue(screen.isFinishing());
        Intent market = shadowOf(screen.getApplication()).getNextStartedActivity();
        // The store link carries the app's package id followed by a referrer parameter. Only the
        // start is compared, so the referrer value can vary.
        assertTrue(market.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + app + "&referrer="));
        assertTrue(logged("Interstitial", "JalnorenInterstitial sendClickCb"));
        // At least two success logs are needed, because the first came from the wait before the
        // test. A second one shows the waterfall loaded again after the click.
        Wait.until(() -> ShadowLog.getLogsForTag("Interstitial").stream().filter(l -> l.msg.equals("JalnorenInterstitial loadSuccess")).count() >= 2);
    }

    @Test
    public void anAppAtItsShowCapGivesWayToTheNext() throws Exception {
        // Each app may be shown twice (show_num 2); the second show moves on to the next app.
        String app = current().getAppKey();
        // The cache holds each app's show count as a string. The loop runs while it reads "0" or
        // "1" and stops at any other value.
        while (InterstitialCache.INSTANCE.get(app).equals("0") || InterstitialCache.INSTANCE.get(app).equals("1")) {
            // With count "0", last is false and the app must stay current after the show. With
            // count "1", last is true and current() must have moved to another app.
            boolean last = InterstitialCache.INSTANCE.get(app).equals("1");
            show();
            assertEquals(last, !app.equals(current().getAppKey()));
        }
    }
}
