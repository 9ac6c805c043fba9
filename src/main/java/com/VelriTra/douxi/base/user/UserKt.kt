package com.VelriTra.douxi.base.user

import com.VelriTra.douxi.base.util.getUserId as currentUserId

/** The logged-in user's id, empty when logged out. */
fun getUserId() = currentUserId()
