/*
 * Adds soft keyboard tracking to BaseWorkActivity. Between onCreate and onDestroy, the activity
 * receives keyboard show and hide events from the shared EventBus and records them in
 * keyboardShowing. Each onPause closes the keyboard through KeyboardUtils, but only when the flag
 * says it is open.
 */
package com.VelriTra.douxi.ui.base

import android.os.Bundle

import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.base.widget.keyboard.listener.KeyboardStateListener
import com.VelriTra.base.widget.keyboard.bus.EventBus
import com.VelriTra.douxi.ui.work.activity.BaseWorkActivity

open class KeyBoardWorkActivity : BaseWorkActivity(), KeyboardStateListener {
    /**
     * Public, yet in this class it is written only by the bus callbacks and hideKeyboard.
     */
    var keyboardShowing = false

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

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    private fun hideKeyboard() {
        // Clearing the flag here means repeated pauses before the hide event arrives do not call
        // KeyboardUtils again.
        if (keyboardShowing) {
            keyboardShowing = false
            KeyboardUtils.hideKeyboard(this)
        }
    }

    /**
     * 进行注销事件
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
