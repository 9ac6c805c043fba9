package com.VelriTra.douxi.core.user.api

/***********************
 ** 信息保存接口
 ************************/
data class UserSaveReq(
    var userId: String,
    var nickName: String?,
    var sgin: String?,
    var photo: String?,
    var summary: String?,
    var phone: String?,
    var uuid: String
)
