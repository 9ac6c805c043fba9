package com.VelriTra.douxi.utils

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast

/** Shows short toasts through the application context; one instance for the app. */
class ToastHelper private constructor(private val context: Context) {

    fun showResId(@StringRes resId: Int) {
        showText(context.getString(resId))
    }

    fun showText(text: String?) {
        if (text.isNullOrEmpty()) return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ToastHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): ToastHelper {
            return instance ?: ToastHelper(context!!.applicationContext).also { instance = it }
        }
    }
}
