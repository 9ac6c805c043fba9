/*
 * Pairs a nullable phone string with a nullable contacts string.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

data class PhoneFriendsInfo(
    val phone: String?,
    val contacts: String?
): BaseJsonData
