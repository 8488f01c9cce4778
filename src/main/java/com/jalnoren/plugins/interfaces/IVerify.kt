/*
 * Parent verification plugin contract taking a kind, a request code, a place and an orientation.
 */
package com.jalnoren.plugins.interfaces

/**
 * Verify（家长验证）插件接口
 */
interface IVerify {

    fun showVerify(verifyKind: Int, requestCode: Int, verifyPlace: String, orientation: Int)
}
