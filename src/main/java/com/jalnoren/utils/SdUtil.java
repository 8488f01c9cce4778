/*
 * Reports the free bytes under the app's files directory minus a reserve, never below 0. For
 * example, 500 MB free with 100 MB reserved gives 400 MB, and any StatFs failure gives 0.
 */
package com.jalnoren.utils;

import android.os.StatFs;

import com.jalnoren.app.App;

public class SdUtil {

    /**
     * 游戏可用的存储字节数：应用存储的可用空间减去预留空间，不小于 0
     */
    public static long getGameSDAvailableSizeByte(long reserved) {
        try {
            long available = new StatFs(App.get().getFilesDir().getAbsolutePath()).getAvailableBytes();
            return Math.max(0, available - reserved);
        } catch (Exception e) {
            return 0;
        }
    }
}
