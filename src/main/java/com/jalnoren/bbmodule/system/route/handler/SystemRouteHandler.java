/*
 * Answers H5 system queries (device and storage info, language, metadata, SharedPreferences
 * through SpUtil, two key-chain APIs, game patch paths and exit) by calling PlatformSystem or the
 * app's helpers and writing the result onto the bound request. setRequest stores the request
 * through the base class, then dispatches on the exact method name; an unknown name sets no
 * response. Handlers that need a key reject an empty or absent one with
 * RouteResult.missingParams() before doing anything. getStringForKey and getMetaData pick a
 * respondWith helper from the lowercased parmType, which defaults to string.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.KeyChainProxy;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.channel.ChannelUtil;
import com.jalnoren.plugins.pao.HotFixPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.utils.SpUtil;

/**
 * 系统类通信处理
 */
public class SystemRouteHandler extends RouteHandler {

    public SystemRouteHandler(String moduleName) {
        super(moduleName);
    }

    @Override
    public void setRequest(RouteRequest request) {
        super.setRequest(request);
        switch (request.method) {
            case "getDebug":
                getDebug();
                break;
            case "getLanguage":
                getLanguage();
                break;
            case "exit":
                exit();
                break;
            case "getMetaData":
                getMetaData();
                break;
            case "getDeviceInfo":
                getDeviceInfo();
                break;
            case "getVersionName":
                getVersionName();
                break;
            case "getPackageName":
                getPackageName();
                break;
            case "getLocalMacAddress":
                getLocalMacAddress();
                break;
            case "getCountry":
                getCountry();
                break;
            case "isTablet":
                isTablet();
                break;
            case "getDeviceModel":
                getDeviceModel();
                break;
            case "getCarrier":
                getCarrier();
                break;
            case "getAndroidId":
                getAndroidId();
                break;
            case "getOldDeviceId":
                getOldDeviceId();
                break;
            case "getNewDeviceId":
                getNewDeviceId();
                break;
            case "getSDTotalSize":
                getSDTotalSize();
                break;
            // The route name is matched with the spelling "Availale", so callers must send it
            // exactly as written here.
            case "getSDCardAvailaleSize":
                getSDCardAvailableSize();
                break;
            case "getSDCardPath":
                getSDCardPath();
                break;
            case "getStringForKey":
                getStringForKey();
                break;
            case "setKeyChain":
                setKeyChain();
                break;
            case "getKeyChain":
                getKeyChain();
                break;
            case "deleteKeyChain":
                deleteKeyChain();
                break;
            case "getGUID":
                getGUID();
                break;
            case "getGamePatchPath":
                getGamePatchPath();
                break;
            case "exitGameForSuperApp":
                exitGameForSuperApp();
                break;
            case "setSharedPreferences":
                setSharedPreferences();
                break;
            case "getSharedPreferences":
                getSharedPreferences();
                break;
            case "setAKeyChain":
                setAKeyChain();
                break;
            case "getAKeyChain":
                getAKeyChain();
                break;
            case "getAllAKeyChain":
                getAllAKeyChain();
                break;
            case "removeAKeyChainKey":
                removeAKeyChainKey();
                break;
            case "getChannel":
                getChannel();
                break;
        }

    }

    /**
     * 清除钥匙串的key/value
     */
    private void removeAKeyChainKey() {
        String key = getString("key");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
        } else {
            // The A-prefixed key-chain routes go through KeyChainProxy and pass request.value as
            // an extra argument alongside the key.
            KeyChainProxy.get().platformRemoveKey(key, getRequestValue());
            setResponse(RouteResult.success());
        }
    }

    /**
     * 获取钥匙串中所有的key/value
     */
    private void getAllAKeyChain() {
        String value = KeyChainProxy.get().getAllData();
        respondWithString(value);
    }

    /**
     * 获取单个钥匙串
     */
    private void getAKeyChain() {
        String key = getString("key");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
        } else {
            // "" is passed as the default for a missing entry and is JSON-encoded like any other
            // string.
            String value = KeyChainProxy.get().platformGetExtra(key, "", getRequestValue());
            respondWithString(value);
        }
    }

    /**
     * 设置钥匙串
     */
    private void setAKeyChain() {
        String key = getString("key");
        String value = getString("value");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
        } else {
            // Only the key is required; an absent value is stored as "", unlike setKeyChain, which
            // rejects an empty value.
            KeyChainProxy.get().platformPutExtra(key, value, getRequestValue());
            setResponse(RouteResult.success());
        }
    }

    /**
     * 游戏查询补丁
     */
    private void getGamePatchPath() {
        String version = getStringOrDefault("version", "");
        // Non-u3d builds record the 2D game version in SpUtil before reading the path. u3d builds
        // ignore version and go straight to the patch path.
        if (!App.get().u3d) {
            // Without a version, non-u3d builds answer "" and never consult HotFixPao.
            if (TextUtils.isEmpty(version)) {
                respondWithString("");
                return;
            }
            String value = SpUtil.getString("game2dversion", "");
            // Only the first recorded version starts a hot-fix info request; later calls just
            // overwrite the stored version. For example, a first call with 1.0 stores it and
            // starts the request, and a later call with 1.1 only stores 1.1.
            if (TextUtils.isEmpty(value)) {
                SpUtil.putString("game2dversion", version);
                HotFixPao.startRequestServiceHotFixInfo();
            } else {
                SpUtil.putString("game2dversion", version);
            }
        }
        String path = HotFixPao.getGamePatchPath();
        respondWithString(path);
    }

    /**
     * 获取新版androidID
     */
    private void getNewDeviceId() {
        // Read through the analytics SDK's getAndroidId with the application, unlike getAndroidId,
        // which asks PlatformSystem.
        respondWithString(AiolosAnalytics.get().getAndroidId(App.get()));
    }

    /**
     * 获取SDCard全部大小
     */
    private void getSDTotalSize() {
        // Sizes are sent as the strings PlatformSystem returns, JSON-quoted, not as numbers.
        respondWithString(PlatformSystem.getSDTotalSize());
    }

    /**
     * 获取SDCard可用大小
     */
    private void getSDCardAvailableSize() {
        respondWithString(PlatformSystem.getSDAvailableSize());
    }

    /**
     * 获取SDCard路径
     */
    private void getSDCardPath() {
        respondWithString(PlatformSystem.getSDCardPath());
    }

    /**
     * 按类型获取SharedPreferences中指定key的值
     */
    private void getStringForKey() {
        String key = getStringOrDefault("key", "");
        // parmType is lowercased before matching, so "INT" works. An unlisted type such as "float"
        // sets no response at all.
        String type = getStringOrDefault("parmType", "string");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
            return;
        }
        switch (type.toLowerCase()) {
            case "string"://string
                // Each branch passes a zero, false or "" default to SpUtil, so a missing key
                // answers with that default rather than an error.
                respondWithString(SpUtil.getString(key, ""));
                break;
            case "int"://int
                respondWithInteger(SpUtil.getInt(key, 0));
                break;
            case "long"://long
                respondWithLong(SpUtil.getLong(key, 0L));
                break;
            case "double"://double
                // Stored floats are widened to double, so 0.1f is returned as 0.10000000149011612
                // rather than 0.1.
                respondWithDouble((double) SpUtil.getFloat(key, 0f));
                break;
            case "boolean"://boolean
                respondWithBoolean(SpUtil.getBoolean(key, false));
                break;
        }
    }

    /**
     * 设置keychain
     */
    private void setKeyChain() {
        String key = getStringOrDefault("key", "");
        String info = getStringOrDefault("value", "");
        // Both key and value must be non-empty here, unlike setAKeyChain and setSharedPreferences,
        // which accept an empty value. This key-chain family goes through PlatformSystem, while
        // the A-prefixed routes use KeyChainProxy.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(info)) {
            setResponse(RouteResult.missingParams());
            return;
        }
        PlatformSystem.setKeyChain(key, info);
        setResponse(RouteResult.success());
    }

    /**
     * 查询keychain
     */
    private void getKeyChain() {
        String key = getStringOrDefault("key", "");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
            return;
        }
        respondWithString(PlatformSystem.getKeyChain(key));
    }

    /**
     * 删除keychain
     */
    private void deleteKeyChain() {
        String key = getStringOrDefault("key", "");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
            return;
        }
        PlatformSystem.deleteKeyChain(key);
        setResponse(RouteResult.success());
    }

    /**
     * 获取GUID
     */
    private void getGUID() {
        respondWithString(PlatformSystem.getGUID());
    }

    /**
     * 获取deviceId
     */
    private void getOldDeviceId() {
        // The old id comes from PlatformSystem.getDeviceId, paired with getNewDeviceId from the
        // analytics SDK.
        respondWithString(PlatformSystem.getDeviceId());
    }

    /**
     * 获取AndroidId
     */
    private void getAndroidId() {
        respondWithString(PlatformSystem.getAndroidId());
    }

    private void getCarrier() {// 运营商
        respondWithString(PlatformSystem.getCarrier());
    }

    private void getDeviceModel() {
        respondWithString(PlatformSystem.getDeviceModel());
    }

    private void isTablet() {
        // Booleans are sent as bare JSON true or false, not quoted.
        respondWithBoolean(PlatformSystem.isTablet());
    }

    private void getCountry() {
        respondWithString(PlatformSystem.getCountry());
    }

    private void getLocalMacAddress() {
        respondWithString(PlatformSystem.getLocalMacAddress());
    }

    private void getPackageName() {
        respondWithString(PlatformSystem.getPackageName());
    }

    private void getVersionName() {
        respondWithString(PlatformSystem.getVersionName());
    }

    private void getDeviceInfo() {
        respondWithString(PlatformSystem.getDeviceInfo());
    }

    private void getLanguage() {
        respondWithString(PlatformSystem.getLanguage());
    }

    private void getDebug() {
        respondWithBoolean(PlatformSystem.getDebug());
    }

    private void exit() {
        PlatformSystem.exit();
        setResponse(RouteResult.success());
    }

    private void getMetaData() {
        String key = getString("key");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
            return;
        }
        // Unlike getStringForKey, the key is checked before parmType is read. Types map onto the
        // METADATA getters with zero, false or "" defaults, and an unknown type sets no response.
        String type = getStringOrDefault("parmType", "string");
        switch (type.toLowerCase()) {
            case "string"://string
                respondWithString(App.get().METADATA.getString(key, ""));
                break;
            case "int"://int
                respondWithInteger(App.get().METADATA.getInt(key, 0));
                break;
            case "long"://long
                respondWithLong(App.get().METADATA.getLong(key, 0l));
                break;
            case "double"://double
                respondWithDouble(App.get().METADATA.getDouble(key, 0d));
                break;
            case "boolean"://boolean
                respondWithBoolean(App.get().METADATA.getBoolean(key, false));
                break;
        }
    }

    /**
     * 退出游戏
     */
    private void exitGameForSuperApp() {
        // Delegates to ShutdownPao rather than the PlatformSystem.exit used by the exit route, and
        // responds success after the call returns.
        ShutdownPao.exitGameForSuperApp();
        setResponse(RouteResult.success());
    }

    /* 设置Shared */
    private void setSharedPreferences() {
        String key = getStringOrDefault("key", "");
        // The value defaults to "", so a call with only a key stores an empty string under it.
        // getSharedPreferences reads back with the same "" default, so a missing key and a stored
        // empty value look alike.
        String value = getStringOrDefault("value", "");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
            return;
        }
        SpUtil.putString(key, value);
        setResponse(RouteResult.success());
    }

    // 获取shared
    private void getSharedPreferences() {
        String key = getStringOrDefault("key", "");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteResult.missingParams());
            return;
        }
        // The value is always read as a string; getStringForKey is the route for typed values.
        respondWithString(SpUtil.getString(key, ""));
    }

    /* 获取渠道号 */
    private void getChannel() {
        // The channel from ChannelUtil.getModificationChannel is JSON-encoded as a string.
        String channel = ChannelUtil.getModificationChannel();
        respondWithString(channel);
    }
}
