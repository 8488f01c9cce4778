/*
 * Records update analytics events, each carrying an update-type label and a version tag read from
 * InAppUpdater's shared state. Every report returns without recording while the update type is
 * neither FLEXIBLE nor IMMEDIATE, so nothing is sent before startUpdateFlow has chosen a type.
 */
package com.jalnoren.plugin.googleupdate.report

import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus

/**
 * 更新埋点
 *
 */
object UpdateReporter {

    /**
     * Event IDs are passed through unchanged to the analytics recorder; reportStatus chooses among
     * them by install status.
     */
    private val eventUpdateShown = "d946deee-04da-457a-b7e9-00e9a2d2ca5c" //弹窗显示(包括强制和非强制)
    private val eventImmediateShown = "dbf2bd44-f7dc-4cae-b832-c8c42f092306" //用户在强制更新界面显示
    private val eventFlexibleShown = "3fa770d4-80a1-474e-a668-9d9154156426"//用户在非强制及其它更新界面显示
    private val eventDownloading = "5b8fdd84-36a2-4d85-96ac-65618fc424de"//状态等于2显示
    private val eventInstalling = "5daee2ca-1291-4b93-add4-b411df614e49"//状态等于3显示
    private val eventInstalled = "3ad7c1fa-9364-49e6-8992-c96b29e58fd5"//状态等于4显示
    private val eventDownloaded = "f48abbba-c004-429c-9144-226f92b8daa3"//状态等于11显示

    /**
     * 上报默认
     */
    fun reportDefault() {
        // The only caller is startUpdateFlow, after it has set updateType, so the label matches
        // the flow about to open.
        val value = describeUpdateType(InAppUpdater.getUpdateType())
        if (TextUtils.isEmpty(value)) {
            return
        }
        //当前版本号_可更新版本号
        val tag = buildVersionTag(InAppUpdater.getAvailableVersionCode())
        AiolosAnalytics.get().recordEvent(eventUpdateShown, value, tag)
    }

    /**
     * 上报显示强制的
     */
    fun reportImmediate() {
        val value = describeUpdateType(InAppUpdater.getUpdateType())
        if (TextUtils.isEmpty(value)) {
            return
        }
        //当前版本号_可更新版本号
        val tag = buildVersionTag(InAppUpdater.getAvailableVersionCode())
        AiolosAnalytics.get().recordEvent(eventImmediateShown, value, tag)
    }

    /**
     * 上报显示非强制的
     */
    fun reportFlexible() {
        val value = describeUpdateType(InAppUpdater.getUpdateType())
        if (TextUtils.isEmpty(value)) {
            return
        }
        //当前版本号_可更新版本号
        val tag = buildVersionTag(InAppUpdater.getAvailableVersionCode())
        AiolosAnalytics.get().recordEvent(eventFlexibleShown, value, tag)
    }

    /**
     * 根据安装状态上报
     */
    fun reportStatus(state: Int) {
        val value = describeUpdateType(InAppUpdater.getUpdateType())
        if (TextUtils.isEmpty(value)) {
            return
        }
        // Maps install statuses to event IDs; any status not listed, such as pending or failed,
        // yields an empty ID and no event.
        val event = when (state) {
            InstallStatus.CANCELED -> {
                eventImmediateShown
            }
            InstallStatus.DOWNLOADED -> {
                eventDownloaded
            }
            InstallStatus.DOWNLOADING -> {
                eventDownloading
            }
            InstallStatus.INSTALLING -> {
                eventInstalling
            }
            InstallStatus.INSTALLED -> {
                eventInstalled
            }
            else -> {
                ""
            }
        }
        if (TextUtils.isEmpty(event)) {
            return
        }
        //当前版本号_可更新版本号
        val tag = buildVersionTag(InAppUpdater.getAvailableVersionCode())
        AiolosAnalytics.get().recordEvent(event, value, tag)
    }

    /**
     * Joins the installed version code and the available one, e.g. 120 and 125 give "120_125"; the
     * second part is 0 until a check finds an update.
     */
    private fun buildVersionTag(availableVersionCode: Int): String {
        return "${App.get().versionCode}_${availableVersionCode}"
    }

    /**
     * Returns a label for FLEXIBLE or IMMEDIATE and an empty string for anything else, including
     * InAppUpdater's -1 no-update value, which callers take as the signal to skip reporting.
     */
    private fun describeUpdateType(updateType: Int): String {
        return when (updateType) {
            AppUpdateType.FLEXIBLE -> {
                "灵活升级"
            }
            AppUpdateType.IMMEDIATE -> {
                "强制升级"
            }
            else -> {
                ""
            }
        }
    }

}
