/*
 * Drives an in-app update through Play: initAndCheckUpdates creates the update manager, asks Play
 * for update info and registers an install-state listener. When Play reports an update,
 * UpdateCheckListener stores it and requests the server's force-update record. ForceUpdateCallback
 * then calls startUpdateFlow whether that request succeeds or fails. startUpdateFlow picks
 * IMMEDIATE when the server forces it and Play allows it, otherwise FLEXIBLE at most once per day,
 * and launches the flow. The chosen updateType is shared state: UpdateReporter reads it, and
 * resumeImmediateUpdate and completeFlexibleUpdate act only when it matches their type.
 */
package com.jalnoren.plugin.googleupdate.report

import android.content.IntentSender
import com.jalnoren.app.App
import com.jalnoren.bean.BaseNetBean
import com.jalnoren.plugin.googleupdate.api.UpdateApiHolder
import com.jalnoren.plugin.googleupdate.bean.UpdateDataBean
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.downloadutils.BBCallback
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import retrofit2.Call
import retrofit2.Response

object InAppUpdater {

    /**
     * Set only when Play reports UPDATE_AVAILABLE; startUpdateFlow does nothing while it is null.
     */
    private var updateInfo: AppUpdateInfo? = null
    /**
     * First record from the server response; it stays null if the request fails or returns no
     * records, which rules out the IMMEDIATE path.
     */
    private var updateData: UpdateDataBean? = null
    private lateinit var appUpdateManager: AppUpdateManager
    private lateinit var installStateListener: InstallStateUpdatedListener
    /**
     * Last install status passed to UpdateReporter, kept so that repeated callbacks with the same
     * status are reported once.
     */
    private var installStatus: Int = 0
    private const val UPDATE_TYPE_NONE = -1 //表示不需要更新
    /**
     * Read by UpdateReporter for its labels, and checked by resumeImmediateUpdate and
     * completeFlexibleUpdate before they touch appUpdateManager.
     */
    private var updateType = UPDATE_TYPE_NONE //不需要更新
    /**
     * Goes into the analytics version tag; it stays 0 until a check finds an update.
     */
    private var availableVersionCode = 0

    private val SHOW_TIME_KEY = "plugin_google_update_show_time"

    /**
     * With no active network this returns before appUpdateManager is created, so no other method
     * may reach the manager until a later call gets past this check.
     */
    fun initAndCheckUpdates() {
        if (!NetUtil.isNetActive()) {
            return
        }
        //先初始化
        appUpdateManager = AppUpdateManagerFactory.create(App.get())

        // The check is asynchronous, so the flow continues in UpdateCheckListener once Play
        // answers; a failed check adds no further step.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(UpdateCheckListener)

        installStateListener = InstallStateListener
        appUpdateManager.registerListener(installStateListener)
    }

    @Throws(IntentSender.SendIntentException::class)
    fun startUpdateFlow() {
        if (updateInfo == null) {
            LogUtil.i("PluginGoogleUpdate", "data is empty" + (updateData == null) + " " + (updateInfo == null))
            return
        }
        // Becomes 1 only when the server record marks the update as both available and forced.
        var forceResult = 0
        updateData?.let {
            if (it.isUpdate && it.isForce) {
                forceResult = 1
            }
        }
        val allowForce = updateInfo?.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ?: false
        val allowFlexible = updateInfo?.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ?: false
        updateType = if (forceResult == 1 && allowForce) {  //强制更新需要回前台重新触发
            AppUpdateType.IMMEDIATE
        } else if (shouldShowToday() && allowFlexible) {  //一天显示一次
            // Only the FLEXIBLE branch uses up the daily slot; a forced update neither checks nor
            // marks it.
            markShownToday()
            AppUpdateType.FLEXIBLE
        } else {
            UPDATE_TYPE_NONE
        }
        LogUtil.i("PluginGoogleUpdate", "current update type is $updateType")
        //不需要更新
        if (updateType == UPDATE_TYPE_NONE) {
            return
        }
        // updateType is assigned before this call because the report takes its label from it.
        UpdateReporter.reportDefault()
        appUpdateManager.startUpdateFlowForResult(updateInfo!!, updateType, App.get().mainActivity, 9008)
    }


    /**
     * Example: if the stored day is 11574 and the current day is still 11574, this is false and no
     * flexible prompt is shown; the default of 0 lets the first prompt through.
     */
    private fun shouldShowToday(): Boolean {
        //获取上次显示的日期（天数）
        val lastShown = SpUtil.getLong(SHOW_TIME_KEY, 0)
        return getCurrentDay() != lastShown
    }

    private fun markShownToday() {
        //标记为今天
        SpUtil.putLong(SHOW_TIME_KEY, getCurrentDay())
    }

    private fun getCurrentDay(): Long {
        // Milliseconds divided by 86,400,000 give whole days since the epoch (UTC), e.g.
        // 1,000,000,000,000 ms gives day 11574, so the day changes at UTC midnight, not at local
        // midnight.
        return System.currentTimeMillis() / 1000 / 60 / 60 / 24
    }

    /**
     * Asks Play again and reopens the immediate flow only while Play reports that an update
     * started by the app is still in progress.
     */
    fun resumeImmediateUpdate() {
        if (updateType != AppUpdateType.IMMEDIATE) {
            return
        }
        appUpdateManager.appUpdateInfo.addOnSuccessListener(ResumeImmediateListener)
    }

    /**
     * Installs only if the new download has already finished; otherwise the listener does nothing.
     */
    fun completeFlexibleUpdate() {
        if (updateType != AppUpdateType.FLEXIBLE) {
            return
        }
        appUpdateManager.appUpdateInfo.addOnSuccessListener(CompleteFlexibleListener)
    }

    private fun requestUpdateData() {
        if (!NetUtil.isNetActive()) {
            return
        }
        val url = "${UrlUtil.getURL4JalnorenManager()}api.php/v4/get_force_update"
        val packageName = App.get().packageName
        val versionCode = App.get().versionCode.toString()
        val channel = App.get().channel
        // If the service is null nothing is enqueued, so the callback never runs and
        // startUpdateFlow is not called.
        UpdateApiHolder.service?.checkUpdate(
            url = url,
            type = "3",
            pkg = packageName,
            vn = versionCode,
            chn = channel
        )?.enqueue(ForceUpdateCallback())
    }

    fun getUpdateType() = updateType

    fun getAvailableVersionCode() = availableVersionCode

    /**
     * Replaces the value that UpdateReporter and the resume/complete guards read.
     */
    fun setUpdateType(type: Int) {
        updateType = type
    }

    fun setAvailableVersionCode(vc: Int) {
        availableVersionCode = vc
    }

    /**
     * 更新检测的监听
     */
    private object UpdateCheckListener : OnSuccessListener<AppUpdateInfo> {

        override fun onSuccess(result: AppUpdateInfo) {
            handleCheckResult(result)
        }

        private fun handleCheckResult(
            result: AppUpdateInfo
        ) {
            val updateAvailable = result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            LogUtil.i("PluginGoogleUpdate", "updateAvailability:$updateAvailable")
            if (updateAvailable) {
                // Stored before the server request so that startUpdateFlow has it when the
                // callback fires.
                updateInfo = result
                //记录可更新的版本号
                setAvailableVersionCode(result.availableVersionCode())
                // If Play allows neither type, the server is not asked and startUpdateFlow is
                // never reached on this path.
                if (result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) || result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    //任一更新方式可用就请求更新数据
                    requestUpdateData()
                } else {
                    LogUtil.i("PluginGoogleUpdate", "sdk don`t allow update")
                }
            } else if (result.installStatus() == InstallStatus.DOWNLOADED) {
                // This handles a download that finished earlier while Play reports no new update
                // as available. Play installs it.
                LogUtil.e("PluginGoogleUpdate", "DOWNLOADED")
                //已下载完成，安装更新
                appUpdateManager.completeUpdate()
            }
        }
    }

    //安装状态变化时上报
    private object InstallStateListener : InstallStateUpdatedListener {

        override fun onStateUpdate(state: InstallState) {
            handleInstallState(state)
        }

        private fun handleInstallState(
            state: InstallState
        ) {
            // Example: a run of DOWNLOADING progress callbacks produces one DOWNLOADING report,
            // and a new report follows only when the status changes.
            if (installStatus == state.installStatus()) {
                return
            }
            installStatus = state.installStatus()
            UpdateReporter.reportStatus(installStatus)
        }
    }

    private object CompleteFlexibleListener : OnSuccessListener<AppUpdateInfo> {

        override fun onSuccess(result: AppUpdateInfo) {
            handleDownloaded(result)
        }


        private fun handleDownloaded(
            result: AppUpdateInfo
        ) {
            // 如果已下载完成，安装更新
            if (result.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate()
            }
        }
    }

    private class ForceUpdateCallback : BBCallback<BaseNetBean<UpdateDataBean>>() {

        override fun onSuccess(call: Call<BaseNetBean<UpdateDataBean>>?, response: Response<BaseNetBean<UpdateDataBean>>?) {
            val body = response?.body()
            // A failed or empty body keeps updateData unchanged, and the flow still starts below
            // with whatever it holds.
            if (body?.isSuccess() == true) {
                //成功
                body.getData()?.let {
                    if (it.isNotEmpty()) {
                        LogUtil.i("PluginGoogleUpdate", "request data success")
                        // Only the first record in the returned collection is used.
                        updateData = it.elementAt(0)
                    }
                }
            }
            startUpdateFlow()
        }

        override fun onFail(msg: String?) {
            LogUtil.i("PluginGoogleUpdate", msg)
            // A failed request still starts the flow, which then takes the flexible path if Play
            // and the daily limit allow it.
            startUpdateFlow()
        }
    }

    //强制更新进行中时重新打开更新界面
    private object ResumeImmediateListener : OnSuccessListener<AppUpdateInfo> {

        override fun onSuccess(result: AppUpdateInfo) {
            handleResume(result)
        }

        private fun handleResume(result: AppUpdateInfo) {
            if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, App.get().mainActivity, 9008)
            }
        }
    }
}
