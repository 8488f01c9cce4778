package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IAccount;

/**
 * Account 插件代理；插件不存在时视为未付费
 */
public class AccountPao extends BasePao {

    private static final String PLUGIN_NAME = "Account";

    private static IAccount plugin() {
        return (IAccount) getPlugin(PLUGIN_NAME);
    }

    public static boolean isPaid() {
        return plugin() != null && plugin().isPaid();
    }
}
