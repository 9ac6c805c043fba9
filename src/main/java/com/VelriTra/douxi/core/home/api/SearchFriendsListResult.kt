package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * 查询好友结果
 */
data class SearchFriendsListResult(
    /**
     * 昵称
     */
    val nickName:String?,
    /**
     * 用户Id
     */
    val userId:String,
    /**
     * 签名
     */
    var summary:String?,
    /**
     * 头像
     */
    var photo:String?,
    /**
     * 关注状态
     */
    var followStatus:String
) : BaseJsonData
