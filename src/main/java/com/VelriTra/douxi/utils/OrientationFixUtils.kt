package com.VelriTra.douxi.utils

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Android 8.0 refuses a fixed orientation on translucent or floating activities
 * ("Only fullscreen opaque activities can request orientation"). BaseActivity asks whether
 * its theme is such a one and then clears the orientation before the window is set up.
 */
object OrientationFixUtils {

    @JvmStatic
    fun needsOrientationFix(activity: Activity): Boolean {
        val a = activity.obtainStyledAttributes(
            intArrayOf(android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating))
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false)
        } finally {
            a.recycle()
        }
    }

    /** Sets the activity's own info to an unspecified orientation; false if that can't be done. */
    @JvmStatic
    fun fixOrientation(activity: Activity): Boolean {
        return try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            (field.get(activity) as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            true
        } catch (e: Exception) {
            Logger.error("OrientationFixUtils", "fixOrientation $e")
            false
        }
    }
}
