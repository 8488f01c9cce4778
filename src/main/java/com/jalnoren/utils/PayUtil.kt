package com.jalnoren.utils

/**
 * 付费去广告
 */
object PayUtil {

    /**
     * 付费去广告开关（pay4ad_state2）打开
     */
    fun isPayOpen(): Boolean = "1" == SpUtil.getString("pay4ad_state2", "0")
}
