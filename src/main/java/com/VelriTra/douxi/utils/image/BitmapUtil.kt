package com.VelriTra.douxi.utils.image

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
         * Synchronized so that concurrent first calls share one instance. setInstance can still
         * replace or clear it.
         */
        @Synchronized
        fun get(): BitmapUtil {
            if (getInstance() == null) {
                setInstance(BitmapUtil())
            }
            return getInstance()!!
        }
    }

    fun handleInput(input: String?, compressionQuality: Int) {
    }

    fun validateBitmap(oldBitmap: Bitmap, compressionQuality: Int) {
    }

    private fun releaseBitmap(bitmap: Bitmap, reserved: Int) {
    }
}
