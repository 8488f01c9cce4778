/*
 * Returns the channel stored on the App singleton.
 */
package com.jalnoren.channel;

import com.jalnoren.app.App;

public class ChannelUtil {

    /**
     * 当前渠道号
     */
    public static String getModificationChannel() {
        return App.get().channel;
    }
}
