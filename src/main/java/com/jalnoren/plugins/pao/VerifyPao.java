/*
 * Forwards the parental-verification request to the plugin registered under "Verify", looked up by
 * name on every call; when the lookup gives null, the request is dropped without notice.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IVerify;

/**
 * Verify（家长验证）插件代理；插件不存在时不做事
 */
public class VerifyPao extends BasePao {

    /**
     * Lookup key, which must match the name the plugin is registered under.
     */
    private static final String PLUGIN_NAME = "Verify";

    public static void showVerify(int verifyKind, int requestCode, String verifyPlace, int orientation) {
        IVerify plugin = (IVerify) getPlugin(PLUGIN_NAME);
        if (plugin != null) {
            plugin.showVerify(verifyKind, requestCode, verifyPlace, orientation);
        }
    }
}
