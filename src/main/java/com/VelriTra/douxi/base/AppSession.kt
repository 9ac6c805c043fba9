package com.VelriTra.douxi.base

import com.VelriTra.douxi.base.util.getUserId as currentUserId
import com.VelriTra.douxi.base.util.getUserToken as currentUserToken
import com.VelriTra.douxi.base.util.getVersionName as appVersionName
import com.VelriTra.douxi.base.util.hasUserId as userLoggedIn

/*
 * The names some callers use for the session helpers in base/util/TextUtilsKt.kt.
 */

object AppSession {
    fun hasUserId() = userLoggedIn()
    fun getUserId() = currentUserId()
    fun getVersionName() = appVersionName()
}

object UserSession {
    fun getUserToken() = currentUserToken()
}
