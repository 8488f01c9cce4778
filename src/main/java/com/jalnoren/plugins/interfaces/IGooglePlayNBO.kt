/*
 * GooglePlayNBO plugin contract with a single Boolean gate, isAllow.
 */
package com.jalnoren.plugins.interfaces

/**
 * GooglePlayNBO 插件接口
 */
interface IGooglePlayNBO {

    fun isAllow(): Boolean
}
