/*
 * Passes game center requests to the plugin named by pluginName, fetched fresh through BasePao on
 * each call so no plugin reference is kept. When that lookup yields null, calls do nothing or
 * return null, and isLogin reports false.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.plugins.interfaces.IGameCenter

/**
 * 负责与IGameCenter交互，显示gamecenter
 * 不涉及界面操作
 */
object GameCenterPao {

    /**
     * Every method reads this name at call time, so the lookup always uses its current value.
     */
    private var pluginName: String = "GameCenterForLY"

    /**
     * 跳转到商品详情页,支持游戏跳转和商品跳转
     *
     * @param goods 跳转的内容id，游戏或商品id
     */
    fun launch(goods: String) {
        val gameCenter = BasePao.getPlugin(pluginName) as IGameCenter?
        gameCenter?.launch(goods)
    }

    /**
     * 获取商品信息
     */
    fun getGoodsData(): String? {
        val gameCenter = BasePao.getPlugin(pluginName) as IGameCenter?
        return gameCenter?.getGoodsList()
    }

    /**
     * post 商品列表
     */
    fun postGoodsList() {
        val gameCenter = BasePao.getPlugin(pluginName) as IGameCenter?
        gameCenter?.postGoodsList()
    }

    /**
     * 获取当前平台的 id
     */
    fun getPlatformID(): String? {
        val gameCenter = BasePao.getPlugin(pluginName) as IGameCenter?
        return gameCenter?.getPlatformID()
    }

    fun checkPay(goodsId: String) {
        val gameCenter = BasePao.getPlugin(pluginName) as IGameCenter?
        gameCenter?.checkPay(goodsId)
    }

    fun isLogin(): Boolean {
        val gameCenter = BasePao.getPlugin(pluginName) as IGameCenter?
        return gameCenter?.isLogin() ?: false
    }

}
