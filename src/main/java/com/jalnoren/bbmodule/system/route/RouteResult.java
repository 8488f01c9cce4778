/*
 * Builds the standard JSON replies that route handlers return. Every public method delegates to
 * result, which writes a code and a message into a JSON object and wraps its text in a
 * BBRouteResponse. The codes are 0 for success, 1 for failure and 2 for exception. All five
 * parameter-error variants share code 3 and differ only in msg.
 */
package com.jalnoren.bbmodule.system.route;

import org.json.JSONObject;

/**
 * 通用结果回复：{"code":..., "msg":"<结果名>"}；参数类错误的 code 都是 3
 */
public final class RouteResult {

    /**
     * Has only static methods, so it is never instantiated.
     */
    private RouteResult() {
    }

    public static BBRouteResponse success() {
        return result(0, "success");
    }

    public static BBRouteResponse failure() {
        return result(1, "failure");
    }

    public static BBRouteResponse exception() {
        return result(2, "exception");
    }

    public static BBRouteResponse illegalParams() {
        return result(3, "illegalParams");
    }

    public static BBRouteResponse paramError() {
        return result(3, "paramError");
    }

    public static BBRouteResponse invalidParams() {
        return result(3, "invalidParams");
    }

    public static BBRouteResponse errorParams() {
        return result(3, "errorParams");
    }

    public static BBRouteResponse missingParams() {
        return result(3, "missingParams");
    }

    private static BBRouteResponse result(int code, String msg) {
        JSONObject json = new JSONObject();
        // Any exception from put is swallowed, so a BBRouteResponse is still returned, possibly
        // with fewer fields.
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (Exception ignored) {
        }
        return new BBRouteResponse(json.toString());
    }
}
