package com.VelriTra.douxi.core.home.api

/**
 * 关注用户信息
 *
 */
data class FollowInfo(
    val nickName: String?,
    val summary: String?,
    val photo: String?,
    val userId: String,
    var followStatus: String,
    /** 是否是自己 */
    var isSelf: Boolean
)
