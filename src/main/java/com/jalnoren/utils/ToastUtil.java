/*
 * Shows short toasts from any thread by routing them through UIUtil.postTaskSafely onto the main
 * thread.
 */
package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

public class ToastUtil {

    public static void toastShort(final String text) {
        UIUtil.postTaskSafely(() -> Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToastShort(String text) {
        toastShort(text);
    }
}
