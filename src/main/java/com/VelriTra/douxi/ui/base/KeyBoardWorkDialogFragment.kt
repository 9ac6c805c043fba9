/*
 * A base for BaseWorkDialogFragment subclasses that tracks the soft keyboard. The fragment is
 * registered on the shared EventBus in onCreate and unregistered in onDestroyView, and keyboard
 * events update isKeyboardShowing while it is registered. onPause calls hideKeyboard, which asks
 * KeyboardUtils to close the keyboard for the host activity only when the flag is set. Subclasses
 * can also call hideKeyboard directly.
 */
package com.VelriTra.douxi.ui.base

import android.os.Bundle

import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.base.widget.keyboard.listener.KeyboardStateListener
import com.VelriTra.base.widget.keyboard.bus.EventBus
import com.VelriTra.douxi.ui.work.fragment.BaseWorkDialogFragment

abstract class KeyBoardWorkDialogFragment : BaseWorkDialogFragment(), KeyboardStateListener {

    /**
     * Public; in this class it is set by the bus callbacks and cleared by hideKeyboard.
     */
    var isKeyboardShowing = false

    /**
     * 初始化EventBus
     */
    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /* 这个两行代码可以判断输入法是否显示了 */
        EventBus.getDefault().register(this)
    }

    override fun onKeyboardHeightChanged(height: Int) {
        // do no thing 可根据 height 做其他处理
    }

    override fun onKeyboardShow() {
        isKeyboardShowing = true
    }

    override fun onKeyboardHide() {
        isKeyboardShowing = false
    }

    open override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

     fun hideKeyboard() {
        if (isKeyboardShowing) {
            // Cleared at once, so a later call before the hide event does nothing.
            isKeyboardShowing = false
            KeyboardUtils.hideKeyboard(activity)
        }
    }

    /**
     * 进行注销事件
     */
    open override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
