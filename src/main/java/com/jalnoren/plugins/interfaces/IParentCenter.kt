/*
 * Parent center plugin contract: payToLogin takes a source tag, and showParentCenter takes no
 * arguments.
 */
package com.jalnoren.plugins.interfaces

/**
 * ParentCenter（家长中心）插件接口
 */
interface IParentCenter {

    fun payToLogin(from: String)

    fun showParentCenter()
}
