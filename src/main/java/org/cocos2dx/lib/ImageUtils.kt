/*
 * Decodes, scales, stacks and saves Android bitmaps for building composite images. mergeBitmaps
 * drives the flow: it decodes each path, scales the image to a shared width with scaleMatrixImage,
 * and stacks it under the running result with merge2Bitmap, which recycles both of its inputs. It
 * then writes the result as a PNG with saveBmp. The bounds helpers read only image headers, so
 * sizes can be planned before any full decode.
 */
package org.cocos2dx.lib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix

import java.io.File
import java.io.FileOutputStream

class ImageUtils {

    companion object {

        /**
         * 缩放图片
         */
        fun scaleMatrixImage(oldBitmap: Bitmap,
                       scaleWidth: Float, scaleHeight: Float): Bitmap {
            // Builds a new filtered bitmap through the matrix, and the caller still owns oldBitmap
            // and must recycle it. A factor of 0.5 on both axes turns 1080x1920 into 540x960.
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            val newbmp = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.width, oldBitmap.height, matrix, true)
            return newbmp
        }

        /**
         * 合并两个图片
         */
        fun merge2Bitmap(first: Bitmap, second: Bitmap): Bitmap {
            // The result is as wide as first and as tall as both images together, and RGB_565
            // drops any alpha. Both inputs are recycled below, so callers must not reuse them.
            val result = Bitmap.createBitmap(first.width, first.height + second.height, Bitmap.Config.RGB_565)
            val canvas = Canvas(result)
            canvas.drawBitmap(first, 0F, 0F, null)
            canvas.drawBitmap(second, 0F, first.height.toFloat(), null)
            recycleBmp(first)
            recycleBmp(second)
            return result
        }

        fun getBitmapWidth(str: String): Int {
            val options = BitmapFactory.Options()
            // Only the header is read, so no pixel memory is allocated.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(str, options)
            return options.outWidth
        }


        fun getBitmapOption(str: String): BitmapFactory.Options {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(str, options)
            return options
        }

        fun mergeBitmaps(list: List<String>, targetWidth: Int, outfile: String) {
            if (list.isEmpty()) {
                return
            }
            // If the first image cannot be decoded, the method returns with no output, while later
            // paths that cannot be decoded are skipped.
            var src: Bitmap = BitmapFactory.decodeFile(list[0]) ?: return
            if (targetWidth != src.width) {
                // Scales both axes by the width ratio, which keeps the aspect ratio. An image 540
                // wide with a target of 1080 gets a factor of 2, so its height doubles too.
                src = scaleMatrixImage(src, targetWidth.toFloat()/src.width, targetWidth.toFloat()/src.width)
            }

            for (i in 1 until list.size) {
                var addBitmap: Bitmap = BitmapFactory.decodeFile(list[i]) ?: continue
                if (targetWidth != addBitmap.width) {
                    addBitmap = scaleMatrixImage(addBitmap, targetWidth.toFloat()/addBitmap.width, targetWidth.toFloat()/addBitmap.width)
                }
                src = merge2Bitmap(src, addBitmap)
            }
            saveBmp(src, outfile)
        }


        fun addWaterMark(src: Bitmap, waterMark: Bitmap): Bitmap {
            // Draws into src itself, so src must be mutable. The mark sits 10 px in from the
            // bottom-right corner.
            val canvas = Canvas(src)
            canvas.drawBitmap(waterMark, src.width.toFloat() - waterMark.width - 10F,
                    src.height.toFloat() - waterMark.height - 10F, null)
            return src
        }

        fun saveBmp(bitmap: Bitmap, path: String) {
            val file = File(path)
            file.createNewFile()
            // use closes the stream even if compression throws.
            FileOutputStream(file).use { fOut ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.flush()
            }
        }

        fun recycleBmp(bitmap: Bitmap?) {
            // Safe to call repeatedly or with null.
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
                System.gc()
            }
        }
    }
}
