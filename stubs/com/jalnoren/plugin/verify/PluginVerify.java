// Stand-in: the "Verify" plugin (the parent check before a paid or outside action), which this repo
// does not hold. A request says so in the log; no check is shown and nothing passes it.
package com.jalnoren.plugin.verify;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IVerify;

public class PluginVerify extends BasePlugin implements IVerify {

    @Override
    public void showVerify(int verifyKind, int requestCode, String verifyPlace, int orientation) {
        Log.i("Verify", "parent check " + verifyKind + "/" + requestCode + " for \"" + verifyPlace + "\"");
    }
}
