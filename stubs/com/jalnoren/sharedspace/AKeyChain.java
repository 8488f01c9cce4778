// Stand-in: the shared-space AKeyChain library (keys shared between the maker's apps), which
// KeyChainProxy reaches by reflection. It keeps the keys in one JSON file under the app's files
// folder once init has given it the Application; before that, in memory.
package com.jalnoren.sharedspace;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AKeyChain {

    private static final AKeyChain INSTANCE = new AKeyChain();
    private static final String TAG = "AKeyChain";

    private JSONObject data = new JSONObject();
    private File file;
    private boolean debug;

    public static AKeyChain get() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        file = new File(application.getFilesDir(), "sharedspace/akeychain.json");
        try {
            if (file.isFile()) {
                data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + file + ": " + e);
        }
    }

    public boolean isAKeyChainUsable() {
        return file != null;
    }

    public void setDebug() {
        debug = true;
    }

    public void onStop() {
        save();
    }

    public void onForeground() {
    }

    public synchronized void putExtra(String key, String value) {
        try {
            data.put(key, value);
        } catch (Exception ignored) {
        }
        save();
    }

    public synchronized String getExtra(String key, String defaultValue) {
        return data.optString(key, defaultValue);
    }

    public synchronized void removeKey(String key) {
        data.remove(key);
        save();
    }

    public synchronized String getAllData() {
        return data.toString();
    }

    private synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "cannot write " + file + ": " + e);
        }
        if (debug) {
            Log.d(TAG, "saved " + data);
        }
    }
}
