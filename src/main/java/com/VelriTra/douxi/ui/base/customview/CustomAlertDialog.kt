package com.VelriTra.douxi.ui.base.customview

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import com.VelriTra.douxi.R

/**
 * A message dialog with a confirm button and, when a cancel listener or text is given, a cancel
 * button. A button click dismisses the dialog, then runs that button's listener.
 */
class CustomAlertDialog private constructor(context: Context, builder: AlertDialogBuilder) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dx_dia_custom_alert)
        setCancelable(builder.cancelable)
        findViewById<TextView>(R.id.dx_dia_alert_message).text = builder.messageText()
        val positive = findViewById<TextView>(R.id.dx_dia_alert_positive)
        positive.text = builder.positiveText ?: context.getString(android.R.string.ok)
        positive.setOnClickListener { v -> dismiss(); builder.positiveListener?.onClick(v) }
        val negative = findViewById<TextView>(R.id.dx_dia_alert_negative)
        if (builder.negativeListener == null && builder.negativeText == null) {
            negative.visibility = View.GONE
        } else {
            negative.text = builder.negativeText ?: context.getString(android.R.string.cancel)
            negative.setOnClickListener { v -> dismiss(); builder.negativeListener?.onClick(v) }
        }
    }

    class AlertDialogBuilder(private val context: Context?) {
        private var message: CharSequence? = null
        private var highlight: String? = null
        private var highlightColor = 0
        private var highlightFrom = 0
        internal var positiveText: CharSequence? = null
        internal var negativeText: CharSequence? = null
        internal var positiveListener: View.OnClickListener? = null
        internal var negativeListener: View.OnClickListener? = null
        internal var cancelable = true

        fun setMessage(message: String?) = apply { this.message = message }
        fun setMessage(resId: Int) = apply { message = context!!.getString(resId) }
        fun message(message: String?) = setMessage(message)

        /** Colours the first [text] found in the message at or after index [from]. */
        fun setHighlight(text: String, color: Int, from: Int) = apply {
            highlight = text
            highlightColor = color
            highlightFrom = from
        }

        fun setPositiveText(resId: Int) = apply { positiveText = context!!.getString(resId) }
        fun setConfirmText(resId: Int) = setPositiveText(resId)
        fun setNegativeText(resId: Int) = apply { negativeText = context!!.getString(resId) }

        fun setPositiveListener(listener: View.OnClickListener?) = apply { positiveListener = listener }
        fun setPositiveClickListener(listener: View.OnClickListener?) = setPositiveListener(listener)
        fun setConfirmListener(listener: View.OnClickListener?) = setPositiveListener(listener)
        fun positiveClick(listener: View.OnClickListener?) = setPositiveListener(listener)
        fun setPositiveButton(listener: View.OnClickListener?) = setPositiveListener(listener)
        fun setPositiveButton(resId: Int, listener: View.OnClickListener?) = setPositiveText(resId).setPositiveListener(listener)

        fun setNegativeListener(listener: View.OnClickListener?) = apply { negativeListener = listener }
        fun setCancelListener(listener: View.OnClickListener?) = setNegativeListener(listener)
        fun negativeClick(listener: View.OnClickListener?) = setNegativeListener(listener)
        fun setNegativeButton(listener: View.OnClickListener?) = setNegativeListener(listener)
        fun setNegativeButton(resId: Int, listener: View.OnClickListener?) = setNegativeText(resId).setNegativeListener(listener)

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        internal fun messageText(): CharSequence? {
            val text = message ?: return null
            val word = highlight ?: return text
            val start = text.indexOf(word, highlightFrom)
            if (word.isEmpty() || start < 0) return text
            return SpannableString(text).apply {
                setSpan(ForegroundColorSpan(highlightColor), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        fun create() = CustomAlertDialog(context!!, this)
        fun build() = create()
    }
}
