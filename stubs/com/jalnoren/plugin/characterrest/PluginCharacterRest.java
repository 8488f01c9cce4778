// Stand-in: the "CharacterRest" plugin (the rest reminder told by a character), which this repo does
// not hold. A request says so in the log.
package com.jalnoren.plugin.characterrest;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.ICharacterRest;

public class PluginCharacterRest extends BasePlugin implements ICharacterRest {

    @Override
    public void showRest(int time, boolean forceRest, String clientInfo, String accessToken, String appId) {
        Log.i("CharacterRest", "rest after " + time + (forceRest ? " (forced)" : "") + " for " + appId);
    }
}
