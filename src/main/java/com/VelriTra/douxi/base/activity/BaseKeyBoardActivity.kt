/*
 * Base activity that tracks whether the soft keyboard is up and hides it when the activity pauses
 * or the user touches outside the focused EditText. The keyboard callbacks set isKeyboardShowing,
 * and hideKeyboard acts only while that flag is true, so hiding depends on those callbacks having
 * fired. The activity registers with the keyboard EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.VelriTra.douxi.base.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.base.widget.keyboard.listener.KeyboardStateListener
import com.VelriTra.base.widget.keyboard.bus.EventBus

/**
 *
 *  *** 键盘管理页面基类
 *
 */
abstract class BaseKeyBoardActivity : BaseToolbarActivity(), KeyboardStateListener {

    var isKeyboardShowing = false
    var isTouchHideKeyboardEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onKeyboardShown() {
        isKeyboardShowing = true
    }

    override fun onKeyboardHidden() {
        isKeyboardShowing = false
    }

    override fun onKeyboardHeightChanged(height: Int) {
    }

    /** 是否启用点击外部隐藏键盘功能 */
    fun setTouchHideEnabledValue(enabled: Boolean) {
        isTouchHideKeyboardEnabled = enabled
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /** 隐藏键盘 */
    fun hideKeyboard() {
        if (isKeyboardShowing) {
            isKeyboardShowing = false
            KeyboardUtils.hideSoftInput(this)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is tested, so a gesture is checked once at its start, and the event is
        // always passed on to super so the touch still reaches its target.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN && isTouchHideKeyboardEnabled) {
            if (isTouchOutsideEditText(currentFocus, ev)) {
                // 隐藏键盘
                hideKeyboard()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /** 判断触摸点是否在编辑框外部 */
    open fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        // Bounds are in window coordinates: an EditText at (100,200) sized 300x50 spans x 100 to
        // 400 and y 200 to 250, so a touch at (150,260) is outside. The comparisons are strict, so
        // a touch exactly on an edge also counts as outside.
        if (view is EditText) {
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + view.height
            val right = left + view.width
            // 点击在编辑框外部
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // When focus is not an EditText, or nothing has focus, the touch is treated as inside and
        // the keyboard is left alone.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
