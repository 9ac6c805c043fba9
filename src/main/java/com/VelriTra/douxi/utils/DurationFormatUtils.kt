package com.VelriTra.douxi.utils

import com.VelriTra.base.utils.StringUtils
import java.util.Locale

/** Time labels from milliseconds. */
object DurationFormatUtils {

    /** Play positions and lengths: "mm:ss", whole seconds rounded down; minutes go past 59. */
    @JvmStatic
    fun formatMillis(millis: Long): String = StringUtils.formatDuration(Math.max(0L, millis))

    /** Durations of lines and music: seconds with one decimal and "s", e.g. 1250 -> "1.2s". */
    @JvmStatic
    fun formatDuration(millis: Int): String {
        return String.format(Locale.US, "%.1fs", (millis / 100) / 10f)
    }

    /** Seconds with two decimals, e.g. 1250 -> "1.25". */
    @JvmStatic
    fun formatTwoDecimals(millis: Int): String {
        return String.format(Locale.US, "%.2f", millis / 1000f)
    }
}
