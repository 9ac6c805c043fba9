/*
 * ImageView that covers its image with a filled pie wedge for the part of a round progress not yet
 * reached, and draws no wedge once markComplete is called. setProgress turns a 0–1 fraction into
 * the wedge's start angle, and onMeasure keeps the wedge rect the size of the view.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.VelriTra.douxi.R

/**
 * 单个角色资源 进度展示view
 */

class RoleResourceProgressView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attributeSet, defStyleAttr) {

    private val paint = Paint()
    private lateinit var rect: RectF

    init {
        paint.color = context.resources.getColor(R.color.dx_bgc19)
        paint.style = Paint.Style.FILL
    }

    private var progressAngle = -90F
    private var complete = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // rect is lateinit and first set here, so drawing relies on a measure pass having run.
        rect = RectF(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!complete && canvas != null) {
            // The wedge runs clockwise from progressAngle back to the top at 270°; progress 0.25
            // gives start 0 and sweep 270, covering three quarters, progress 0 covers the whole
            // circle, and progress 1 sweeps 0.
            canvas.drawArc(rect, progressAngle, 270F - progressAngle, true, paint)
        }
    }

    fun setProgress(progress: Float) {
        complete = false
        progressAngle = progress * 360 - 90
        invalidate()
    }

    fun markComplete() {
        complete = true
        invalidate()
    }

    /**
     * No invalidate here, so the wedge reappears only at the next redraw or setProgress.
     */
    fun clearComplete() {
        complete = false
    }
}
