/*
 * A base dialog fragment that tracks whether the soft keyboard is showing and lets subclasses
 * handle the back key. Keyboard events arrive from the shared EventBus from onCreate until
 * onDestroyView. The show and hide callbacks set keyboardShowing, and hideKeyboard checks that
 * flag before asking KeyboardUtils to close the keyboard. onCreateDialog builds a Dialog whose
 * back press calls the fragment's onBackPressed, which does nothing unless a subclass overrides
 * it.
 */
package com.VelriTra.douxi.ui.base

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.base.widget.keyboard.listener.KeyboardStateListener
import com.VelriTra.base.widget.keyboard.bus.EventBus

abstract class KeyBoardDialogFragment : DialogFragment(), KeyboardStateListener {

    /**
     * Reflects only the show and hide events received while the fragment is registered.
     */
    private var keyboardShowing = false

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
        keyboardShowing = true
    }

    override fun onKeyboardHide() {
        keyboardShowing = false
    }

    open fun hideKeyboard() {
        if (keyboardShowing) {
            // Cleared before the hide event arrives, so a second call in between does nothing.
            keyboardShowing = false
            KeyboardUtils.hideKeyboard(activity)
        }
    }

    /** Back pressed while the dialog shows; the dialog's own back handling is replaced by this. */
    open fun onBackPressed() {}

    /**
     * Passing the fragment's theme keeps the style chosen through setStyle.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(activity, theme) {
        override fun onBackPressed() = this@KeyBoardDialogFragment.onBackPressed()
    }

    /**
     * 进行注销事件
     */
    open override fun onDestroyView() {
        super.onDestroyView()
        // From here on, no keyboard events arrive, and keyboardShowing keeps its last value.
        EventBus.getDefault().unregister(this)
    }

}
