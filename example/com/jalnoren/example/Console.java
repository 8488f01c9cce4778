/*
 * Runs the app inside Robolectric against a local stub API server, and drives it from standard
 * input one command per line. main starts ApiServer, puts its address in UrlUtil's URL property,
 * and runs Session as a JUnit test so the Robolectric runner builds the Android environment.
 * Session.run passes each line to command, then drains the main looper and calls report, which
 * prints what the simulated OS did and sets up the app's own activities. Later commands such as
 * back, tap and open rely on the activities list and the numbered notifications that report keeps.
 */
package com.jalnoren.example;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.fcmpush.service.MyFirebaseMessagingService;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.stubs.ApiServer;
import com.jalnoren.testing.Packages;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.UrlUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric and plays the host (game engine, OS, user), reading
 * one command a line from standard input. See README.md for the commands.
 */
public class Console {

    public static void main(String[] args) throws Exception {
        // The data directory and port come from the server.data and server.port system properties,
        // with stubs/server and 18080 as defaults; the address start returns is printed and then
        // set as the URL with a trailing slash.
        String server = new ApiServer(new File(System.getProperty("server.data", "stubs/server"))).start(Integer.getInteger("server.port", 18080));
        System.out.println("api server: " + server);
        // Set before runClasses, so the property is already in place when the app starts inside
        // Session.
        System.setProperty(UrlUtil.URL_PROPERTY, server + "/");
        // Runs Session through JUnit so its RobolectricTestRunner builds the simulated runtime;
        // this blocks until stdin ends or quit is read.
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("console failed: " + f.getTrace()));
        // Exit status is 0 only when the session ran without a failure; System.exit ends the
        // process even if other threads are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes views draw into real bitmap pixels, which the screen command's
     * PNG depends on.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        /**
         * Controllers for every activity built here, oldest first; index 0 is MainActivity, which
         * reportOnce never removes, and top() searches from the end.
         */
        private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
        /**
         * How many entries of the shown-toast list have been printed already, so each toast
         * produces one line across all reports.
         */
        private int toastsSeen;
        /** The notifications in the order they were shown: Robolectric's list keeps none. */
        private final List<Notification> shown = new ArrayList<>();
        /** The device's network while it is on. */
        private NetworkInfo network;

        /**
         * The whole session is one test method: boot MainActivity, report, then read commands
         * until end of input or quit. Blank lines and lines starting with # are skipped without
         * idling or reporting.
         */
        @Test
        public void run() throws Exception {
            // The log, less Robolectric's own lifecycle lines.
            ShadowLog.stream = new PrintStream(System.out, true) {
                @Override
                public void println(String line) {
                    // Log lines beginning with D/LifecycleMonitor are dropped; all others are
                    // printed with autoflush on.
                    if (!line.startsWith("D/LifecycleMonitor")) super.println(line);
                }
            };
            // The device's media: a WAV file plays for its real length, anything else for a second.
            ShadowMediaPlayer.setMediaInfoProvider(source -> media(wavMillis(ReflectionHelpers.getField(source, "dataSource"))));
            // Saved once, before any net command runs, so net on can put this same object back
            // after net off has cleared it.
            network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // setup() takes MainActivity through create, start and resume; its controller becomes
            // index 0 of activities.
            activities.add(Robolectric.buildActivity(MainActivity.class).setup());
            // Runs what MainActivity posted to the main looper before the first report.
            idle(0);
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // Printed only after the startup report, so a driver reading stdout can wait for it
            // before sending commands.
            System.out.println("ready");
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.equals("quit")) break;
                System.out.println("> " + line);
                try {
                    command(line);
                } catch (Throwable e) {
                    // Reflective calls wrap the method's own exception in an
                    // InvocationTargetException, so its cause is printed when present; an error
                    // never ends the loop.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("error: " + cause);
                }
                // Each command, failed or not, is followed by a drain and a report, so its effects
                // are printed before the next line is read.
                idle(0);
                report();
            }
        }

        private void command(String line) throws Exception {
            if (line.matches("\\w+://\\S*( \\d)?")) {
                // A route, as the game calls it: URL [PLATFORM], the platform "1" (2D game) unless given.
                String[] parts = line.split(" ");
                print(PlatformSystem.openProtocol(parts[0], parts.length > 1 ? parts[1] : "1"));
                return;
            }
            List<String> words = split(line);
            String verb = words.get(0);
            switch (verb) {
                case "plugin": {
                    Object plugin = PluginUtil.INSTANCE.getPluginWithoutCheck(words.get(1));
                    if (plugin == null) throw new IllegalArgumentException("no plugin " + words.get(1));
                    // The method is looked up on the plugin's runtime class, so methods declared
                    // only on its subclass are reachable too.
                    print(invoke(plugin.getClass(), plugin, words.get(2), words.subList(3, words.size())));
                    break;
                }
                case "call": {
                    Class<?> cls = Class.forName(words.get(1));
                    // The target is null when the named method is static and otherwise the
                    // singleton found by instanceOf, so one syntax covers static methods,
                    // getInstance or get singletons and Kotlin objects.
                    print(invoke(cls, instanceOf(cls, words.get(2)), words.get(2), words.subList(3, words.size())));
                    break;
                }
                case "wait":
                    // Advances the looper clock N ms in 50 ms steps while sleeping about the same
                    // real time; see idle.
                    idle(Long.parseLong(words.get(1)));
                    break;
                case "tap":
                    tap(words.get(1));
                    break;
                case "screen":
                    screen(words.get(1));
                    break;
                case "push":
                    push(words.get(1), words.get(2), words.size() > 3 ? words.get(3) : null);
                    break;
                case "open":
                    // The number is 1-based and matches the one printed as "[os] notification N";
                    // any activity the sent PendingIntent starts shows up in the report that
                    // follows.
                    shown.get(Integer.parseInt(words.get(1)) - 1).contentIntent.send();
                    break;
                case "token":
                    // Each token command creates a fresh service instance and calls onNewToken on
                    // it directly.
                    Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(words.get(1));
                    break;
                case "net":
                    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                            .setActiveNetworkInfo(words.get(1).equals("off") ? null : network);
                    break;
                case "install":
                    Packages.install(words.get(1), 0, true);
                    break;
                case "back":
                    // Uses the top unfinished activity; if back finishes it, reportOnce later
                    // destroys it and drops it from the list.
                    top().onBackPressed();
                    break;
                case "background":
                    // background and foreground act on the last controller even when its activity
                    // is finishing, unlike back and tap, which go through top().
                    activities.get(activities.size() - 1).pause().stop();
                    break;
                case "foreground":
                    activities.get(activities.size() - 1).restart().resume();
                    break;
                default:
                    throw new IllegalArgumentException("unknown command " + verb);
            }
        }

        /** Null for a static method, else the singleton (getInstance(), get(), or a Kotlin object). */
        private Object instanceOf(Class<?> cls, String method) throws Exception {
            // Any public static method with this name, whatever its parameters, makes the target
            // null.
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers())) return null;
            }
            // getInstance is tried before get; a getter of either name that is not static is
            // passed over.
            for (String getter : new String[]{"getInstance", "get"}) {
                try {
                    Method m = cls.getMethod(getter);
                    if (Modifier.isStatic(m.getModifiers())) return m.invoke(null);
                } catch (NoSuchMethodException ignored) {
                }
            }
            // Last resort is a public static INSTANCE field, as a Kotlin object has; when it is
            // absent getField throws NoSuchFieldException, which run prints.
            Field field = cls.getField("INSTANCE");
            return field.get(null);
        }

        /**
         * Tries each public method with this name and argument count in getMethods order and calls
         * the first whose arguments all convert. For example "5" against f(boolean) and f(int)
         * skips f(boolean) and calls f(int) with 5. Only conversion failures move on to the next
         * overload; an exception thrown by the called method propagates.
         */
        private Object invoke(Class<?> cls, Object target, String name, List<String> args) throws Exception {
            for (Method m : cls.getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                try {
                    for (int i = 0; i < types.length; i++) values[i] = convert(args.get(i), types[i]);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                Object result = m.invoke(target, values);
                // A void method prints (done), so it can be told apart from a method that returned
                // null.
                return m.getReturnType() == void.class ? "(done)" : result;
            }
            throw new NoSuchMethodException(cls.getName() + "." + name + " with " + args.size() + " arguments");
        }

        /**
         * NumberFormatException is an IllegalArgumentException, so a word that does not parse as a
         * number also makes invoke try the next overload.
         */
        private Object convert(String arg, Class<?> type) {
            if (arg.equals("null")) {
                // The word null becomes a null reference for object types only; for a primitive
                // parameter this overload is rejected.
                if (type.isPrimitive()) throw new IllegalArgumentException(arg);
                return null;
            }
            // Passed through unchanged; split has already removed any quotes.
            if (type == String.class || type == Object.class || type == CharSequence.class) return arg;
            if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
            if (type == long.class || type == Long.class) return Long.parseLong(arg);
            if (type == float.class || type == Float.class) return Float.parseFloat(arg);
            if (type == double.class || type == Double.class) return Double.parseDouble(arg);
            if (type == boolean.class || type == Boolean.class) {
                // Only lowercase true or false are accepted, because Boolean.parseBoolean would
                // turn any other word into false.
                if (!arg.equals("true") && !arg.equals("false")) throw new IllegalArgumentException(arg);
                return Boolean.parseBoolean(arg);
            }
            // Any Activity parameter receives the top unfinished activity, whatever the word is.
            if (Activity.class.isAssignableFrom(type)) return top();
            // The word content passes the top activity's content view to a View parameter, and the
            // word callback passes a printing proxy to an interface parameter.
            if (arg.equals("content") && View.class.isAssignableFrom(type)) return top().findViewById(android.R.id.content);
            if (arg.equals("callback") && type.isInterface()) return callback(type);
            throw new IllegalArgumentException("cannot pass " + arg + " as " + type.getName());
        }

        /** An object of that interface that prints each call it receives and answers the return type's default. */
        private static Object callback(Class<?> type) {
            // toString, hashCode and equals are answered without printing, so the proxy can be
            // printed and compared; equals holds only for the proxy itself.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "toString":
                        return "callback";
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                }
                System.out.println("callback " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                Class<?> result = method.getReturnType();
                // char gets '\0' directly; every other return type takes ReflectionHelpers'
                // default for its name.
                return result == char.class ? (Object) '\0' : ReflectionHelpers.defaultValueForType(result.getName());
            });
        }

        private void print(Object value) {
            // String.valueOf prints a null result as null.
            System.out.println(String.valueOf(value));
        }

        /** Hands an FCM message to the messaging service, as Google's server would. */
        private void push(String title, String body, String openUrl) throws Exception {
            // Each push builds a fresh Bundle and a new service instance, which receives the
            // message directly without any network delivery.
            Bundle message = new Bundle();
            message.putString("gcm.n.e", "1");
            message.putString("gcm.notification.title", title);
            message.putString("gcm.notification.body", body);
            // open_url is added only when the command had a fourth word; a notification the
            // service posts is printed by the following report.
            if (openUrl != null) message.putString("open_url", openUrl);
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                    .onMessageReceived(new RemoteMessage(message));
        }

        /**
         * Media that plays for ms. Robolectric's own completion restarts a looping player and then
         * schedules its next event a second time, so the events double with each loop; this
         * completion only rewinds a looping player, whose next loop is then scheduled once.
         */
        private static ShadowMediaPlayer.MediaInfo media(int ms) {
            // The second argument, 0, means no preparation delay, so the media is ready at once.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
            // The default events are removed, so the handler below is the only one at offset ms.
            info.events.clear();
            info.scheduleEventAtOffset(ms, (player, media) -> {
                if (player.isLooping()) {
                    // Resets the position to zero from the current clock time, and the looping
                    // player keeps playing.
                    ReflectionHelpers.setField(media, "startOffset", 0);
                    ReflectionHelpers.setField(media, "startTime", SystemClock.uptimeMillis());
                } else {
                    // A player that does not loop is stopped and its completion listener is
                    // called, as at the real end of playback.
                    media.doStop();
                    media.invokeCompletionListener();
                }
            });
            return info;
        }

        private static List<Notification> notifications() {
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // All notifications the manager currently holds; reportOnce compares them with shown
            // by identity.
            return shadowOf(manager).getAllNotifications();
        }

        /** Runs the main looper for ms of its clock, letting background threads work meanwhile. */
        private void idle(long ms) throws InterruptedException {
            // Runs everything already due, then steps 50 ms at a time while sleeping, so other
            // threads get real time to post results. The steps round up: wait 120 makes three
            // steps, 150 ms of looper time, while wait 0 only drains.
            shadowOf(Looper.getMainLooper()).idle();
            for (long done = 0; done < ms; done += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // A last drain runs the tasks posted during the final step.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Newest activity that is not finishing, or null when all are; a finishing activity stays
         * in the list until reportOnce destroys it.
         */
        private Activity top() {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (!activity.isFinishing()) return activity;
            }
            return null;
        }

        private void tap(String idName) {
            Activity activity = top();
            // getIdentifier returns 0 for an unknown name, which is treated as no view; the search
            // covers the top activity's whole decor view.
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
            if (view == null) throw new IllegalArgumentException("no view " + idName + " in " + activity);
            // A view with click listeners is clicked, and the printed value is what performClick
            // returned.
            if (view.hasOnClickListeners()) {
                System.out.println("tap " + idName + ": " + view.performClick());
                return;
            }
            // A view that listens to touches alone gets a finger down and up at its centre.
            long now = SystemClock.uptimeMillis();
            // The coordinates are relative to the view because the events go straight to its
            // dispatchTouchEvent; the up comes 50 ms after the down, and true is printed only when
            // both were consumed.
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            boolean down = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            boolean up = view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            System.out.println("tap " + idName + ": " + (down && up));
        }

        private void screen(String file) throws Exception {
            Activity activity = top();
            View root = activity.getWindow().getDecorView();
            // Clamped to at least 1x1 because createBitmap rejects a zero size, which a view that
            // was never laid out would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            System.out.println(activity.getClass().getName());
            // After the image come the activity's class name and the view tree, indented two
            // spaces per level.
            tree(root, "  ");
        }

        /**
         * One line per view, parents before children, for example "    TextView #title \"Hi\"". An
         * id with no resource entry name throws, so its number is printed instead.
         */
        private void tree(View view, String indent) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (Exception e) {
                    line.append(" #").append(view.getId());
                }
            }
            if (view.getVisibility() != View.VISIBLE) {
                line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) tree(group.getChildAt(i), indent + "  ");
            }
        }

        /** What the OS shows, until what it started has started nothing more. */
        private void report() throws InterruptedException {
            // Repeats reportOnce with a drain between passes while a pass started an activity or
            // service, because a newly set-up activity may start another; it stops at the first
            // pass that starts nothing.
            while (reportOnce()) {
                idle(0);
            }
        }

        /** What the OS shows: Activities and intents started, toasts; true when it started something. */
        private boolean reportOnce() {
            Application app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            boolean started = false;
            // Each started intent is printed and sets started, but only an intent naming a
            // component in the app's own package that the package manager knows is built and set
            // up. An implicit intent, or one for another package, is only printed.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; started = true) {
                ComponentName component = intent.getComponent();
                System.out.println("[os] activity started: " + describe(intent));
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    try {
                        pm.getActivityInfo(component, 0);
                        @SuppressWarnings("unchecked")
                        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
                        // The new controller goes to the end of the list and so becomes top().
                        activities.add(Robolectric.buildActivity(cls, intent).setup());
                    } catch (Exception e) {
                        System.out.println("[os] cannot start " + component.getClassName() + ": " + e);
                    }
                }
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; started = true) {
                System.out.println("[os] service started: " + describe(intent));
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    try {
                        @SuppressWarnings("unchecked")
                        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                        // Each own-package service gets a new instance, created and sent one start
                        // command with flags 0 and start id 1.
                        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                    } catch (Exception e) {
                        System.out.println("[os] cannot run " + intent.getComponent().getClassName() + ": " + e);
                    }
                }
            }
            for (Notification n : notifications()) {
                // Identity, not equals, decides whether a notification was seen, so one posted
                // again as a new object gets a new number.
                if (shown.stream().anyMatch(seen -> seen == n)) continue;
                shown.add(n);
                // The printed number is the notification's 1-based position in shown, the number
                // open takes.
                System.out.println("[os] notification " + shown.size() + ": " + shadowOf(n).getContentTitle()
                        + " - " + shadowOf(n).getContentText());
            }
            // Stops at index 1, so MainActivity at index 0 is never torn down here; walking from
            // the end keeps a removal from shifting entries not yet visited.
            for (int i = activities.size() - 1; i > 0; i--) {
                ActivityController<? extends Activity> controller = activities.get(i);
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    activities.remove(i);
                    // Printed after destroy, using the activity the controller still holds.
                    System.out.println("[os] activity finished: " + controller.get().getClass().getName());
                }
            }
            List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
            // toastsSeen only grows, so each toast in the list is printed once across all reports.
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                System.out.println("[os] toast: " + ShadowToast.getTextOfLatestToast());
            }
            return started;
        }

        /** Length of a WAV file from its header, 1000 ms for anything else. */
        private static int wavMillis(String path) {
            // Reads the first 44 bytes as little-endian ints; a short or unreadable file, a
            // different first int, or a zero at offset 28 (division by zero) all give 1000.
            // Otherwise the int at offset 40 times 1000 is divided by the int at offset 28, with
            // the multiply done in long: 441000 and 88200 give 5000 ms.
            try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
                byte[] header = new byte[44];
                wav.readFully(header);
                ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                if (b.getInt(0) != 0x46464952) return 1000;
                return (int) (b.getInt(40) * 1000L / b.getInt(28));
            } catch (Exception e) {
                return 1000;
            }
        }

        private static String describe(Intent intent) {
            // Starts with the action, printed as null when there is none, then adds data, type=,
            // the component class and extras= with the key list, each only when present.
            StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
            if (intent.getData() != null) text.append(' ').append(intent.getData());
            if (intent.getType() != null) text.append(" type=").append(intent.getType());
            if (intent.getComponent() != null) text.append(' ').append(intent.getComponent().getClassName());
            if (intent.getExtras() != null) text.append(" extras=").append(new ArrayList<>(intent.getExtras().keySet()));
            return text.toString();
        }

        /**
         * Splits on spaces outside double quotes. Quotes are dropped and may sit mid-word, and a
         * pair of quotes alone still gives an empty word. For example tap "a b"c gives [tap, a
         * bc]. Repeated spaces give no empty words, an unclosed quote runs to the end of the line,
         * and an empty result becomes one empty word so words.get(0) exists.
         */
        private static List<String> split(String line) {
            List<String> words = new ArrayList<>();
            StringBuilder word = null;
            boolean quoted = false;
            for (char c : line.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                    if (word == null) word = new StringBuilder();
                } else if (c == ' ' && !quoted) {
                    if (word != null) words.add(word.toString());
                    word = null;
                } else {
                    if (word == null) word = new StringBuilder();
                    word.append(c);
                }
            }
            if (word != null) words.add(word.toString());
            return words.isEmpty() ? Arrays.asList("") : words;
        }
    }
}
