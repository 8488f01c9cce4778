/*
 * Keeps strings in its own preferences file named keychain, apart from SpUtil's file, and can also
 * save a whole string map as one JSON file through Gson. Preference reads return "" for missing
 * keys. Writes use apply, so they are visible in memory at once and reach disk later.
 * writeKeyChainFile and readKeyChainFile round-trip the same map format.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.app.App;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * 本应用的钥匙串：单独的 SharedPreferences 文件；另可把一组键值存成一个文件
 */
public class KeyChainUtil {

    private static final KeyChainUtil INSTANCE = new KeyChainUtil();

    public static KeyChainUtil get() {
        return INSTANCE;
    }

    private SharedPreferences keyChain() {
        return App.get().getSharedPreferences("keychain", Context.MODE_PRIVATE);
    }

    public void setKeyChain(String key, String value) {
        keyChain().edit().putString(key, value).apply();
    }

    public String getKeyChain(String key) {
        return keyChain().getString(key, "");
    }

    public void deleteKeyChain(String key) {
        keyChain().edit().remove(key).apply();
    }

    /**
     * @return 文件中的键值，没有或读不出时 null
     */
    public HashMap<String, String> readKeyChainFile(String path) {
        try {
            String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            // Gson yields null for empty content and throws a RuntimeException for malformed JSON,
            // which the catch turns into null.
            return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public void writeKeyChainFile(String path, HashMap<String, String> data) {
        File file = new File(path);
        try {
            // Creates missing parent folders so the first write into a new directory works.
            // Files.write then replaces any existing file.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new Gson().toJson(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("KeyChainUtil", "cannot write " + path + ": " + e);
        }
    }
}
