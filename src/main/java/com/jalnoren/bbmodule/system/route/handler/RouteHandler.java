/*
 * Holds one RouteRequest at a time and gives subclasses typed readers over its params and writers
 * for its response. bindRequest drops null and otherwise calls the overridable setRequest, which
 * subclasses extend to store the request and then dispatch. Every reader and writer dereferences
 * the stored request, so one must be bound before any of them is used. Readers fall back to a
 * default when the key is empty or params is null; writers replace request.response, so the last
 * one called wins.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.BBRouteResponse;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * @desc H5与原生路由匹配器
 */
public class RouteHandler {
    // Route目标模块名
    public String moduleName;
    // 当前Request实体
    protected RouteRequest request;

    public RouteHandler(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Null is ignored, so setRequest and subclass dispatch only ever see a non-null request, and
     * any previously bound request stays in place.
     */
    public void bindRequest(RouteRequest request) {
        if (request == null)
            return;
        setRequest(request);
    }

    protected void setRequest(RouteRequest request) {
        this.request = request;
    }

    /**
     * 系统回复指定内容
     *
     * @param val return_value / 返回值
     */
    protected void respond(String val) {
        // Writes through request.setValue, which is separate from the response set by setResponse
        // and setResponseData.
        request.setValue(val);
    }

    /**
     * 获取请求内容
     *
     * @return request_value / 请求值
     */
    protected String getRequestValue() {
        return request.value;
    }


    /**
     * 设置原生业务逻辑返回的{@link BBRouteResponse}
     *
     * @param response response
     */
    protected void setResponse(BBRouteResponse response) {
        request.response = response;
    }

    /**
     * Map集合回复
     *
     * @param map map
     */
    protected void respondWithMap(Map map) {
        // Each respondWith helper builds a new Gson and stores the JSON text. A String abc becomes
        // "abc" with quotes, a Boolean true becomes bare true, and a null argument becomes the
        // text null.
        setResponseData(new Gson().toJson(map));
    }

    /**
     * Collection集合回复
     *
     * @param collection collection
     */
    protected void respondWithCollection(Collection collection) {
        setResponseData(new Gson().toJson(collection));
    }

    /**
     * 字符串回复
     *
     * @param val val
     */
    protected void respondWithString(String val) {
        setResponseData(new Gson().toJson(val));
    }

    /**
     * 布尔值回复
     *
     * @param val val
     */
    protected void respondWithBoolean(Boolean val) {
        setResponseData(new Gson().toJson(val));
    }

    /**
     * 整型回复
     *
     * @param val val
     */
    protected void respondWithInteger(Integer val) {
        setResponseData(new Gson().toJson(val));
    }

    /**
     * 浮点型回复
     *
     * @param val val
     */
    protected void respondWithDouble(Double val) {
        setResponseData(new Gson().toJson(val));
    }

    /**
     * 长整型回复
     *
     * @param val val
     */
    protected void respondWithLong(Long val) {
        setResponseData(new Gson().toJson(val));
    }

    /**
     * 业务逻辑处理完成，数据需要返回的时候直接调用
     *
     * @param data data
     */
    protected void setResponseData(String data) {
        // Wraps the text in a new BBRouteResponse without any encoding, replacing any earlier
        // response on this request.
        request.response = new BBRouteResponse(data);
    }

    /**
     * 获取H5传过来的指定字符串
     *
     * @param key key
     * @return String -> value /
     */
    protected String getString(String key) {
        return getStringOrDefault(key, "");
    }

    /**
     * 获取H5传过来的指定字符串，附带默认字符串
     *
     * @param key        key
     * @param defalutVal 默认返回
     * @return String -> value /
     */
    protected String getStringOrDefault(String key, String defalutVal) {
        // An empty key or absent params returns the default without touching params; otherwise
        // optString supplies the default for a missing key.
        if (TextUtils.isEmpty(key) || request.params == null)
            return defalutVal;
        return request.params.optString(key, defalutVal);
    }

    /**
     * 获取H5传过来的指定的整型
     */
    protected Integer getInteger(String key) {
        // The non-default readers fall back to 0 for integers, doubles and longs, false for
        // booleans and "" for strings.
        return getIntegerOrDefault(key, 0);
    }

    protected Integer getIntegerOrDefault(String key, int defalutVal) {
        if (TextUtils.isEmpty(key) || request.params == null)
            return defalutVal;
        return request.params.optInt(key, defalutVal);
    }

    /**
     * 获取H5传过来的指定的布尔值
     */
    protected Boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    protected Boolean getBooleanOrDefault(String key, boolean defaultVal) {
        if (TextUtils.isEmpty(key) || request.params == null)
            return defaultVal;
        return request.params.optBoolean(key, defaultVal);
    }

    /**
     * 获取H5传过来的指定的浮点型
     */
    protected Double getDouble(String key) {
        return getDoubleOrDefault(key, 0d);
    }

    protected Double getDoubleOrDefault(String key, double defaultVal) {
        if (TextUtils.isEmpty(key) || request.params == null)
            return defaultVal;
        return request.params.optDouble(key, defaultVal);
    }

    /**
     * 获取H5传过来的指定的长整型
     */
    protected Long getLong(String key) {
        return getLongOrDefault(key, 0l);
    }

    protected Long getLongOrDefault(String key, long defaultVal) {
        if (TextUtils.isEmpty(key) || request.params == null)
            return defaultVal;
        return request.params.optLong(key, defaultVal);
    }

    /**
     * 获取H5传过来的数组
     */
    protected List getList(String key) {
        List list = new LinkedList();
        if (TextUtils.isEmpty(key) || request.params == null)
            return list;
        try {
            // getJSONArray throws when the key is missing or not an array. The catch then prints
            // the trace and returns the list, which is empty in that case. Elements are added as
            // their raw JSON values, not converted.
            JSONArray jsonArray = request.params.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取RequestID
     *
     * @return String
     */
    protected String getRequestId() {
        return request.requestId;
    }
}
