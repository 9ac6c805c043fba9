package com.VelriTra.douxi.ui.home.event

/**
 * 点赞数量的变化
 */
class LikeEvent (
    val bindId: String,
    val type: Int, //点赞类型
    val isLike: Boolean,
    val fromType :Int
) {
    /**
     * Named values for the type field above; no others are defined here.
     */
    companion object {
        const val TYPE_0 = 0 //TYPE 知识 问题 回答
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }
}
