package com.VelriTra.douxi.utils

import java.util.Locale

/** Time labels from milliseconds. */
object DurationFormatUtils {

    /** Play positions and lengths: "mm:ss", whole seconds rounded down; minutes go past 59. */
    @JvmStatic
    fun formatMillis(millis: Long): String {
        val seconds = if (millis < 0) 0 else millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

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
