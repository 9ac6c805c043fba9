package com.VelriTra.douxi.core.product

/**
 * Has the same scale and move defaults as CameraSpriteInfo, but keeps a flag instead of the
 * bitmap.
 */
data class CameraSpriteInfoTemp(
        var spriteId: Int,         //相机id 用于对应的相机修改参数
        var cameraScale: Float = 1f,  //相机缩放 图片相对于相机
        var cameraMoveX: Int = 0,   //相机x 图片相对于相机
        var cameraMoveY: Int = 0,
        var isCameraBg: Boolean = true,
        var actorSpriteInfoTemp: ActorSpriteInfoTemp? = null//贴再相机上的actor的相关信息
)
