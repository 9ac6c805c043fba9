package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * 我的关注返回报文
 *
 */
data class FriendsRegisterInfo(
    val nickName: String?,
    val summary: String?,
    val photo: String?,
    val userId: String,
    var followStatus: String
) : BaseJsonData
