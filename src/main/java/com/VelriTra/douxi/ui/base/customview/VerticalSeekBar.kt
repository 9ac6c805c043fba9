package com.VelriTra.douxi.ui.base.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.VelriTra.douxi.R

/**
 * A vertical slider from 0 at the bottom to [max] at the top: a thin track, the part below the
 * thumb in the select colour, and a rectangular thumb. Touching or dragging moves the thumb and
 * reports through [OnSlideChangeListener].
 */
class VerticalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    interface OnSlideChangeListener {
        fun onStartSlide(slideView: VerticalSeekBar?, progress: Int)
        fun onProgressChanged(slideView: VerticalSeekBar?, progress: Int)
        fun onStopSlide(slideView: VerticalSeekBar?, progress: Int)
    }

    var max = 100
    var progress = 0
        private set
    private val density = resources.displayMetrics.density
    private var rectWidth = (18 * density).toInt()
    private var rectHeight = (18 * density).toInt()
    private var innerProgressWidth = (2 * density).toInt()
    private var selectColor = resources.getColor(R.color.dx_dialog_positive)
    private var unSelectColor = resources.getColor(R.color.dx_seekbar_track)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnSlideChangeListener? = null

    fun setProgress(value: Int) {
        progress = value.coerceIn(0, max)
        invalidate()
    }

    /** Thumb size in dp. */
    fun setRectSize(width: Int, height: Int) {
        rectWidth = (width * density).toInt()
        rectHeight = (height * density).toInt()
        invalidate()
    }

    fun setSelectColor(color: Int) {
        selectColor = color
        invalidate()
    }

    fun setUnSelectColor(color: Int) {
        unSelectColor = color
        invalidate()
    }

    /** Track width in dp. */
    fun setmInnerProgressWidth(width: Int) {
        innerProgressWidth = (width * density).toInt()
        invalidate()
    }

    fun setOnSlideChangeListener(listener: OnSlideChangeListener?) {
        this.listener = listener
    }

    private fun trackTop() = paddingTop + rectHeight / 2f
    private fun trackBottom() = height - paddingBottom - rectHeight / 2f

    private fun thumbY() = trackBottom() - (trackBottom() - trackTop()) * progress / max

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val half = innerProgressWidth / 2f
        val y = thumbY()
        paint.color = unSelectColor
        canvas.drawRect(cx - half, trackTop(), cx + half, y, paint)
        paint.color = selectColor
        canvas.drawRect(cx - half, y, cx + half, trackBottom(), paint)
        canvas.drawRect(cx - rectWidth / 2f, y - rectHeight / 2f, cx + rectWidth / 2f, y + rectHeight / 2f, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val range = trackBottom() - trackTop()
        if (range > 0) {
            progress = (((trackBottom() - event.y) / range) * max).toInt().coerceIn(0, max)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartSlide(this, progress)
                listener?.onProgressChanged(this, progress)
            }
            MotionEvent.ACTION_MOVE -> listener?.onProgressChanged(this, progress)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onStopSlide(this, progress)
        }
        invalidate()
        return true
    }
}
