package com.VelriTra.douxi.core.other.api

/**
 * @param uuid = 设备id
 * @param a_regId = RegistrationId
 * @param deviceName = 设备型号
 * @param userID = 用户id
 * @param a_channel = app来源channel
 * @param version = 版本号
 */
data class DeviceAddReq(
    val uuid: String,
    val a_regId: String,
    val deviceName: String,
    val userID: String,
    val a_channel: String,
    val version: String
)
