package com.VelriTra.douxi.ui.work.listener

/** Horizontal drags on a timeline row's text: the change in pixels since the last report, and action 1 while moving, 2 when the drag ends. */
interface TimeLineScaleListener {
    fun onScaleChanged(positionChange: Int, action: Int)
}
