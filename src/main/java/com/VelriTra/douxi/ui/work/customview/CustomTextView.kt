package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.MotionEvent
import com.VelriTra.douxi.ui.work.listener.TimeLineScaleListener

/**
 * The text of a timeline line. Once a listener is set, a horizontal drag on it reports how far it
 * has been stretched since the touch began, with 1 while it moves and 2 when the touch ends.
 */
class CustomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var listener: TimeLineScaleListener? = null
    private var downX = 0f

    fun setListener(listener: TimeLineScaleListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val l = listener ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> l.onScaleChanged((event.x - downX).toInt(), 1)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> l.onScaleChanged((event.x - downX).toInt(), 2)
        }
        return true
    }
}
