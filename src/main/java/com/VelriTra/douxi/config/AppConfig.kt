package com.VelriTra.douxi.config

/** Key of the encrypted preload files (PreLoadTaskQueue). Not held by the first commit: empty. */
object AppConfig {
    const val FILE_AES_KEY = ""
}
