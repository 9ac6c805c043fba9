/*
 * Gives ScriptTipPopActivity the same keyboard handling as KeyBoardBaseWorkActivity: keyboard
 * EventBus callbacks keep keyboardVisible current, and a pause or an ACTION_DOWN outside the
 * focused EditText hides the keyboard. Unlike that class, hiding on touch cannot be turned off
 * here and there is no onTouchOutside hook.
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
 * @描述：包含文字键盘输入(ScriptTipPopActivity子类)
 */
abstract class KeyBoardScriptTipActivity : ScriptTipPopActivity(),KeyboardStateListener  {

    var keyboardVisible = false

    // 重写 onKeyboardShown 方法
    override fun onKeyboardShown() {
        keyboardVisible = true
    }
    // 重写 onKeyboardHidden 方法
    override fun onKeyboardHidden() {
        keyboardVisible = false
    }
    override fun onKeyboardHeightChanged(height: Int) {
        // 可以在这里调整布局
    }
    /**
     * Registration here is paired with unregistration in onDestroy, so callbacks stop with the
     * activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册键盘状态监听
        EventBus.getInstance().register(this)
    }

    override fun onPause() {
        super.onPause()
        hideKeyboardIfVisible()
    }

    // 隐藏键盘
    private fun hideKeyboardIfVisible() {
        if (keyboardVisible) {
            // Cleared first, so repeated triggers hide the keyboard only once until a new shown
            // callback arrives.
            keyboardVisible = false
            KeyboardUtils.hideSoftInput(this)
        }
    }
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 处理触摸事件
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            // Only a press that starts outside the focused EditText hides the keyboard; the event
            // still goes on to super.
            if (isTouchOutsideEditText(currentFocus, ev)) {
                hideKeyboardIfVisible()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Uses strict bounds, so touches exactly on an edge count as outside; a focused view that is
     * not an EditText, or no focus, gives false.
     */
    private fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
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
        // 反注册键盘状态监听
        EventBus.getInstance().unregister(this)
    }

}
