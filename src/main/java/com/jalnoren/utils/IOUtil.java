/*
 * Reads a whole asset into text and closes streams quietly. Read errors are logged and give ""
 * instead of throwing.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * @return assets 文件的文本，读不到时 ""
     */
    public static String getJsonFromAssets(String fileName) {
        try (InputStream in = App.get().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so a UTF-8 character split across two
            // 8192-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e("IOUtil", "cannot read asset " + fileName + ": " + e);
            return "";
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
