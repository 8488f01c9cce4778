/*
 * Server update settings held in two mutable flags, both false until set.
 */
package com.jalnoren.plugin.googleupdate.bean

/**
 * 描述：服务器的更新设置 isUpdate：有更新 isForce：强制更新
 */
class UpdateDataBean {
    var isUpdate = false
    var isForce = false
}
