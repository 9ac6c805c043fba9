package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import com.VelriTra.douxi.ui.work.listener.TimeLineScaleListener

/** The content text of a timeline row; dragging it sideways reports the drag to its listener. */
class CustomTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var listener: TimeLineScaleListener? = null
    private var lastX = 0f

    fun setListener(listener: TimeLineScaleListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val l = listener ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                l.onScaleChanged((event.x - lastX).toInt(), 1)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> l.onScaleChanged((event.x - lastX).toInt(), 2)
        }
        return true
    }
}
