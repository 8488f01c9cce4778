/*
 * Drives the nine-logo screen that the main activity puts over its content at start-up, with a
 * StubServer supplying its data. startMain builds MainActivity and looks for a NineLogoView2 among
 * the content's children, view finds a child by its id name, and tap sends a down and an up touch,
 * then runs the main looper. The tests check the icons shown and recorded, an entry with a missing
 * image being left out, and taps opening a market page or an installed app. They also cover
 * offline taps in two locales, the play button, and an empty wall that skips the screen.
 */
package com.jalnoren.plugin.ninelogo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugins.interfaces.IGoogleAd;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.ninelogo.model.NineLogoBean;
import com.jalnoren.plugin.ninelogo.view.NineLogoView2;
import com.jalnoren.testing.Packages;
import com.jalnoren.testing.StubServer;
import com.jalnoren.testing.Wait;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NineLogoTest {

    @ClassRule
    public static final StubServer server = new StubServer();

    @Before
    public void knowTheSounds() {
        // Every source gets a 100 ms duration and no preparation delay, so the screen's sounds can
        // be prepared without unknown-media errors.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void restoreLocale() {
        // The offline test changes the default locale, so US is restored after each test.
        Locale.setDefault(Locale.US);
    }

    /** The main Activity as the app starts it, and the nine-logo screen over it, or null. */
    private static MainActivity main;

    /**
     * Returns null when no direct child of the content view is a NineLogoView2, which
     * anEmptyWallGoesStraightToTheGame relies on.
     */
    private static NineLogoView2 startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof NineLogoView2) return (NineLogoView2) content.getChildAt(i);
        }
        return null;
    }

    private static View view(View root, String idName) {
        // The id is resolved by name in the app's package; an unknown name gives id 0.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    /** A finger down and up on the view, as the screen's touch listener expects. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time; the up comes 50 ms later at the same point, x=1 and
        // y=1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper runs whatever the touch handling posted before the test reads the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity service report no network to the app.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void startUpShowsTheWallsIconsOverTheMainPageAndRecordsThem() throws Exception {
        // Waits for the 9Logo line that starts with the end-of-data text before the activity is
        // built.
        Wait.until(() -> ShadowLog.getLogsForTag("9Logo").stream().anyMatch(l -> l.msg.startsWith("数据处理结束")));
        NineLogoView2 screen = startMain();

        assertNotNull(screen);
        // trains, ocean, dino from the server, then the four asset ads: seven icons
        ImageView first = (ImageView) view(screen, "nine_logo_icon1");
        assertEquals("com.jalnoren.game.trains", ((NineLogoBean) first.getTag()).getAppKey());
        assertNotNull(first.getDrawable());
        // A tag on icon 7 and none on icon 8 pin the count of filled slots at seven.
        assertNotNull(view(screen, "nine_logo_icon7").getTag());
        assertNull(view(screen, "nine_logo_icon8").getTag());
        assertEquals("1", SpUtil.getString("selfad_19_id1", null));
        // One nine_logo_item_show event for each icon shown, seven in all.
        assertEquals(7, ShadowLog.getLogsForTag("Aiolos").stream()
                .filter(l -> l.msg.startsWith("event nine_logo_item_show")).count());
    }

    /** GoogleAd as a wall list given here. */
    private static class Wall extends BasePlugin implements IGoogleAd {
        /**
         * The callbacks do nothing; the screen only needs getADData's fixed list.
         */
        public void onHandleGoogleData(GoogleDataBean bean, String type) { }
        public void handleLocalData(String type) { }
        public String getADData(String type) {
            return "[{\"appKey\":\"com.jalnoren.game.gone\",\"localImagePath\":\"res/img/xx/g/recommend/gone.png\"},"
                    + "{\"appKey\":\"com.jalnoren.game.cars\",\"localImagePath\":\"res/img/xx/g/recommend/cars.png\"}]";
        }
        public void writeShowTime(String key, String updateTime, String showNum) { }
    }

    @Test
    public void anEntryWhoseImageAssetIsMissingIsLeftOutAndTheNextShown() {
        // Registered under GoogleAd before startMain, so the screen reads its list from Wall.
        PluginUtil.INSTANCE.getPlugins().put("GoogleAd", new Wall());
        NineLogoView2 screen = startMain();
        assertEquals("com.jalnoren.game.cars", ((NineLogoBean) view(screen, "nine_logo_icon1").getTag()).getAppKey());
        // Only the cars entry is placed, so the second slot keeps no tag.
        assertNull(view(screen, "nine_logo_icon2").getTag());
    }

    @Test
    public void tappingAnIconOpensItsMarketPageOrLaunchesItOnceInstalled() {
        NineLogoView2 screen = startMain();
        View icon = view(screen, "nine_logo_icon1");
        String app = ((NineLogoBean) icon.getTag()).getAppKey();

        tap(icon);
        // The app is not installed yet, so the tap sends a VIEW intent whose data names the app's
        // id.
        Intent market = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().contains("id=" + app));
        assertTrue(market.getDataString().contains("utm_source%3D%E9%A6%96%E5%B1%8F9%E5%9B%BE%E6%A0%87"));

        // install adds a launcher activity named PACKAGE.Main, and the second tap must start
        // exactly that component.
        ComponentName launcher = Packages.install(app, 0, true);
        tap(icon);
        assertEquals(launcher, shadowOf(App.get()).getNextStartedActivity().getComponent());
    }

    @Test
    public void offlineTapSaysSoInChineseAndOpensTheNoNetworkScreenOtherwise() {
        NineLogoView2 screen = startMain();
        goOffline();

        // Under the China locale the offline tap shows the no_wifi toast and starts no activity.
        Locale.setDefault(Locale.CHINA);
        tap(view(screen, "nine_logo_icon1"));
        assertEquals(App.get().getString(R.string.no_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(App.get()).getNextStartedActivity());

        // Under the US locale the same offline tap opens the no-network activity instead.
        Locale.setDefault(Locale.US);
        tap(view(screen, "nine_logo_icon1"));
        assertEquals("com.jalnoren.plugin.magicview.common.CommonUnNetworkActivity",
                shadowOf(App.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playStartsTheGameAndRemovesTheScreen() {
        NineLogoView2 screen = startMain();

        tap(view(screen, "nine_logo_play_btn"));
        // A null parent shows the screen was taken out of the view tree.
        assertNull(screen.getParent());
        assertTrue(ShadowLog.getLogsForTag("GameCallbackManager").stream().anyMatch(l -> l.msg.equals("callGameStart")));
        assertTrue(ShadowLog.getLogsForTag("Aiolos").stream().anyMatch(l -> l.msg.equals("event nine_logo_enter_game [game]")));
    }

    @Test
    public void anEmptyWallGoesStraightToTheGame() {
        // A stored ad_wall_state of 0 before start-up leaves the screen unadded, so startMain
        // returns null while the game still starts.
        SpUtil.putString("ad_wall_state", "0");

        assertNull(startMain());
        assertTrue(ShadowLog.getLogsForTag("GameCallbackManager").stream().anyMatch(l -> l.msg.equals("callGameStart")));
    }
}
