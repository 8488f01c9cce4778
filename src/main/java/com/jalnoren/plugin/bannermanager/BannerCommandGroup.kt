/*
 * Builds a debug command group with two buttons that add and remove a banner through shared
 * listener instances.
 */
package com.jalnoren.plugin.bannermanager

import com.jalnoren.debug.CommandGroup
import com.jalnoren.debug.command.ButtonCommand

class BannerCommandGroup : CommandGroup() {

    override fun initData() {
        addCommand(ButtonCommand("添加Banner", AddBannerClickListener.instance))
        addCommand(ButtonCommand("移除Banner", RemoveBannerClickListener.instance))
    }
}
