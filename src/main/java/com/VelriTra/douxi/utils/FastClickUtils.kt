package com.VelriTra.douxi.utils

import android.os.SystemClock

/** Tells a click that follows the previous accepted one too closely, so it can be ignored. */
object FastClickUtils {
    private const val MIN_CLICK_INTERVAL = 500L
    private var lastClickTime: Long? = null

    @JvmStatic
    @Synchronized
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        // A clock that restarted behind the last click (a new process's elapsedRealtime, a test's
        // clock) makes no click fast.
        if (last != null && now - last in 0 until MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }
}
