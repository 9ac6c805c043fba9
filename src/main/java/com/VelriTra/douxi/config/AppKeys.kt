package com.VelriTra.douxi.config

/**
 * Holder of the app's key and secret (response and file decoding). The first commit holds no
 * keys, so both stay empty: not configured.
 */
object AppKeys {
    @JvmStatic
    var appKey: String = ""
        private set

    @JvmStatic
    var appSecret: String = ""
        private set

    /** Called once at start (BaseApp.onCreate); there is no key source, so the keys stay empty. */
    @JvmStatic
    fun initKeys() {
    }
}
