package com.VelriTra.douxi.ui.home.event

/**
 * tab切换的事件，通知fragment更新数据
 */
class TabSelectEvent (
    val tabSelectedPosition: Int
)
