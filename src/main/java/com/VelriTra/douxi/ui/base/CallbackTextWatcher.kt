/*
 * Turns a TextWatcher into a lambda that receives the full text as a String after each change; the
 * other two callbacks do nothing.
 */
package com.VelriTra.douxi.ui.base

import android.text.Editable
import android.text.TextWatcher

open class CallbackTextWatcher(private val callback: (s: String) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable reaches the callback as the string "null", because Kotlin's toString on
        // a null receiver returns that text.
        callback(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
