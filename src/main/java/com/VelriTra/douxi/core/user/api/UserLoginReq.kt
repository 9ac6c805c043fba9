/*
 * Mutable login payload pairing phone and code with uuid, platform, time and optional device
 * fields.
 */
package com.VelriTra.douxi.core.user.api

data class UserLoginReq(
    var phone: String,
    var code: String,
    var uuid: String,
    var platform: Int,
    var deviceType: String?,
    var deviceName: String?,
    var time: Long,
    var channel: String?
)
