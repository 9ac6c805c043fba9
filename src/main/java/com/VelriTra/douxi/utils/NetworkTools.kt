package com.VelriTra.douxi.utils

import android.content.Context
import com.VelriTra.base.utils.network.NetworkType
import com.VelriTra.base.utils.network.NetworkUtils

/** Connection state, read through the base layer's NetworkUtils. */
object NetworkTools {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean =
        context != null && NetworkUtils.isConnected(context)

    @JvmStatic
    fun isWifiConnected(context: Context?): Boolean =
        context != null && NetworkUtils.getNetworkType(context) == NetworkType.NETWORK_WIFI
}
