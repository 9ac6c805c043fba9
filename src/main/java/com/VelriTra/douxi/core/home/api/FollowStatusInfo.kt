package com.VelriTra.douxi.core.home.api

/**
 * 关注用户状态
 *
 */
data class FollowStatusInfo(
    val followStatus: Int,
    val userId: String
)
