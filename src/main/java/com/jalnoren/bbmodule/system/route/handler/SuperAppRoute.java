/*
 * Dispatches RouteRequests for eight super-app actions, each a thin wrapper around ApkUtil, SpUtil
 * or SuperAppPao. The getter actions answer with the string they fetch through respondWithString.
 * The other actions check their required parameters, answer param-error when one is empty, and
 * otherwise delegate and answer success. One piece of state is shared across calls: the launch
 * parameters stored in SpUtil under ApkUtil.LAUNCH_APP_PARAMS, which getLaunchAppParams reads and
 * then clears. Unrecognized actions fall into the empty default, and this switch sets no response
 * for them.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.pao.SuperAppPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.SpUtil;

public class SuperAppRoute extends RouteHandler {

    public SuperAppRoute(String module) {
        super(module);
    }

    @Override
    public void setRequest(RouteRequest request) {
        super.setRequest(request);
        switch (request.action) {
            case "launchAppWithParams":
                launchSuperApp();
                break;
            case "getLaunchAppParams":
                getLaunchAppParams();
                break;
            case "saveChildPackageData":
                saveChildPackageData();
                break;
            case "getSuperAppDatas":
                getSuperAppDatas();
                break;
            case "getSuperAppGroupData":
                getSuperAppGroupData();
                break;
            case "setSuperAppGroupData":
                setSuperAppGroupData();
                break;
            case "getDefaultSuperAppData":
                getDefaultSuperAppData();
                break;
            case "downloadSuperApp":
                downloadSuperApp();
                break;
            default:
        }
    }

    /**
     * 启动超级应用
     */
    private void launchSuperApp() {
        String appKey = getString("appKey");
        String params = getString("params");
        // params is optional and passed through as read; only an empty or null appKey is rejected.
        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.paramError());
            return;
        }
        ApkUtil.launchSuperAppWithParams(appKey, params);
        setResponse(RouteResult.success());
    }

    /**
     * 获取启动超级应用的参数
     */
    private void getLaunchAppParams() {
        // The stored value is read and then overwritten with an empty string, so it is handed out
        // once: if the store holds some text, the first call returns that text and a second call
        // returns an empty string until something stores a value again.
        String launchAppParams = SpUtil.getString(ApkUtil.LAUNCH_APP_PARAMS, "");
        SpUtil.putString(ApkUtil.LAUNCH_APP_PARAMS, "");
        respondWithString(launchAppParams);
    }

    /**
     * 保存子游戏数据
     */
    private void saveChildPackageData() {
        String appKey = getString("appKey");
        String params = getString("params");

        // Unlike launchSuperApp, both appKey and params are required here.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(params)) {
            setResponse(RouteResult.paramError());
            return;
        }

        SuperAppPao.saveChildPackageData(appKey, params);
        setResponse(RouteResult.success());
    }

    /**
     * 获取超级应用数据
     */
    public void getSuperAppDatas() {
        // This getter and the three after it are public but answer through the same response path,
        // returning whatever string SuperAppPao gives without checking it.
        String superAppDatas = SuperAppPao.getSuperAppDatas();
        respondWithString(superAppDatas);
    }

    /**
     * 获取超级应用组数据
     */
    public void getSuperAppGroupData() {
        String superAppGroupData = SuperAppPao.getSuperAppGroupData();
        respondWithString(superAppGroupData);
    }

    /**
     * 设置超级应用组数据
     */
    public void setSuperAppGroupData() {
        // data is not checked, so a null or empty value is passed to SuperAppPao and the call
        // still answers success.
        String data = getString("data");
        SuperAppPao.setSuperAppGroupData(data);
        setResponse(RouteResult.success());
    }

    /**
     * 获取默认超级应用数据
     */
    public void getDefaultSuperAppData() {
        String defaultSuperAppData = SuperAppPao.getDefaultSuperAppData();
        respondWithString(defaultSuperAppData);
    }

    /**
     * downloadSuperApp
     */
    private void downloadSuperApp() {
        String appKey = getString("appKey");
        String params = getString("params");
        String position = getString("position");

        if (TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.paramError());
            return;
        }

        // params is stored as superAppJumpParams and position as type; both may be null, because
        // only appKey is validated above.
        OpenAppBean openAppBean = new OpenAppBean();
        openAppBean.appKey = appKey;
        openAppBean.superAppJumpParams = params;
        openAppBean.type = position;
        SuperAppPao.downloadSuperApp(openAppBean);
        setResponse(RouteResult.success());
    }

}
