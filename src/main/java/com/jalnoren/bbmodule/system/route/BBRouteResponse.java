/*
 * Immutable holder for the reply text a route handler produces.
 */
package com.jalnoren.bbmodule.system.route;

/**
 * 路由回复：JSON 文本（或原样返回的文本）
 */
public class BBRouteResponse {

    public final String data;

    public BBRouteResponse(String data) {
        this.data = data;
    }
}
