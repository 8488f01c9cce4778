/*
 * Reports interstitial click and close events to AiolosAnalytics, each with its own fixed event id
 * and the same channel value, when InterstitialManager handles a click or a close.
 */
package com.jalnoren.plugin.babybusinterstitial.data

import com.jalnoren.analytics.AiolosAnalytics

object InterstitialAnalytics {

    private const val channel = "jalnoren"

    private const val clickEventId = "967bff41-66ea-4dba-957e-eb9c901b0326"

    private const val closeEventId = "3e4e4525-d76e-493e-a166-6ac02f0ad65c"

    fun recordClick() {
        AiolosAnalytics.get().recordEvent(clickEventId, channel)
    }

    fun recordClose() {
        AiolosAnalytics.get().recordEvent(closeEventId, channel)
    }
}
