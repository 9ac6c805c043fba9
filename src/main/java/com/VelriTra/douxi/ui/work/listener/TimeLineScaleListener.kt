package com.VelriTra.douxi.ui.work.listener

/** Hears a timeline line being stretched: the change in pixels so far, and the touch action (2 = released). */
interface TimeLineScaleListener {
    fun onScaleChanged(positionChange: Int, action: Int)
}
