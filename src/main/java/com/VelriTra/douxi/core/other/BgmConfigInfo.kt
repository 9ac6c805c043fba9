package com.VelriTra.douxi.core.other

/**
 * Both fields are nullable, so list can be null as well as empty.
 */
data class BgmConfigInfo(
    val list: List<ConfigInfo>?,
    val copyright: String?
)
