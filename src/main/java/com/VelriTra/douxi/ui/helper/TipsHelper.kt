package com.VelriTra.douxi.ui.helper

import com.VelriTra.douxi.utils.PrefsHelper

/**
 * Counts how often a one-time tip has been shown, kept in the app's preferences under its key.
 */
object TipsHelper {
    fun getTimes(key: String): Int = PrefsHelper.getInt(key)

    fun addTimes(key: String) = PrefsHelper.setInt(key, getTimes(key) + 1)
}
