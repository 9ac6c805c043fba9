/*
 * Hides the soft keyboard for an EditText after clearing its focus, and does nothing when no
 * Context is given.
 */
package com.VelriTra.douxi.ui.helper

import android.content.Context
import android.widget.EditText
import com.VelriTra.base.utils.KeyboardUtils

/** 键盘工具类 */
object KeyboardHelper {

    /** 隐藏键盘 */
    fun hideKeyboard(view: EditText, context: Context?) {
        if (context != null) {
            view.clearFocus()
            KeyboardUtils.hideSoftInput(view, context)
        }
    }
}
