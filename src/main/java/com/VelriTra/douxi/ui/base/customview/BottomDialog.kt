package com.VelriTra.douxi.ui.base.customview

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.VelriTra.douxi.R

/**
 * A list of choices at the bottom of the screen: one row per label, whose view id is the id at
 * the same index. A click dismisses the dialog and hands the row to the listener.
 */
class BottomDialog(context: Context?, ids: IntArray, labels: Array<String>) : Dialog(context!!) {

    interface OnItemClickListener {
        fun onItemClick(dialog: BottomDialog, view: View)
    }

    private var listener: OnItemClickListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (context!!.resources.displayMetrics.density * 14).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(context.resources.getColor(R.color.dx_dialog_bg))
        }
        for (i in labels.indices) {
            list.addView(TextView(context).apply {
                id = ids[i]
                text = labels[i]
                gravity = Gravity.CENTER
                setTextColor(context.resources.getColor(R.color.dx_dialog_text))
                setPadding(padding, padding, padding, padding)
                setOnClickListener { v ->
                    dismiss()
                    listener?.onItemClick(this@BottomDialog, v)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        setContentView(list)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
