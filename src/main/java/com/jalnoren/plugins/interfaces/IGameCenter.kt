/*
 * Game center plugin contract covering launch, goods lists, a platform id, payment checks and
 * login state.
 */
package com.jalnoren.plugins.interfaces

/**
 * GameCenterForLY 插件接口
 */
interface IGameCenter {

    fun launch(goods: String)

    fun getGoodsList(): String?

    fun postGoodsList()

    fun getPlatformID(): String?

    fun checkPay(goodsId: String)

    fun isLogin(): Boolean
}
