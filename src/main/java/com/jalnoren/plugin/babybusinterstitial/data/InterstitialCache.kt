/*
 * Keeps a string map in memory, backed by a key chain file inside InterstitialManager.cacheDir;
 * load must run first, because put does nothing while the map is null.
 */
package com.jalnoren.plugin.babybusinterstitial.data

import android.text.TextUtils
import com.jalnoren.utils.KeyChainUtil

object InterstitialCache {

    private val fileName = InterstitialManager.cacheDir + "data"

    private var data: HashMap<String, String>? = null

    fun load() {
        data = KeyChainUtil.get().readKeyChainFile(fileName)
        if (data == null) {
            data = HashMap()
        }
    }

    fun put(key: String, value: String) {
        data?.let {
            it[key] = value
            KeyChainUtil.get().writeKeyChainFile(fileName, it)
        }
    }

    fun get(key: String): String {
        val read = data?.get(key)
        // A missing or empty value is returned as "0".
        return if (TextUtils.isEmpty(read)) "0" else read!!
    }

    fun remove(key: String) {
        data?.remove(key)
    }
}
