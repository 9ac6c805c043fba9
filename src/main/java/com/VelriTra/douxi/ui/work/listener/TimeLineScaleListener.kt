package com.VelriTra.douxi.ui.work.listener

/**
 * Horizontal drags on a CustomTextView: positionChange is the distance in pixels since the last
 * report, action is 1 while dragging and 2 when the finger lifts.
 */
interface TimeLineScaleListener {
    fun onScaleChanged(positionChange: Int, action: Int)
}
