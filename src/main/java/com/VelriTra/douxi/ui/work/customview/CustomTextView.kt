package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.MotionEvent
import com.VelriTra.douxi.ui.work.listener.TimeLineScaleListener

/**
 * Text of a timeline row that can be dragged sideways to scale the row: each move reports the
 * horizontal change since the previous report with action 1, and the release reports action 2.
 */
class CustomTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    private var listener: TimeLineScaleListener? = null
    private var lastX = 0f

    fun setListener(listener: TimeLineScaleListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (listener == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                listener?.onScaleChanged((event.x - lastX).toInt(), 1)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                listener?.onScaleChanged((event.x - lastX).toInt(), 2)
        }
        return true
    }
}
