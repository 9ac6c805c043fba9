/*
 * Holds one camera sprite's settings: the image's scale and offset relative to the camera, its
 * size and overflow past the camera, its source, and any actor attached to it.
 */
package com.VelriTra.douxi.core.product

import android.graphics.Bitmap

data class CameraSpriteInfo(
        var spriteId: Int,            //相机id 用于对应的相机修改参数
        var cameraScale: Float = 1f,     //相机缩放 图片相对于相机
        var cameraMoveX: Int = 0,       //相机x 图片相对于相机
        var cameraMoveY: Int = 0,
        var cameraBg: Bitmap?,        //相机图片
        var bgW: Int,                 //相机图片宽度
        var bgH: Int,                 //相机图片高度
        var bgBeyondLeft: Int,         //图片超出相机的长度
        var bgBeyondTop: Int,
        var cameraSource: String?,
        var actorSpriteInfo: ActorSpriteInfo? = null//贴再相机上的actor的相关信息
)
