package com.jalnoren.bbmodule.system.route;

import org.json.JSONObject;

/**
 * 一次路由请求：模块、动作（action 与 method 同名）、参数，以及处理器写入的回复
 */
public class RouteRequest {
    /** 目标模块名 */
    public String module;
    public String action;
    public String method;
    public String type;
    public String requestId;
    /** 调用方平台（"1" 2D 游戏, "2" 3D 游戏, "3" H5, "4" app） */
    public String value;
    public JSONObject params;
    /** 处理器写入的回复；null 表示没有回复 */
    public BBRouteResponse response;

    public void setValue(String value) {
        this.value = value;
    }
}
