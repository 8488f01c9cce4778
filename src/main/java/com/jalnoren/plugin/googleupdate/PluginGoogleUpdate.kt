/*
 * Plugin that starts checking for updates on create; on every resume it first resumes any
 * immediate update, then completes any flexible one.
 */
package com.jalnoren.plugin.googleupdate

import com.jalnoren.base.BasePlugin
import com.jalnoren.plugin.googleupdate.report.InAppUpdater

/**
 * Google Play 应用内更新插件：启动时检查更新；主界面回到前台时继续强制更新、完成灵活更新
 */
class PluginGoogleUpdate : BasePlugin() {

    override fun onCreate() {
        InAppUpdater.initAndCheckUpdates()
    }

    override fun onResume() {
        InAppUpdater.resumeImmediateUpdate()
        InAppUpdater.completeFlexibleUpdate()
    }
}
