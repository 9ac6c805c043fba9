package com.VelriTra.douxi.core.other

/**
 * 系统配置信息
 */
data class SystemConfigInfo(
    val autoVoiceSwitch: Int?,
    val actorSwitch:Int?
)
