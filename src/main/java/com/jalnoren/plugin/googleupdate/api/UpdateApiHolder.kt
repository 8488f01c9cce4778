/*
 * Lazily creates one UpdateApi proxy and returns it from either accessor. Whichever accessor runs
 * first decides whether the proxy comes from ApiManager.getStringInstance() or ApiManager.get(),
 * and the other accessor then returns that same proxy.
 */
package com.jalnoren.plugin.googleupdate.api

import com.jalnoren.utils.downloadutils.ApiManager

/**
 * 描述：检测更新 api 类
 */
object UpdateApiHolder {
    //两个获取方法共用同一个缓存实例
    private var apiService: UpdateApi? = null

    fun getStringService(): UpdateApi? {
        if (apiService == null) {
            synchronized(UpdateApiHolder::class.java) {
                // Checked again inside the lock so that two threads which both saw null build only
                // one proxy.
                if (apiService == null) {
                    apiService = ApiManager.getStringInstance()
                            .create(UpdateApi::class.java)
                }
            }
        }
        return apiService
    }

    val service: UpdateApi?
        get() {
            if (apiService == null) {
                synchronized(UpdateApiHolder::class.java) {
                    if (apiService == null) {
                        apiService = ApiManager.get()
                                .create(UpdateApi::class.java)
                    }
                }
            }
            return apiService
        }
}
