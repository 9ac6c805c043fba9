/*
 * Describes one comment with its author, timestamp, like and reply counts, and like status, plus
 * an optional reply object when one is present.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

data class CommentDetail (
    val id: String?,
    val contents: String?,
    val createTime: Long,
    val photo: String?,
    val nickName: String?,
    val userId: String?,
    var likeNum: Int,
    var commentNum: Int,//评论数
    var likeStatus: Int,//点赞状态
    //评论详情里面的回复对象
    var reply: ReplyDetail?
): BaseJsonData {
}
