/*
 * Base activity for screens with text input that tracks soft keyboard visibility through callbacks
 * from the keyboard EventBus, registering in onCreate and unregistering in onDestroy. Pausing the
 * activity, or a touch that starts outside the focused EditText, hides the keyboard when it is
 * marked visible; subclasses can turn off the touch rule or hook into onTouchOutside.
 */
package com.VelriTra.douxi.ui.work.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.base.widget.keyboard.listener.KeyboardStateListener
import com.VelriTra.base.widget.keyboard.bus.EventBus

/**
 * @描述：支持文字输入的BaseWorkActivity
 */
abstract class KeyBoardBaseWorkActivity : BaseWorkActivity(), KeyboardStateListener {
    /**
     * Set only by the keyboard callbacks and by hideKeyboardIfVisible, so a hide is attempted only
     * after a shown callback.
     */
    var keyboardVisible = false
    var hideOnTouchEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(this)
    }

    override fun onKeyboardShown() {
        keyboardVisible = true
    }

    override fun onKeyboardHidden() {
        keyboardVisible = false
    }

    override fun onKeyboardHeightChanged(height: Int) {
        // 可在此处调整布局
    }

    /**
     * 子类可以在需要时更新键盘触摸收起策略。
     */
    fun updateHideOnTouchEnabled(enabled: Boolean) {
        hideOnTouchEnabled = enabled
    }

    override fun onPause() {
        super.onPause()
        hideKeyboardIfVisible()
    }

    open fun onTouchOutside() {}

    /**
     * 键盘显示时将其隐藏。
     */
    fun hideKeyboardIfVisible() {
        if (keyboardVisible) {
            // Cleared before the call, so a second call from onPause or a later touch does not
            // hide again.
            keyboardVisible = false
            KeyboardUtils.hideSoftInput(this)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Reacts only to ACTION_DOWN, so one gesture hides the keyboard at most once; the event is
        // always passed on to the views.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN
                && hideOnTouchEnabled
                && isTouchOutsideEditText(currentFocus, ev)) {
            onTouchOutside()
            hideKeyboardIfVisible()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True only when the focused view is an EditText and the touch is outside its window
     * rectangle; because the bounds are strict, a point exactly on an edge counts as outside, and
     * any other focused view or none gives false.
     */
    open fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        if (view is EditText) {
            val outLocation = intArrayOf(0, 0)
            view.getLocationInWindow(outLocation)
            val left = outLocation[0]
            val top = outLocation[1]
            val bottom = top + view.height
            val right = left + view.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(this)
    }
}
