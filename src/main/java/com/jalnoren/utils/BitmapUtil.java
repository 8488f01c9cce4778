/*
 * Loads images from files or assets and writes resized copies. Both scaleImage overloads decode
 * through decode, which turns an unreadable source into an IOException. They then pass the pixels
 * to write, which rejects sizes that are not positive, filters while scaling and picks the output
 * format from the file name.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 按比例缩放图片并写到 pathOut
     */
    public static void scaleImage(Activity activity, String pathIn, String pathOut, float scale) throws IOException {
        Bitmap source = decode(pathIn);
        // Each side is rounded on its own: a 1000x600 image at 0.5 becomes 500x300, and a factor
        // small enough to round a side to 0 makes write throw.
        write(source, pathOut, Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale));
    }

    /**
     * 缩放图片到指定宽高并写到 pathOut
     */
    public static void scaleImage(Activity activity, String pathIn, String pathOut, int width, int height) throws IOException {
        write(decode(pathIn), pathOut, width, height);
    }

    /**
     * @return 图片文件的 Bitmap，读不出时 null
     */
    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * @return assets 中图片的 Bitmap，读不出时 null
     */
    public static Bitmap getBitmapFromAssets(String path) {
        try (InputStream in = App.get().getAssets().open(path)) {
            // decodeStream also returns null for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot read image " + path);
        }
        return bitmap;
    }

    private static void write(Bitmap source, String pathOut, int width, int height) throws IOException {
        if (width <= 0 || height <= 0) {
            throw new IOException("bad size " + width + "x" + height);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // Only a name ending in .png, in any case, gives PNG. Every other name is written as JPEG
        // at quality 100, which PNG ignores.
        Bitmap.CompressFormat format = pathOut.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(pathOut)) {
            if (!scaled.compress(format, 100, out)) {
                throw new IOException("cannot write " + pathOut);
            }
        }
    }
}
