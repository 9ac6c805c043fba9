/*
 * Composes a vertical long image on a white canvas. The first image's size sets the slot size, and
 * each image is drawn in order below a head gap inside a frame. A QR code is then centered near
 * the bottom, and the result is saved as a PNG. setBitmapsPath must run before create, because
 * create reads the lateinit path list and measureCanvas and the final save force-unwrap the QR
 * code and output paths. measureCanvas fills canvasW and canvasH, which drawQr then reuses for
 * placement.
 */
package org.cocos2dx.lib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.Log

class LongImageBuilder(var title: String, var author: String) {

    companion object {
        const val TAG = "LongImageBuilder"

        const val caption = "Powered by ExampleApp"
        const val TechnicalMsg = "技术支持： 示例APP"

        const val headHeight = 60
        const val tailHeight = 46
        const val marginWidth = 60F
        const val marginHeight = 45F
    }

    private lateinit var pngPathList: List<String>
    private var qrCodePath: String? = null
    private var logoPath: String? = null
    private var outPutPath: String? = null


    /**
     * Canvas size in pixels, set by measureCanvas and read by drawQr.
     */
    private var canvasW = 0F
    private var canvasH = 0F

    // caclculate long image height
    private fun getLongImageHeight(list: List<String>, height: Int): Int {
        if (list.isEmpty()) {
            return 0
        }
        // Adds the head and tail gaps, one slot per image and a margin between neighbours. Three
        // images 800 high give 106 + 2400 + 90 = 2596.
        return (headHeight + tailHeight) + height * list.size + (list.size - 1)*marginHeight.toInt()
    }

    private fun drawHead(canvas: Canvas) {
        val paint = Paint()
        paint.color = Color.parseColor("#000000")
        paint.isAntiAlias = true
        paint.textSize = 50F
        paint.typeface = Typeface.DEFAULT_BOLD
        var textLen = paint.measureText(title)
        var rect = Rect()
        paint.getTextBounds(title, 0, title.length, rect)
        var dm = paint.fontMetrics
        canvas.drawText(title, (canvasW - textLen) / 2, 65 + dm.bottom - dm.top, paint)

        paint.textSize = 20F
        var rect2 = Rect()
        paint.getTextBounds(caption, 0, caption.length, rect2)
        var dm2 = paint.fontMetrics
        canvas.drawText(caption, (canvasW - paint.measureText(caption)) / 2, 65 + dm.bottom - dm.top + 20 + dm2.bottom - dm2.top, paint)
    }

    /**
     * posY is the bottom edge, and the frame extends height pixels upward. Nothing is drawn when
     * canvas is null.
     */
    private fun drawRect(canvas: Canvas?, posX: Float, posY: Float, width: Float, height: Float) {
        val paint = Paint()
        paint.color = Color.parseColor("#333333")
        paint.isAntiAlias = true
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.strokeWidth = 3F
        // bottom
        canvas?.drawLine(posX, posY, posX+width, posY, paint)
        // top
        canvas?.drawLine(posX, posY-height, posX+width, posY-height, paint)
        // left
        canvas?.drawLine(posX, posY, posX, posY-height, paint)
        // right
        canvas?.drawLine(posX+width, posY, posX+width, posY-height, paint)
    }

    private fun measureCanvas(width: Int, height: Int) {
        // A first image 1080 wide gives a canvas 1080 + 120 = 1200 wide.
        canvasW = width.toFloat() + marginWidth*2
        //calculate height
        canvasH = getLongImageHeight(pngPathList, height).toFloat()
        // reserve room for the QR code with a 40 px gap above and below it
        canvasH += ImageUtils.getBitmapOption(qrCodePath!!).outHeight + 40 * 2
    }

    // need call first
    fun setBitmapsPath(
            list: List<String>,
            qrCodePath: String,
            logoPath: String,
            outPutFile: String) {
        pngPathList = list
        this.qrCodePath = qrCodePath
        this.logoPath = logoPath
        outPutPath = outPutFile
    }

    fun create() {
        if (pngPathList.isEmpty()) {
            return
        }
        // Only the bounds are read here, and the first image sets every slot's size.
        val option: BitmapFactory.Options = ImageUtils.getBitmapOption(pngPathList[0])
        val width = option.outWidth;
        val height = option.outHeight;
        measureCanvas(width, height)
        val dstWidth = canvasW
        val dstHeight = canvasH
        val dstBmp =
            Bitmap.createBitmap(dstWidth.toInt(), dstHeight.toInt(), Bitmap.Config.RGB_565)

        val canvas = Canvas(dstBmp)
        canvas.drawColor(Color.parseColor("#ffffff"))
        var index = 0;
        for (path in pngPathList) {
            // A missing file is only logged, and the decode below decides whether to continue.
            if (FileUtils.isFileExist(path)) {
            } else {
                Log.e(TAG, path + " not exit")
            }
            var bmp: Bitmap? = BitmapFactory.decodeFile(path)

            if (bmp == null) {
                Log.e(TAG, "decode file " + path + "failed")
                // A failed decode ends create before anything is saved.
                return
            }

            // Scaling runs only when the widths differ, and then it stretches both axes to the
            // first image's size.
            if (width != bmp.width) {
                // scale to the size of the first image
                bmp = ImageUtils.scaleMatrixImage(bmp, width.toFloat() / bmp.width, height.toFloat() / bmp.height)
            }
            var pos_x: Float = marginWidth
            // With a height of 800, the second image (index 1) starts at 60 + 45 + 800 = 905.
            var pos_y: Float = headHeight.toFloat() + index * marginHeight+ index * height
            canvas.drawBitmap(bmp, pos_x, pos_y, null)
            // The frame's bottom edge matches the image's bottom, so the frame outlines the slot.
            drawRect(canvas, pos_x, pos_y+height, width.toFloat(), height.toFloat())
            index++;
            // Each decoded image is freed right after drawing to keep memory low.
            ImageUtils.recycleBmp(bmp)
        }
        // draw qrcode
        drawQr(canvas)
        //保存
        ImageUtils.saveBmp(dstBmp, outPutPath!!)
        // The composed bitmap is freed once it has been written.
        ImageUtils.recycleBmp(dstBmp)
    }

    private fun drawQr(canvas: Canvas) {
        val logoBmp: Bitmap = BitmapFactory.decodeFile(qrCodePath)
        // The code is centered horizontally and ends 40 px above the tail gap. With a canvas 2876
        // high and a 200 px code, it starts at 2876 - 200 - 40 - 46 = 2590, which is 40 px below
        // the last image ending at 2550.
        canvas.drawBitmap(logoBmp, (canvasW - logoBmp.width)/2, canvasH-logoBmp.height - 40 - tailHeight, null)
        ImageUtils.recycleBmp(logoBmp)
    }

}
