/*
 * A base for BaseWorkFragment subclasses that records whether the soft keyboard is showing. The
 * fragment listens on the shared EventBus from onCreate until onDestroy, and keyboard show and
 * hide events set keyboardShowing. hideKeyboard closes the keyboard for the host activity only
 * when that flag is set. Pausing does not call it, so subclasses call it when needed.
 */
package com.VelriTra.douxi.ui.base

import android.os.Bundle

import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.base.widget.keyboard.listener.KeyboardStateListener
import com.VelriTra.base.widget.keyboard.bus.EventBus
import com.VelriTra.douxi.ui.work.fragment.BaseWorkFragment

abstract class KeyBoardWorkFragment : BaseWorkFragment(), KeyboardStateListener {
    private var keyboardShowing = false

    /**
     * 初始化EventBus
     */
    override fun onCreate(savedInstanceState: Bundle?) {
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
            keyboardShowing = false
            KeyboardUtils.hideKeyboard(activity)
        }
    }

    /**
     * 进行注销事件
     */
    open override fun onDestroyView() {
        // Only calls super; the bus registration outlives the view and ends in onDestroy.
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no keyboard event reaches the fragment during its
        // final teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
