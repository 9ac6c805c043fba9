package com.VelriTra.douxi.ui.home.event

/**
 * 关注 取消关注
 */
data class HomeFollowEvent(
    //关注与取关的区别
    var followStatus: String,
    var byFollowerId: String
)
