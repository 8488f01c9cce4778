/*
 * Helpers for main-thread scheduling, locale, device and resources, all going through the App
 * instance or one Handler on the main looper. postTaskSafely runs work inline when already on the
 * main thread, while runOnUiThread and postTaskDelay always queue it. Activity launches use the
 * current Activity from App when there is one, and otherwise start from the application.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalnoren.app.App;

import java.util.Locale;

public class UIUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 语言编号：中文 1，英文 2，其他 0
     */
    public static int getLanguageInt() {
        switch (getLanguage()) {
            case "zh":
                return 1;
            case "en":
                return 2;
            default:
                return 0;
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 在主线程执行：已在主线程时直接执行
     */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** 放到主线程的消息队列里执行 */
    public static void runOnUiThread(Runnable task) {
        // Even on the main thread, this waits until the current message finishes, unlike
        // postTaskSafely.
        MAIN.post(task);
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /**
     * 从当前 Activity 启动（没有时从应用启动）
     */
    public static void startActivityForResult(Intent intent) {
        Activity activity = App.get().getCurAct();
        if (activity != null) {
            activity.startActivityForResult(intent, 0);
        } else {
            // Starting from the application context needs a new task, and no result comes back on
            // this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        }
    }

    public static int getColor(int colorId) {
        return App.get().getResources().getColor(colorId, null);
    }

    public static boolean isTablet() {
        // Size classes are ordered, so LARGE and XLARGE screens both count as tablets.
        int size = App.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2Px(int dip) {
        // Rounds to the nearest pixel: 16 dip at density 2.75 gives 44 px.
        return Math.round(dip * App.get().getResources().getDisplayMetrics().density);
    }

    public static void drawBackgroundWithId(View view, int resId) {
        view.setBackgroundResource(resId);
    }
}
