package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * 本应用的钥匙串：单独的 SharedPreferences 文件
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
}
