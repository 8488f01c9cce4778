/*
 * Tests whether an asset exists by opening it: a successful open returns true and closes the
 * stream at once, while any IOException means false.
 */
package com.jalnoren.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    public static boolean checkFileExist(Context context, String fileName) {
        try (InputStream ignored = context.getAssets().open(fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
