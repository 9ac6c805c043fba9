package com.VelriTra.douxi.ui.other.utils

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * The in-app web page view (WebViewActivity, ScriptSelectActivity): the X5 WebView with scripts and
 * page storage on, as the H5 pages need them.
 */
class X5WebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
