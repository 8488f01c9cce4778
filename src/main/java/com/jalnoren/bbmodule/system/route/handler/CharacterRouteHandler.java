/*
 * Handles the character module's native routes: setRequest stores the request through the base
 * class, then dispatches on request.method to a handler that reads its parameters from the bound
 * request and sets a success response. A method name outside the two cases leaves the response
 * untouched.
 */
package com.jalnoren.bbmodule.system.route.handler;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.CharacterRestPao;
import com.jalnoren.utils.ApkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 人物模块原生路由
 */
public class CharacterRouteHandler extends RouteHandler {

    public CharacterRouteHandler(String moduleName) {
        super(moduleName);
    }

    @Override
    protected void setRequest(RouteRequest request) {
        super.setRequest(request);
        switch (request.method) {
            case "showCharactersRest":
                showCharactersRest();
                break;
            case "startTrackWith3DLittleGame":
                startTrackWith3DLittleGame();
                break;
        }
    }


    public void showCharactersRest() {
        // An absent "time" gives -1 and absent strings give "". All of them are passed on
        // unchecked, and the response is success whatever showRest does.
        int count = getIntegerOrDefault("time", -1);
        boolean isForceRest = getBooleanOrDefault("forceRest", false);
        String clientInfo = getString("clientInfo");
        String accessToken = getString("accessToken");
        String appId = getString("appId");
        CharacterRestPao.showRest(count, isForceRest, clientInfo, accessToken, appId);
        setResponse(RouteResult.success());
    }

    /**
     * talk2kiki 入口统计
     */
    private void startTrackWith3DLittleGame() {
        // 小游戏是否安装，未安装的话“打开”按钮跳转渠道
        String value;
        boolean isInstalled = ApkUtil.isInstalled("com.sinyee.jalnoren.talk2kiki");
        // The single event parameter is keyed by the package name. Its value records whether the
        // button opens the installed app or jumps to the channel.
        if (isInstalled) {
            value = "打开";
        } else {
            value = "跳转渠道";
        }
        Map<String, String> params = new HashMap<>();
        params.put("com.sinyee.jalnoren.talk2kiki", value);
        AiolosAnalytics.get().startTrack("ZMT017", params);
        setResponse(RouteResult.success());
    }
}
