package com.VelriTra.douxi.ui.work.listener

import com.VelriTra.douxi.core.product.TimeLineViewItem

/** A timeline row whose duration was changed by dragging its text, handed to the screen that lists it. */
interface TimeLineOnListener {
    fun onDurationChanged(position: Int, item: TimeLineViewItem?)
}
