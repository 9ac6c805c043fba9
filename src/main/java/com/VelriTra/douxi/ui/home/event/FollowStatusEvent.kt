package com.VelriTra.douxi.ui.home.event

/**
 * 关注的状态 用户状态：-1取消关注 0互相关注用户状态：1关注0取消关注
 */
class FollowStatusEvent (
    var followStatus: Int,
    var byFollowerId :String
)
