/*
 * Context extensions that run an action only if a check passes: a stored user id, or text free of
 * filtered words. On failure the action is dropped, not queued, and the user gets LoginActivity or
 * a toast instead.
 */
package com.VelriTra.douxi.base.guard

import android.content.Context
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.util.containsFilteredWord
import com.VelriTra.douxi.base.util.hasUserId
import com.VelriTra.douxi.ui.user.activity.LoginActivity
import com.VelriTra.douxi.utils.ToastHelper
import org.jetbrains.anko.startActivity

/**
 * 是否已经登录
 *
 * @param method
 */
fun Context.runIfLoggedIn(method: () -> Unit) {
    if (hasUserId()) {
        method()
    } else {
        startActivity<LoginActivity>()
    }
}

/**
 *
 * 是否含有敏感词
 * @param text
 * @param method
 */
fun Context.runIfNoSensitiveWords(text: String?, method: () -> Unit) {
    if (containsFilteredWord(text)) {
        ToastHelper.getInstance(this).showResId(R.string.dx_sensitive_words_hint)
    } else {
        method()
    }
}
