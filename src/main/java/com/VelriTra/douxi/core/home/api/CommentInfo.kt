/*
 * Payload for a new comment; pid is nullable, so it may be omitted.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

data class CommentInfo (
    var uuid: String,
    var userId: String,
    var contents: String,
    var bindId: String,
    var type: Int,
    var pid: Int?
):BaseJsonData{}
