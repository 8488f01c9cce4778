// Stand-in: SVGAPlayer's parser (a renderer library). It reads the asset as one still picture (the
// placeholder .svga assets here are PNG images) and hands it on as the entity, or reports the error
// when the asset is missing or unreadable. It parses on the calling thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetName, ParseCompletion callback) {
        Bitmap frame;
        try (InputStream in = context.getAssets().open(assetName)) {
            frame = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            frame = null;
        }
        if (frame == null) {
            callback.onError();
        } else {
            callback.onComplete(new SVGAVideoEntity(frame));
        }
    }
}
