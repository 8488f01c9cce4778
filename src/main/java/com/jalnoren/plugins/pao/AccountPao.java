/*
 * Static facade over the Account plugin. Each method calls plugin(), which looks the object up by
 * name through BasePao and casts it to IAccount. It then tests the result for null before
 * forwarding the call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IAccount;

/**
 * Account 插件代理；插件不存在时视为未付费、未登录（信息为 ""）
 */
public class AccountPao extends BasePao {

    private static final String PLUGIN_NAME = "Account";

    /**
     * The object found under this name must implement IAccount, or the cast throws
     * ClassCastException; null passes through the cast.
     */
    private static IAccount plugin() {
        return (IAccount) getPlugin(PLUGIN_NAME);
    }

    public static boolean isPaid() {
        return plugin() == null ? false : plugin().isPaid();
    }

    public static String getUserInfo() {
        return plugin() == null ? "" : plugin().getUserInfo();
    }

    public static String getHeaderInfo() {
        return plugin() == null ? "" : plugin().getHeaderInfo();
    }

    public static void showWebPrivacyAgreementActivity() {
        if (plugin() != null) {
            plugin().showWebPrivacyAgreementActivity();
        }
    }

    public static void showUserAgreementActivity() {
        if (plugin() != null) {
            plugin().showUserAgreementActivity();
        }
    }

    public static void showWebUserAgreementActivity() {
        if (plugin() != null) {
            plugin().showWebUserAgreementActivity();
        }
    }
}
