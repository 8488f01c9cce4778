// Stand-in: SVGAPlayer's parsed animation, here one still frame (see SVGAParser).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {

    final Bitmap frame;
    boolean antiAlias;

    SVGAVideoEntity(Bitmap frame) {
        this.frame = frame;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
