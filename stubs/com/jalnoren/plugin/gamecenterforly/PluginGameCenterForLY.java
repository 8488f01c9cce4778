// Stand-in: the "GameCenterForLY" store and sign-in plugin, which this repo does not hold.
// Not logged in and no goods; launch and checkPay only say so in the log.
package com.jalnoren.plugin.gamecenterforly;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IGameCenter;
import com.jalnoren.utils.LogUtil;

public class PluginGameCenterForLY extends BasePlugin implements IGameCenter {

    private static final String TAG = "GameCenterForLY";

    @Override
    public void launch(String goods) {
        LogUtil.i(TAG, "launch " + goods + ": not logged in, no store here");
    }

    @Override
    public String getGoodsList() {
        return "[]";
    }

    @Override
    public void postGoodsList() {
        LogUtil.i(TAG, "postGoodsList: no goods");
    }

    @Override
    public String getPlatformID() {
        return "";
    }

    @Override
    public void checkPay(String goodsId) {
        LogUtil.i(TAG, "checkPay " + goodsId + ": not paid");
    }

    @Override
    public boolean isLogin() {
        return false;
    }
}
