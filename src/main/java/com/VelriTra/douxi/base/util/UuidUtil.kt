package com.VelriTra.douxi.base.util

import android.content.Context
import java.util.UUID

/**
 * The id of this install, sent with requests as the device uuid: made once and kept in the app's
 * preferences.
 */
object UuidUtil {
    private const val PREFS = "VelriTra_device"
    private const val KEY = "device_uuid"
    private var uuid: String? = null

    @Synchronized
    fun getUuid(context: Context): String {
        uuid?.let { return it }
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val id = prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY, it).apply()
        }
        uuid = id
        return id
    }
}
