package com.VelriTra.douxi.ui.work.listener

import com.VelriTra.douxi.core.product.TimeLineViewItem

/** Told by ProductTimeLineListAdapter once a row's duration has been dragged to a new value. */
interface TimeLineOnListener {
    fun onDurationChanged(position: Int, item: TimeLineViewItem?)
}
