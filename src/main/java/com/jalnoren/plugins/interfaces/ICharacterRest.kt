/*
 * Rest-reminder plugin contract with one showRest call that takes a time, a force flag and client
 * details.
 */
package com.jalnoren.plugins.interfaces

/**
 * CharacterRest（人物休息提醒）插件接口
 */
interface ICharacterRest {

    fun showRest(time: Int, forceRest: Boolean, clientInfo: String, accessToken: String, appId: String)
}
