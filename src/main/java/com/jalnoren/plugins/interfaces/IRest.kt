/*
 * Rest reminder plugin contract with a single no-argument showRest.
 */
package com.jalnoren.plugins.interfaces

/**
 * Rest（休息提醒）插件接口
 */
interface IRest {

    fun showRest()
}
