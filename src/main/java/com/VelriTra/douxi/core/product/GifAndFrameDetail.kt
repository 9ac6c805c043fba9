/*
 * Sprite detail carrying a scale, the emoji_only flag and an optional placement, marked as JSON
 * data.
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.product.Sprite

class GifAndFrameDetail(var scale: Float, var emoji_only:Int, var locate: Sprite.Locate?): Sprite.SpriteDetail(), BaseJsonData
