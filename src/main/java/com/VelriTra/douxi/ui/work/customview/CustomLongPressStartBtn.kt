package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatImageButton
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Record button of the live camera scene: while it is held, the time held (ms) is reported every
 * 100 ms; releasing it reports nothing more.
 */
class CustomLongPressStartBtn @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attributeSet, defStyleAttr) {

    interface OnLongPressListener {
        fun onLongPressProgress(progress: Int)

        /** 0 when the press starts, 3 when it ends. */
        fun onPlayerStateChanged(state: Int) {}
    }

    private var listener: OnLongPressListener? = null
    private val tickHandler = Handler(Looper.getMainLooper())
    private var pressedAt = 0L
    private val tick = object : Runnable {
        override fun run() {
            listener?.onLongPressProgress((System.currentTimeMillis() - pressedAt).toInt())
            tickHandler.postDelayed(this, 100)
        }
    }

    fun setOnLongPressListener(listener: OnLongPressListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                pressedAt = System.currentTimeMillis()
                tickHandler.post(tick)
                listener?.onPlayerStateChanged(0)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                tickHandler.removeCallbacks(tick)
                listener?.onPlayerStateChanged(3)
            }
        }
        return true
    }
}
