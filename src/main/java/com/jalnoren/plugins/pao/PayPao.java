package com.jalnoren.plugins.pao;

/**
 * Pay（支付）插件代理
 */
public class PayPao extends BasePao {

    private static final String PLUGIN_NAME = "Pay";

    public static boolean hasPayPlugin() {
        return getPlugin(PLUGIN_NAME) != null;
    }
}
