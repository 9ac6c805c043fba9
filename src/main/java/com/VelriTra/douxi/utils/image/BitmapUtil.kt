/*
 * Keeps one lazily created shared BitmapUtil and offers a static helper that scales a bitmap to
 * the device screen width.
 */
package com.VelriTra.douxi.utils.image

import android.content.Context
import android.graphics.Bitmap

class BitmapUtil {

    companion object {
        private const val TAG = "DxBitmapUtil"

        private var instance: BitmapUtil? = null

        fun getInstance(): BitmapUtil? {
            return instance
        }

        fun setInstance(instance: BitmapUtil?) {
            BitmapUtil.instance = instance
        }

        /**
         * Synchronized, so concurrent first calls create only one instance; setInstance can still
         * replace or clear it.
         */
        @Synchronized
        fun get(): BitmapUtil {
            if (getInstance() == null) {
                setInstance(BitmapUtil())
            }
            return getInstance()!!
        }

        /** The bitmap scaled to the screen width, keeping its aspect ratio; null stays null. */
        @JvmStatic
        fun scaleBitmap(context: Context, bitmap: Bitmap?): Bitmap? {
            // A zero width would divide by zero below, so such a bitmap is returned unchanged.
            if (bitmap == null || bitmap.width == 0) return bitmap
            val width = context.resources.displayMetrics.widthPixels
            // A 1000x500 bitmap on a 1080-pixel-wide screen gives 500*1080/1000 = 540. The product
            // is taken as Long so large sizes cannot overflow Int. The floor of 1 keeps
            // createScaledBitmap's height positive: a 4000x1 strip gives 1*1080/4000 = 0, which
            // becomes 1.
            val height = (bitmap.height.toLong() * width / bitmap.width).toInt().coerceAtLeast(1)
            return Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
    }

    fun handleInput(input: String?, compressionQuality: Int) {
    }

    fun validateBitmap(oldBitmap: Bitmap, compressionQuality: Int) {
    }

    private fun releaseBitmap(bitmap: Bitmap, reserved: Int) {
    }
}
