package com.VelriTra.douxi.core.product

//联动actor的缩放及位置
data class CloseRelatedActorParam(
    val scale: Float,
    val posX: Int,
    val PosY: Int
)
