package com.VelriTra.douxi.base.check

import android.content.Context
import com.VelriTra.douxi.base.guard.runIfNoSensitiveWords

/** Runs [method] when [text] holds no sensitive word; otherwise shows the hint. */
fun guard(context: Context, text: String?, method: () -> Unit) = context.runIfNoSensitiveWords(text, method)
