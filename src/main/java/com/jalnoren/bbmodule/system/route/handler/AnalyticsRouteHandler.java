/*
 * Routes analytics actions from a request to two event back ends, the Aiolos analytics singleton
 * and Umeng (reached through UmPao and UmengAnalytics). setRequest lets the base class store the
 * request, then dispatches on the action name to one private method that reads named parameters,
 * checks them with TextUtils.isEmpty, forwards them and sets either success or a parameter error.
 * String parameters are read with an empty-string default, so a missing key and an empty value are
 * treated alike. Only getAbTestType replies with data; every other action replies with a bare
 * success or error.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.UmPao;
import com.jalnoren.umeng.UmengAnalytics;

/**
 * 数据分析相关 route 处理类
 */
public class AnalyticsRouteHandler extends RouteHandler {

    public AnalyticsRouteHandler(String module) {
        super(module);
    }

    @Override
    public void setRequest(RouteRequest request) {
        // Stores the request first so the getStringOrDefault calls in the handlers read this
        // request's parameters; an action matching no case falls through without a response being
        // set here.
        super.setRequest(request);
        switch (request.action) {
            case "aiolosRecordEvent":
                recordAiolosEvent();
                break;
            case "aiolosStartEvent":
                startAiolosEvent();
                break;
            case "aiolosEndEvent":
                endAiolosEvent();
                break;
            case "umengSendEvent":
                sendUmengEvent();
                break;
            case "umengSendEventWithMap":
                sendUmengEventWithMap();
                break;
            case "umengBeginPage":
                beginUmengPage();
                break;
            case "umengEndPage":
                endUmengPage();
                break;
            case "umengOnEventBegin":
                onUmengEventBegin();
                break;
            case "umengOnEventEnd":
                onUmengEventEnd();
                break;
            case "umengEventValue":
                sendUmengEventValue();
                break;
            case "umengEventValueWithMap":
                sendUmengEventValueWithMap();
                break;
            case "umengEventValueWithAge":
                sendUmengEventValueWithAge();
                break;
            case "umengEventValueWithJson":
                sendUmengEventValueWithJson();
                break;
            case "viewActivating":
                reportViewActivating();
                break;
            case "caughtLuaError":
                reportLuaError();
                break;
            case "getAbTestType":
                getAbTestType();
                break;
            case "caughtu3dError":
                reportU3dError();
                break;
            case "cppCrashPath":
                reportCppCrashPath();
                break;
            case "aiolosSetTag":
                setAiolosTag();
                break;
            case "requestAbTest":
                requestAbTest();
                break;
        }
    }

    /**
     * AIOLOS 记录事件
     */
    private void recordAiolosEvent() {
        // var1 to var3 are positional: the branch taken is the longest run of non-empty values
        // starting at var1, so var1="a", var2="", var3="x" calls the one-argument recordEvent and
        // drops var3.
        String funName = getStringOrDefault("var1", "");
        String des = getStringOrDefault("var2", "");
        String id = getStringOrDefault("var3", "");
        if (!TextUtils.isEmpty(funName) && !TextUtils.isEmpty(des) && !TextUtils.isEmpty(id)) {
            AiolosAnalytics.get().recordEvent(funName, des, id);
            setResponse(RouteResult.success());
        } else if (!TextUtils.isEmpty(funName) && !TextUtils.isEmpty(des)) {
            AiolosAnalytics.get().recordEvent(funName, des);
            setResponse(RouteResult.success());
        } else if (!TextUtils.isEmpty(funName)) {
            AiolosAnalytics.get().recordEvent(funName);
            setResponse(RouteResult.success());
        } else {
            // Only an empty var1 is an error; var2 and var3 are optional.
            setResponse(RouteResult.errorParams());
        }
    }

    /**
     * AIOLOS 启动事件
     */
    private void startAiolosEvent() {

        // Same positional cascade as recordAiolosEvent: var1 and var2 set with var3 empty calls
        // the two-argument startEvent.
        String funName = getStringOrDefault("var1", "");
        String des = getStringOrDefault("var2", "");
        String id = getStringOrDefault("var3", "");
        if (!TextUtils.isEmpty(funName) && !TextUtils.isEmpty(des) && !TextUtils.isEmpty(id)) {
            AiolosAnalytics.get().startEvent(funName, des, id);
            setResponse(RouteResult.success());
        } else if (!TextUtils.isEmpty(funName) && !TextUtils.isEmpty(des)) {

            AiolosAnalytics.get().startEvent(funName, des);
            setResponse(RouteResult.success());
        } else if (!TextUtils.isEmpty(funName)) {

            AiolosAnalytics.get().startEvent(funName);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.errorParams());
        }
    }

    /**
     * AIOLOS 停止事件
     */
    private void endAiolosEvent() {

        String funName = getStringOrDefault("var1", "");
        if (TextUtils.isEmpty(funName)) {
            setResponse(RouteResult.errorParams());
            return;
        }

        // Only the event name is passed here, even when startAiolosEvent was given a description
        // and id.
        AiolosAnalytics.get().endEvent(funName);
        setResponse(RouteResult.success());
    }

    /**
     * 友盟事件
     */
    private void sendUmengEvent() {

        String eventId = getStringOrDefault("eventName", "");
        String eventLabel = getStringOrDefault("desc", "");
        if (TextUtils.isEmpty(eventId)) {
            setResponse(RouteResult.errorParams());
            return;
        }

        // An empty desc is not an error; it selects the label-less overload instead.
        if (TextUtils.isEmpty(eventLabel)) {
            UmPao.sendEvent(eventId);
        } else {
            UmPao.sendEvent(eventId, eventLabel);
        }

        setResponse(RouteResult.success());
    }

    /**
     * 友盟事件
     */
    private void sendUmengEventWithMap() {
        String eventId = getStringOrDefault("eventName", "");
        String mapKey = getStringOrDefault("key", "");
        String mapValue = getStringOrDefault("value", "");
        // All three are required; a missing key or value rejects the whole event rather than
        // sending it without the pair.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(mapKey) ||
                TextUtils.isEmpty(mapValue)) {

            setResponse(RouteResult.errorParams());
            return;
        }

        UmPao.sendEventWithMap(eventId, mapKey, mapValue);
        setResponse(RouteResult.success());

    }

    /**
     * 友盟页面统计开始
     */
    private void beginUmengPage() {
        String pageName = getStringOrDefault("pageName", "");
        if (TextUtils.isEmpty(pageName)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        UmPao.beginPage(pageName);
        setResponse(RouteResult.success());
    }

    /**
     * 友盟页面统计结束
     */
    private void endUmengPage() {
        String pageName = getStringOrDefault("pageName", "");
        if (TextUtils.isEmpty(pageName)) {

            setResponse(RouteResult.errorParams());
            return;
        }
        UmPao.endPage(pageName);
        setResponse(RouteResult.success());
    }

    /**
     * 友盟事件计时开始
     */
    private void onUmengEventBegin() {
        // Reads the same three parameters as onUmengEventEnd; that method also passes the
        // application object from App.get() to UmPao, which this begin call does not.
        String eventId = getStringOrDefault("eventName", "");
        String mapKey = getStringOrDefault("key", "");
        String mapValue = getStringOrDefault("value", "");
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(mapKey) ||
                TextUtils.isEmpty(mapValue)) {

            setResponse(RouteResult.errorParams());
            return;
        }

        UmPao.onEventBegin(eventId, mapKey, mapValue);
        setResponse(RouteResult.success());
    }

    /**
     * 友盟事件计时结束
     */
    private void onUmengEventEnd() {
        String eventId = getStringOrDefault("eventName", "");
        String mapKey = getStringOrDefault("key", "");
        String mapValue = getStringOrDefault("value", "");
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(mapKey) ||
                TextUtils.isEmpty(mapValue)) {

            setResponse(RouteResult.errorParams());
            return;
        }

        UmPao.onEventEnd(App.get(), eventId, mapKey, mapValue);
        setResponse(RouteResult.success());
    }

    /**
     * 友盟事件统计
     */
    private void sendUmengEventValue() {
        String id = getStringOrDefault("id", "");
        if (TextUtils.isEmpty(id)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // du is read only after id passes the check; without it the default argument 0 is passed,
        // so an event with no duration still succeeds.
        int du = getIntegerOrDefault("du", 0);
        UmengAnalytics.get().sendEventValue(id, du);
        setResponse(RouteResult.success());
    }

    /**
     * 友盟事件统计,带属性键值对
     */
    private void sendUmengEventValueWithMap() {
        String id = getStringOrDefault("id", "");
        String key = getStringOrDefault("key", "");
        String value = getStringOrDefault("value", "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key) ||
                TextUtils.isEmpty(value)) {

            setResponse(RouteResult.errorParams());
            return;
        }
        int du = getIntegerOrDefault("du", 0);
        UmengAnalytics.get().sendEventValueWithMap(id, key, value, du);
        setResponse(RouteResult.success());

    }

    /**
     * 友盟事件统计
     */
    private void sendUmengEventValueWithAge() {
        String id = getStringOrDefault("id", "");
        // The age is read from the "value" key, not an "age" key, and is passed on as a string.
        String age = getStringOrDefault("value", "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(age)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        int du = getIntegerOrDefault("du", 0);
        UmengAnalytics.get().sendEventValueWithAge(id, age, du);
        setResponse(RouteResult.success());

    }

    /**
     * 友盟事件统计，只接受 json 格式
     */
    private void sendUmengEventValueWithJson() {
        String id = getStringOrDefault("id", "");
        String json = getStringOrDefault("json", "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(json)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        // The json string is passed on unparsed; only its emptiness is checked here.
        UmengAnalytics.get().onEventObject(id, json);
        setResponse(RouteResult.success());
    }

    /**
     * 上报 view 激活情况
     */
    private void reportViewActivating() {
        String screenName = getStringOrDefault("screenName", "");
        String spriteName = getStringOrDefault("spriteName", "");
        // spriteName is optional: with only screenName set, the one-argument viewActivating is
        // used; an empty screenName is rejected even when spriteName is set.
        if (!TextUtils.isEmpty(screenName) && !TextUtils.isEmpty(spriteName)) {
            AiolosAnalytics.get().viewActivating(screenName, spriteName);
            setResponse(RouteResult.success());
        } else if (!TextUtils.isEmpty(screenName)) {
            AiolosAnalytics.get().viewActivating(screenName);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.errorParams());
        }
    }

    /**
     * 发送 LUA 捕获到的异常
     */
    private void reportLuaError() {
        String error = getStringOrDefault("error", "");
        if (!TextUtils.isEmpty(error)) {
            // The error text goes to caughtLuaError, and a separate recordEvent call logs a fixed
            // event id with the label "lua"; reportU3dError uses the same id with "u3d", so the
            // two sources differ only by label.
            AiolosAnalytics.get().caughtLuaError(error);
            // lua 异常上报
            AiolosAnalytics.get().recordEvent("e52c02c2-72f4-46dc-b697-1fa72cbd3445", "lua");
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.errorParams());
        }
    }

    /**
     * 发送 U3D 捕获到的异常
     */
    private void reportU3dError() {
        String error = getStringOrDefault("error", "");
        if (!TextUtils.isEmpty(error)) {
            AiolosAnalytics.get().caughtU3dError(error);
            AiolosAnalytics.get().recordEvent("e52c02c2-72f4-46dc-b697-1fa72cbd3445", "u3d");
            setResponse(RouteResult.success());

        } else {
            setResponse(RouteResult.errorParams());
        }
    }

    /**
     * 获取 ABTest 组别的类型
     */
    private void getAbTestType() {
        String type = getStringOrDefault("testKey", "");
        String strategyId = getStringOrDefault("testVar", "");
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(strategyId)) {
            // Replies with the ABTest result string itself; requestAbTest takes the same testKey
            // and testVar parameters but replies only with success.
            String testType = AiolosAnalytics.get().getABTestResult(type, strategyId);
            respondWithString(testType);
        } else {
            setResponse(RouteResult.errorParams());
        }
    }

    /**
     * 记录 C++ 的 crash 路径
     */
    private void reportCppCrashPath() {
        String screenName = getStringOrDefault("screenName", "");
        String spriteName = getStringOrDefault("spriteName", "");

        // Same optional-spriteName rule as reportViewActivating: screenName alone selects the
        // one-argument cppCrashPath.
        if (!TextUtils.isEmpty(screenName) && !TextUtils.isEmpty(spriteName)) {
            AiolosAnalytics.get().cppCrashPath(screenName, spriteName);
            setResponse(RouteResult.success());
        } else if (!TextUtils.isEmpty(screenName)) {
            AiolosAnalytics.get().cppCrashPath(screenName);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.errorParams());
        }
    }

    /**
     * Aiolos 标记
     */
    private void setAiolosTag() {
        String key = getStringOrDefault("key", "");
        String value = getStringOrDefault("value", "");
        // Both key and value must be non-empty; no path here sends a tag with an empty value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            AiolosAnalytics.get().setTag(key, value);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.errorParams());
        }
    }

    /**
     * AB 测试获取
     */
    private void requestAbTest() {
        String testKey = getStringOrDefault("testKey", "");
        String testVar = getStringOrDefault("testVar", "");
        if (!TextUtils.isEmpty(testKey) && !TextUtils.isEmpty(testVar)) {
            // Unlike getAbTestType, nothing from the call is returned to the caller; only success
            // is set after the request is issued.
            AiolosAnalytics.get().requestABTest(testKey, testVar);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.errorParams());
        }
    }

}
