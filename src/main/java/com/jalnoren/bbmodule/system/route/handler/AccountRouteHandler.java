/*
 * Maps account-related route actions to plugin calls: after the base class stores the request,
 * setRequest picks one private method by action name, which reads its parameters through
 * getString, calls an account, login, pay or logout plugin and sets the response. The two info
 * queries reply with the string the plugin returns rather than a bare success.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.AccountLogoutPao;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.PayPao;

/**
 * 账号相关 route 处理类
 */
public class AccountRouteHandler extends RouteHandler {

    public AccountRouteHandler(String module) {
        super(module);
    }

    @Override
    public void setRequest(RouteRequest request) {
        // Must run before the switch, because the handlers below read their parameters through
        // getString from the stored request.
        super.setRequest(request);
        // An action not listed here matches no case, so this method sets no response for it.
        switch (request.action) {
            case "showLogin":
                showParentLogin();
                break;
            case "showPay":
                showPayDialog();
                break;
            case "getUserInfo":
                replyUserInfo();
                break;
            case "getHeaderInfo":
                replyHeaderInfo();
                break;
            case "showLogout":
                showLogoutDialog();
                break;
        }
    }

    /**
     * 显示退出框
     */
    private void showLogoutDialog() {
        // Neither text is checked, so the dialog is shown with whatever getString returns even
        // when a key is absent.
        AccountLogoutPao.showLogoutDialog(getString("text1"), getString("text2"));
        setResponse(RouteResult.success());
    }

    /**
     * 显示登录
     */
    private void showParentLogin() {
        // 跳转到登录页
        ParentCenterPao.payToLogin("");
        setResponse(RouteResult.success());
    }

    /**
     * 显示支付弹窗
     */
    private void showPayDialog() {
        String payPlansId = getString("payPlansId");
        String payPlansPrice = getString("payPlansPrice");
        String paySuccessTip = getString("paySuccessTip");
        // All three values are required; if any is null or empty, the pay plugin is not called and
        // a parameter error is returned instead.
        if (TextUtils.isEmpty(payPlansId) || TextUtils.isEmpty(payPlansPrice) || TextUtils.isEmpty(paySuccessTip)) {
            setResponse(RouteResult.errorParams());
            return;
        }
        PayPao.toPay(payPlansId,payPlansPrice,paySuccessTip);
        setResponse(RouteResult.success());
    }

    /**
     * 获取用户信息
     */
    private void replyUserInfo() {
        // 获取用户信息
        String user = AccountPao.getUserInfo();
        respondWithString(user);
    }

    /**
     * 获取header
     */
    private void replyHeaderInfo() {
        // 获取header
        String user = AccountPao.getHeaderInfo();
        respondWithString(user);
    }


}
