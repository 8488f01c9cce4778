// Stand-in: the "HotFix" plugin (game patches from the hot-fix service), which this repo does not
// hold. There is no hot-fix service here: a request finds no patch, so the patch path stays "".
package com.jalnoren.plugin.hotfix;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IHotFix;
import com.jalnoren.utils.LogUtil;

public class PluginHotFix extends BasePlugin implements IHotFix {

    private String patchPath = "";

    @Override
    public void startRequestServiceHotFixInfo() {
        LogUtil.i("HotFix", "hot-fix info requested: no patch");
    }

    @Override
    public String getGamePatchPath() {
        return patchPath;
    }
}
