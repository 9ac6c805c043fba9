/*
 * Payload linking a userId and uuid to platform and optional device and channel fields.
 */
package com.VelriTra.douxi.core.user.api

data class UserNotifyReq(
    var uuid: String,
    var platform: Int,
    var deviceType: String?,
    var deviceName: String?,
    var channel: String?,
    var userId: String
)
