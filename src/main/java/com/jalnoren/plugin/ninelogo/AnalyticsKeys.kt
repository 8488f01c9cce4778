/*
 * Fixed analytics event ids for the nine-icon screen, exposed as functions that return constant
 * strings.
 */
package com.jalnoren.plugin.ninelogo

/**
 * 首屏九图标的统计事件 id
 */
object AnalyticsKeys {
    fun clickEventId() = "nine_logo_click"

    fun trackEventId() = "nine_logo_track"

    object Event {
        fun itemShow() = "nine_logo_item_show"

        fun enterGame() = "nine_logo_enter_game"
    }
}
