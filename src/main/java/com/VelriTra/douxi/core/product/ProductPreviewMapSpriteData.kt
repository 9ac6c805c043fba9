/*
 * Links a sprite id and its scene index to the sprite's ImageView.
 */
package com.VelriTra.douxi.core.product

import android.widget.ImageView

data class ProductPreviewMapSpriteData(var spriteId:Int,var sceneIndex:Int,var spriteImageView: ImageView) {
}
