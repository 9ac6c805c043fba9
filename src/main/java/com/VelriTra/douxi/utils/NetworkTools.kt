package com.VelriTra.douxi.utils

import android.content.Context
import android.net.ConnectivityManager

/** Connection state from the ConnectivityManager. */
object NetworkTools {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val info = connectivity(context)?.activeNetworkInfo
        return info != null && info.isConnected
    }

    @JvmStatic
    fun isWifiConnected(context: Context?): Boolean {
        val info = connectivity(context)?.activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    private fun connectivity(context: Context?): ConnectivityManager? =
        context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
}
