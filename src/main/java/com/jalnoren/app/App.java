/*
 * Android application class that, in onCreate, stores itself as the process-wide instance and
 * reads version, channel and manifest metadata from the package manager. It then registers
 * activity tracking, initialises AutoLayout and KeyChainProxy, and creates the plugins named in an
 * assets JSON file. The static helpers such as getMetaData and getPhoneConf read that instance, so
 * they need onCreate to have run. ActivityTracker keeps the live activity list and curActivity up
 * to date and clears curActivity and mainActivity when their activity is destroyed.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnoren.base.BasePlugin;
import com.superdo.magina.autolayout.AutoLayout;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PluginUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用入口：填好各处读取的应用信息，再按插件列表创建插件并调用 onCreate
 */
public class App extends Application {

    private static final String TAG = "App";
    /** 插件列表（assets）：插件名 -> 类名 */
    private static final String PLUGIN_LIST = "plugin_list.json";

    /**
     * Assigned at the start of onCreate; before that get() returns null and getMetaData throws
     * NullPointerException.
     */
    private static App instance;

    public String packName;
    public String versionName;
    public int versionCode;
    public String channel;
    /**
     * Starts as an empty Bundle and is replaced only when the manifest has metadata, so lookups
     * never hit a null bundle.
     */
    public Bundle METADATA = new Bundle();
    public boolean debug;
    public boolean isScreenVertical;
    public boolean u3d;
    /** 承载游戏的主 Activity */
    public Activity mainActivity;
    /** 当前（最近 resume）的 Activity */
    public Activity curActivity;

    /** 活着的 Activity，按创建顺序 */
    private final List<Activity> activities = new ArrayList<>();

    public static App get() {
        return instance;
    }

    public static Bundle getMetaData() {
        return instance.METADATA;
    }

    /**
     * 屏幕在设计单位下的尺寸（屏幕适配）
     */
    public static AutoLayout.PhoneConf getPhoneConf() {
        // Calls AutoLayout.init on every call rather than caching the result; onCreate also calls
        // it once.
        return AutoLayout.init(instance);
    }

    public static DebugConfig getDebugConfig() {
        // Builds a new DebugConfig on each call, with only isOpenDebug set from the DEBUG metadata
        // flag.
        DebugConfig config = new DebugConfig();
        config.isOpenDebug = instance.debug;
        return config;
    }

    /**
     * 启动图由游戏引擎显示，本工程的主界面没有启动图，无可移除
     */
    public void removeSplashView() {
    }

    public Activity getCurAct() {
        return curActivity;
    }

    /**
     * 按名称找活着的 Activity：名称是它的 toString()、类名或简单类名
     */
    public Activity getActivityByString(String name) {
        // Searches newest first, so when two live activities match, the one created later wins;
        // for example two instances of one class looked up by simple name give the newer one.
        // Returns null when none match.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.toString().equals(name) || activity.getClass().getName().equals(name)
                    || activity.getClass().getSimpleName().equals(name)) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so App.get() already works in everything onCreate calls after it.
        instance = this;
        initAppInfo();
        // Registered in onCreate, before any activity of the process is created, so the list sees
        // every creation.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AutoLayout.init(this);
        KeyChainProxy.frameInit();
        // Plugins load last, after app info, tracking, AutoLayout and KeyChainProxy are set up.
        loadPlugins();
    }

    private void initAppInfo() {
        packName = getPackageName();
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(packName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(packName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                METADATA = appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "package info: " + e);
        }
        // Without these keys, including when the package lookup failed and METADATA stayed empty,
        // channel is an empty string and debug and isScreenVertical are false.
        channel = METADATA.getString("CHANNEL", "");
        debug = METADATA.getBoolean("DEBUG", false);
        isScreenVertical = METADATA.getBoolean("SCREEN_VERTICAL", false);
    }

    private void loadPlugins() {
        JSONObject list;
        try (InputStream in = getAssets().open(PLUGIN_LIST)) {
            // The buffer is sized by available(), taken here as the whole asset length, and the
            // loop repeats because read may return fewer bytes than asked.
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            list = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            LogUtil.e(TAG, "plugin list: " + e);
            return;
        }
        // Each entry maps a plugin name to a class name; a class that fails to load, has no usable
        // no-argument constructor or is not a BasePlugin is logged and skipped while the other
        // entries still load.
        for (Iterator<String> it = list.keys(); it.hasNext(); ) {
            String name = it.next();
            try {
                BasePlugin plugin = (BasePlugin) Class.forName(list.getString(name)).newInstance();
                PluginUtil.INSTANCE.getPlugins().put(name, plugin);
            } catch (Throwable e) {
                LogUtil.e(TAG, "plugin " + name + " not created: " + e);
            }
        }
        // onCreate starts only after every listed plugin is in the map, in the map's iteration
        // order.
        for (BasePlugin plugin : PluginUtil.INSTANCE.getPlugins().values()) {
            plugin.onCreate();
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // curActivity follows the latest resume; pause and stop leave it unchanged.
            curActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // On destroy the activity leaves the list, and curActivity and mainActivity are
            // cleared only when they point at it.
            activities.remove(activity);
            if (curActivity == activity) {
                curActivity = null;
            }
            if (mainActivity == activity) {
                mainActivity = null;
            }
        }
    }
}
