/*
 * Dispatches a RouteRequest to the handlers registered for its module name. The static MODULES
 * table maps each module to an ordered list of factories. route looks up that list, builds a new
 * handler from each factory with the module name, and lets it bindRequest the request. The first
 * handler that leaves request.response non-null wins, so list order is priority. Only "system" has
 * two handlers, and SystemRouteHandler is tried before SystemRoute.
 */
package com.jalnoren.bbmodule.system.route;

import com.jalnoren.bbmodule.system.route.handler.AccountRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.AnalyticsRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.AppRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.CharacterRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.DownloadHandler;
import com.jalnoren.bbmodule.system.route.handler.FileHandler;
import com.jalnoren.bbmodule.system.route.handler.MediaHandler;
import com.jalnoren.bbmodule.system.route.handler.MusicAlbumHandler;
import com.jalnoren.bbmodule.system.route.handler.OpenRoute;
import com.jalnoren.bbmodule.system.route.handler.PluginRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.RouteHandler;
import com.jalnoren.bbmodule.system.route.handler.SuperAppRoute;
import com.jalnoren.bbmodule.system.route.handler.SystemRoute;
import com.jalnoren.bbmodule.system.route.handler.SystemRouteHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路由器：模块名 -> 处理器；每个请求新建处理器，由第一个给出回复的处理器作答
 */
public class Router {

    /**
     * Matches handler constructors that take the module name, so ClassName::new fits each entry.
     */
    interface Factory {
        RouteHandler create(String module);
    }

    /**
     * Filled once in the static block and only read afterwards; get returns null for an unknown
     * key.
     */
    private static final Map<String, List<Factory>> MODULES = new HashMap<>();

    static {
        MODULES.put("system", Arrays.<Factory>asList(SystemRouteHandler::new, SystemRoute::new));
        MODULES.put("media", Collections.<Factory>singletonList(MediaHandler::new));
        MODULES.put("file", Collections.<Factory>singletonList(FileHandler::new));
        MODULES.put("download", Collections.<Factory>singletonList(DownloadHandler::new));
        MODULES.put("app", Collections.<Factory>singletonList(AppRouteHandler::new));
        MODULES.put("open", Collections.<Factory>singletonList(OpenRoute::new));
        MODULES.put("superApp", Collections.<Factory>singletonList(SuperAppRoute::new));
        MODULES.put("analytics", Collections.<Factory>singletonList(AnalyticsRouteHandler::new));
        MODULES.put("account", Collections.<Factory>singletonList(AccountRouteHandler::new));
        MODULES.put("character", Collections.<Factory>singletonList(CharacterRouteHandler::new));
        MODULES.put("musicAlbum", Collections.<Factory>singletonList(MusicAlbumHandler::new));
        MODULES.put("plugin", Collections.<Factory>singletonList(PluginRouteHandler::new));
    }

    /**
     * @return 处理器的回复；模块或动作未知时为 null
     */
    public static BBRouteResponse route(RouteRequest request) {
        List<Factory> factories = MODULES.get(request.module);
        // An unknown or null module falls back to an empty list, so the loop is skipped and null
        // is returned.
        for (Factory factory : factories == null ? Collections.<Factory>emptyList() : factories) {
            factory.create(request.module).bindRequest(request);
            // Handlers answer by writing request.response. If a response is already set before
            // route is called, the loop returns right after the first handler runs.
            if (request.response != null) {
                return request.response;
            }
        }
        return null;
    }
}
