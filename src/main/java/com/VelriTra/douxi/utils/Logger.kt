package com.VelriTra.douxi.utils

import android.util.Log

/** The app's log output, through android.util.Log. */
object Logger {
    private const val DEFAULT_TAG = "douxi"

    @JvmStatic
    fun debug(msg: String?) {
        Log.d(DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun debugWithTag(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
