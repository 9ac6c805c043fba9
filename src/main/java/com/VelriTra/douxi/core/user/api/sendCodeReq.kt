package com.VelriTra.douxi.core.user.api

/***********************
 ** 发送短信验证码
 ************************/
data class sendCodeReq(
    var phone: String
)
