/*
 * Shows a draggable time marker over a music bar: dragging the slider image moves this whole view
 * sideways and turns its left edge into a playback time. applyTimeAndMargins (or setTotalTime)
 * must set the total time and margins before drags or setNewPosition give useful values. Both
 * conversions scale by mAllTime and offset by marginLeft. Every time update, from a drag,
 * setNewPosition or resetPosition, passes through setBgmDragLineTvTime, which refreshes the label
 * and notifies mOnCurTimeListener.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.DurationFormatUtils

class DragLineView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attributeSet, defStyleAttr) {

    interface OnCurTimeListener {
        fun onDragStarted()
        fun onTimeChanged(curTime: Long)
    }

    /**
     * Pixel width that stands for the whole duration mAllTime; both time and pixel conversions
     * scale by it.
     */
    val allDistance =
        context.resources.getDimensionPixelSize(R.dimen.dx_bgm_bar_width).toFloat()

    var mAllTime = 0L

    // 手指触摸到滑杆时 距离滑杆本身最左端的距离
    var startX = 0F
    // 手指触摸到滑杆时 距离滑杆本身最顶端的距离
    var startY = 0F

    // 是否有效拖拽 手指触摸位置距顶端达到30dp 拖拽无效
    var isInvalid = false


    /**
     * Bounds for the view's left edge while dragging, set by applyTimeAndMargins; marginLeft is
     * also the pixel that maps to time 0.
     */
    var marginLeft = 0
    var marginRight = 0
    /**原始位置*/
    var mOriginalX = 0

    var mDragable = true
    var mOnCurTimeListener: OnCurTimeListener? = null

    init {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        View.inflate(context, R.layout.dx_define_bgm_drag_line, this)
        // 在布局初始化之后再赋值  拿到的位置才是真实的
        post {
            mOriginalX = x.toInt()
        }
        findViewById<ImageView>(R.id.bgm_drag_line_iv_slider)
            .setOnTouchListener { _, event ->
                // 不可拖拽时不处理触摸事件
                if (mDragable) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = event.x
                            startY = event.y
                            isInvalid = startY >= DensityUtils.dp2px(context, 30F)
                            // 手指触摸到拖拽导轨后通知回调
                            mOnCurTimeListener?.onDragStarted()
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (!isInvalid) {
                                // event.x is in the slider's own coordinates, which move with this
                                // view, so the delta is the finger's shift from the pressed point;
                                // for example, down at 20 and move at 35 gives 15 px.
                                val moveLen = event.x - startX
                                val toX = left + moveLen
                                // 水平位置 大于等于 左边界 且 小于等于 右边界时 才可平移
                                if (toX in marginLeft.toFloat()..marginRight.toFloat()) {
                                    // Moving with layout() shifts left itself, so the slider under
                                    // the finger follows it and the next MOVE measures from the
                                    // new place.
                                    layout(
                                        (x + moveLen).toInt(),
                                        y.toInt(),
                                        (x + width + moveLen).toInt(),
                                        (y + height).toInt()
                                    )
                                    // 时间刻度
                                    val t = timeAtPosition(left)
                                    setBgmDragLineTvTime(t.toLong())
                                }
                            }
                        }
                    }
                    // Returning false for an invalid press leaves ACTION_DOWN unconsumed, so
                    // Android sends no further events of that gesture to this listener.
                    !isInvalid
                } else {
                    false
                }
            }
    }

    /**
     * 刷新总时长 以及左右边界
     */
    fun applyTimeAndMargins(allTime: Long, dragable: Boolean) {
        this.mAllTime = allTime
        this.mDragable = dragable
        // Draggable and fixed states read different dimension pairs for the bounds.
        if (dragable) {
            marginLeft =
                    context.resources.getDimensionPixelSize(R.dimen.dx_bgm_line_distance_left1)
            marginRight =
                    context.resources.getDimensionPixelSize(R.dimen.dx_bgm_line_distance_right1)
        } else {
            marginLeft =
                    context.resources.getDimensionPixelSize(R.dimen.dx_bgm_line_distance_left2)
            marginRight =
                    context.resources.getDimensionPixelSize(R.dimen.dx_bgm_line_distance_right2)
        }
    }

    /**
     * 重置到原始位置
     */
    fun resetPosition() {
        // Restores the left edge captured after the first layout pass and shows time 0.
        layout(
            mOriginalX,
            y.toInt(),
            mOriginalX + width,
            (y + height).toInt()
        )
        setBgmDragLineTvTime(0)
    }

    /**
     * 根据当前播放时间 设置滑杆的位置
     */
    fun setNewPosition(currentPlayTime: Long) {
        setBgmDragLineTvTime(currentPlayTime)
        // Example: with mAllTime 60000, allDistance 400 and marginLeft 50, 15000 ms gives
        // 15000/60000*400+50 = 150 px.
        val toX = timeToPixel(currentPlayTime)
        layout(
            toX,
            y.toInt(),
            toX + width,
            (y + height).toInt()
        )
    }

    private fun setBgmDragLineTvTime(curTime: Long) {
        findViewById<TextView>(R.id.bgm_drag_line_tv_time).text =
            DurationFormatUtils.formatMillis(curTime)
        mOnCurTimeListener?.onTimeChanged(curTime)
    }


    // 获取滑杆位置对应的时间刻度
    private fun timeAtPosition(xPos: Int): Float {
        // Inverse of timeToPixel: left 150 with the same values gives (150-50)/400*60000 = 15000
        // ms.
        return (xPos - marginLeft) / allDistance * mAllTime
    }

    // 根据时间刻度 获取Px位置
    private fun timeToPixel(time: Long): Int {
        return (time.toFloat() / mAllTime * allDistance + marginLeft).toInt()
    }

    fun setTotalTime(totalTime: Long) {
        mAllTime = totalTime
    }

    fun setOnCurTimeListener(onCurTimeListener: OnCurTimeListener) {
        mOnCurTimeListener = onCurTimeListener
    }
}
