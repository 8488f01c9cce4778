/*
 * Placeholder: getFrameView always returns null.
 */
package com.jalnoren.plugin.videoview.widget;

import android.widget.ImageView;

public class VideoFrameView {

    public static ImageView getFrameView() {
        return null;
    }

}
