/*
 * Static facade that looks up the CharacterRest plugin once for a null test and again for the
 * call. It hands showRest all five arguments unchanged.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.ICharacterRest;

/**
 * CharacterRest 插件代理；插件不存在时不做事
 */
public class CharacterRestPao extends BasePao {

    private static final String PLUGIN_NAME = "CharacterRest";

    private static ICharacterRest plugin() {
        return (ICharacterRest) getPlugin(PLUGIN_NAME);
    }

    public static void showRest(int time, boolean forceRest, String clientInfo, String accessToken, String appId) {
        if (plugin() != null) {
            plugin().showRest(time, forceRest, clientInfo, accessToken, appId);
        }
    }
}
