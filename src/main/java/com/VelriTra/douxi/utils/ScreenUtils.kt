package com.VelriTra.douxi.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowManager

/** Screen size, status bar, navigation bar and display cut-out. */
object ScreenUtils {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** False when the activity's window is full screen. */
    @JvmStatic
    fun isStatusBarShown(activity: Activity?): Boolean {
        val window = activity?.window ?: return false
        return window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0
    }

    /** True when the real display is taller or wider than the area left to the app. */
    @JvmStatic
    fun hasNavigationBar(activity: Activity?): Boolean {
        val display = activity?.windowManager?.defaultDisplay ?: return false
        val real = Point()
        val usable = Point()
        display.getRealSize(real)
        display.getSize(usable)
        return real.y > usable.y || real.x > usable.x
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** True when the window's display has a cut-out (Android P and later). */
    @JvmStatic
    fun hasNotch(activity: Activity?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val decor: View = activity?.window?.decorView ?: return false
        return decor.rootWindowInsets?.displayCutout != null
    }
}
