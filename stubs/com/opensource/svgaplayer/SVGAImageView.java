// Stand-in: SVGAPlayer's view, a plain ImageView that shows the entity's still frame; it does not
// animate, so startAnimation() has nothing more to do.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), videoItem.frame);
        drawable.setAntiAlias(videoItem.antiAlias);
        setImageDrawable(drawable);
    }

    public void startAnimation() {
    }
}
