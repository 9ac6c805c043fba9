/*
 * Lets the user drag a region view by its body or resize it by its left or right handle, within
 * limit bounds and between a minimum and maximum width. Setters store the original left, the
 * offsets, the audio type and the lengths. A runnable posted from init then snaps the view to its
 * original left and turns the offsets into limits, so those setters must run before that runnable
 * does. Each move is classified by where the gesture started, checked, applied through left, right
 * or layout, and reported to the listener.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.MotionEvent
import com.VelriTra.douxi.R
import kotlin.jvm.JvmOverloads

class BgmRegionImageView @JvmOverloads constructor(context: Context,
                                                   attributeSet: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : AppCompatImageView(context, attributeSet, defStyleAttr) {
    interface OnCenterMoveXListener {
        fun onMove(moveX:Float, validLeft: Int, validRight: Int, dragType: Int)
    }

    private val marginLeft =
            context.resources.getDimensionPixelSize(R.dimen.scene_segment_parent_original_margin_left)
    private val sliderLeftWidth =
            context.resources.getDimensionPixelSize(R.dimen.dx_bgm_slider_width_left)
    private val sliderRightWidth =
            context.resources.getDimensionPixelSize(R.dimen.dx_bgm_slider_width_right)
    private val sliderRealWidth =
            context.resources.getDimensionPixelSize(R.dimen.dx_bgm_slider_real_width)

    /**
     * Touch x in view coordinates that the next move's delta is measured from. Only the
     * right-handle and fixed-center paths reset it during a gesture, because in the other paths
     * the view edge moves with the finger, so the finger's local x stays put.
     */
    var startX = 0f
    private var downRawX = 0
    private var touchX = 0f
    private var moveDelta = 0f
    var mOnCenterMoveXListener: OnCenterMoveXListener? = null

    // 特效限制区域
    private var limitLeft: Int = 0
    private var limitRight = 0

    // 特效的原位置
    private var originalLeft: Int = 0
    // 左侧调节距限制区域左侧的偏移量
    private var startOffset = 0
    // 右侧调节距限制区域右侧的偏移量
    private var endOffset = 0

    /**
     * Both lengths include the two sliders' real width, so they compare directly against the full
     * view width; e.g. sliderRealWidth 10 and setMinRegionLength(100) give 120.
     */
    private var maxRegionLength = 0
    private var minRegionLength = 0

    private var audioType: Int = 0
    private var fixedCenter = false
    private var scrollOffset = 0

    companion object {
        const val DRAG_LEFT = -1
        const val DRAG_CENTER = 0
        const val DRAG_RIGHT = 1
    }

    init {
        // 布局完成后回到原位置，并计算限制区域
        post {
            layout(originalLeft, top, originalLeft + width, bottom)
            limitLeft = startOffset + marginLeft
            limitRight = endOffset + marginLeft + sliderRealWidth*2
            // For audio type 2 the maximum width becomes the whole limit span, replacing any value
            // given through the setters.
            if (audioType == 2) {
                maxRegionLength = limitRight - limitLeft
            }
        }
    }

    fun setAudioType(type: Int) {
        audioType = type
    }

    fun setFixedCenter(fixedCenter: Boolean) {
        this.fixedCenter = fixedCenter
    }

    fun setOriginalLeft(left: Int) {
        originalLeft = left
    }

    fun setRegionOffsets(start: Int, end: Int) {
        startOffset = start
        endOffset = end
    }

    fun setMaxRegionLength(length: Int) {
        maxRegionLength = length + sliderRealWidth*2
    }

    fun setMinRegionLength(length: Int) {
        minRegionLength = length + sliderRealWidth*2
    }

    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    fun setMaxRegionWidth(width: Int) {
        maxRegionLength = width + sliderRealWidth*2
    }

    private fun getCurLimitLeft(): Int {
        return limitLeft - scrollOffset
    }

    private fun getCurLimitRight(): Int {
        return limitRight - scrollOffset
    }

    private fun getValidLeft(): Int {
        return left
    }

    private fun getValidRight(): Int {
        return right - sliderRealWidth*2
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Stops any parent from intercepting this gesture, so a scrolling ancestor cannot take
        // over the horizontal drag.
        this.parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                downRawX = event.rawX.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                touchX = event.x
                moveDelta = touchX - startX
                // The gesture began on the left handle, so moving the left edge by moveDelta
                // changes the width to width - moveDelta; e.g. width 200 and delta 90 give 110,
                // which is rejected when minRegionLength is 120.
                if (startX < sliderLeftWidth) {
                    // rawX - startX estimates the view's left edge on screen for this finger
                    // position. Returning true here drops the move without notifying the listener
                    // but still consumes the gesture.
                    if (event.rawX - startX < getCurLimitLeft() ||
                            width-moveDelta < minRegionLength ||
                            width-moveDelta > maxRegionLength) {
                        return true
                    }
                    left = (x + moveDelta).toInt()
                    mOnCenterMoveXListener?.onMove(moveDelta, getValidLeft(), getValidRight(), DRAG_LEFT)
                } else if (width - startX < sliderRightWidth) {
                    if (event.rawX + (width - startX) > getCurLimitRight() ||
                            width + moveDelta < minRegionLength ||
                            width + moveDelta > maxRegionLength) {
                        return true
                    }
                    right = (x + width + moveDelta).toInt()
                    mOnCenterMoveXListener?.onMove(moveDelta, getValidLeft(), getValidRight(), DRAG_RIGHT)
                    startX = touchX
                } else {
                    // A body drag shifts the whole view only while both estimated screen edges
                    // stay inside the current limits. When the shift is blocked, the listener is
                    // still told about the move.
                    if (!fixedCenter) {
                        if (event.rawX - startX >= getCurLimitLeft() &&
                                (event.rawX + (width - startX)) <= getCurLimitRight()) {
                            layout(
                                    (x + moveDelta).toInt(),
                                    y.toInt(),
                                    (x + width + moveDelta).toInt(),
                                    (y + height).toInt()
                            )
                        }
                    } else if (touchX > sliderLeftWidth && width - touchX >= sliderRightWidth) {
                        // Keeps startX out of both handle zones so later moves are not handled
                        // as a handle drag.
                        startX = touchX
                    }
                    // Runs for every center move, including blocked ones and fixed-center moves
                    // where the view does not move.
                    mOnCenterMoveXListener?.onMove(moveDelta, getValidLeft(), getValidRight(), DRAG_CENTER)
                }
            }
        }
        return true
    }

    fun setOnCenterMoveXListener(onMoveXListener: OnCenterMoveXListener) {
        mOnCenterMoveXListener=onMoveXListener
    }

    fun restoreOriginalLeft() {
        layout(this.originalLeft, top, this.originalLeft + width, bottom)
    }
}
