package com.VelriTra.douxi.utils

import android.content.Context

/** dp to pixels with the display density. */
object DensityUtils {

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
