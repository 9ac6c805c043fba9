package com.VelriTra.douxi.core.work.api

/**
 * 自定义脚本的文本对应的音频信息
 */
data class DubInfo(
    val text: String,
    val file: String,
    val dubbiby: String,
    val rolename: String
)
