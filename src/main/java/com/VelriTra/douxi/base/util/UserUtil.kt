package com.VelriTra.douxi.base.util

import com.VelriTra.douxi.base.util.abbreviate as abbreviateText
import com.VelriTra.douxi.base.util.getUserId as currentUserId

/*
 * The names some screens use for the helpers in TextUtilsKt.kt.
 */

/** The logged-in user's id, empty when logged out. */
val userId: String
    get() = currentUserId()

object UserUtil {
    fun getUserId() = currentUserId()
}

object StringUtils {
    fun abbreviate(content: String, last: Int) = abbreviateText(content, last)
}
