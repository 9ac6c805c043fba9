package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The round save progress of SaveProductActivity: an arc for progress out of max, with the
 * percentage in the middle while the text is displayable.
 */
class RoundProgressBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()
    private var textIsDisplayable = false

    var max: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    fun setTextIsDisplayable(displayable: Boolean) {
        textIsDisplayable = displayable
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = width / 12f
        oval.set(stroke, stroke, width - stroke, height - stroke)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = Color.LTGRAY
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.rgb(230, 80, 60)
        val percent = if (max > 0) progress * 100 / max else 0
        canvas.drawArc(oval, -90f, 360f * percent / 100, false, paint)
        if (textIsDisplayable) {
            paint.style = Paint.Style.FILL
            paint.color = Color.DKGRAY
            paint.textSize = height / 4f
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText("$percent%", width / 2f, height / 2f + paint.textSize / 3, paint)
        }
    }
}
