/*
 * Static facade whose showLogoutDialog looks up the AccountLogout plugin through BasePao twice,
 * once for the null test and once for the call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IAccountLogout;

/**
 * AccountLogout 插件代理；插件不存在时不做事
 */
public class AccountLogoutPao extends BasePao {

    private static final String PLUGIN_NAME = "AccountLogout";

    private static IAccountLogout plugin() {
        return (IAccountLogout) getPlugin(PLUGIN_NAME);
    }

    public static void showLogoutDialog(String text1, String text2) {
        if (plugin() != null) {
            plugin().showLogoutDialog(text1, text2);
        }
    }
}
