package com.VelriTra.douxi.ui.base.customview

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.VelriTra.douxi.R

/**
 * One loading dialog at a time: show replaces the one showing, dismiss closes it.
 */
object LoadingDialog {
    private var dialog: Dialog? = null

    fun show(context: Context, message: String?, cancelable: Boolean) {
        dismiss()
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dx_dia_loading)
            findViewById<TextView>(R.id.dx_dia_loading_text).text = message
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun dismiss() {
        dialog?.let {
            // The page that showed it may be gone already.
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: IllegalArgumentException) {
                }
            }
        }
        dialog = null
    }
}
