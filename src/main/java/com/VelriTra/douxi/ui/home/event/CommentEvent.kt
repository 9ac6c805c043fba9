package com.VelriTra.douxi.ui.home.event

/**
 * 评论数量的变化
 *
 */
class CommentEvent (
    val bindId: String, //评论对象id
    val commentId: String,
    val comment: String,
    val type: Int,
    val isPublish: Boolean
)
