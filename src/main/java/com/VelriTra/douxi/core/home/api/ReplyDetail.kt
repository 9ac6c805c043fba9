/*
 * Carries a reply's text contents and the replier's nickname; either may be null.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ReplyDetail(
    val contents: String?,
    val nickName: String?
) : BaseJsonData
