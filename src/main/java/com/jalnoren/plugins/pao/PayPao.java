/*
 * Static facade over the Pay plugin. hasPayPlugin only tests the lookup for null and does not
 * cast, so it returns true for any object found under the name. toPay casts to IPay and forwards.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IPay;

/**
 * Pay（支付）插件代理；插件不存在时不做事
 */
public class PayPao extends BasePao {

    private static final String PLUGIN_NAME = "Pay";

    public static boolean hasPayPlugin() {
        return getPlugin(PLUGIN_NAME) != null;
    }

    public static void toPay(String payPlansId, String payPlansPrice, String paySuccessTip) {
        IPay plugin = (IPay) getPlugin(PLUGIN_NAME);
        if (plugin != null) {
            plugin.toPay(payPlansId, payPlansPrice, paySuccessTip);
        }
    }
}
