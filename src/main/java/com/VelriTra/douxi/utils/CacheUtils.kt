package com.VelriTra.douxi.utils

import android.content.Context
import java.io.File

/** Empties the app's cache directories (internal and external); the directories stay. */
object CacheUtils {

    @JvmStatic
    fun clearCache(context: Context) {
        clearDir(context.cacheDir)
        clearDir(context.externalCacheDir)
    }

    private fun clearDir(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
