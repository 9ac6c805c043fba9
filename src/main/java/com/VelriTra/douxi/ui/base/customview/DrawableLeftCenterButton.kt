package com.VelriTra.douxi.ui.base.customview

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.Gravity

/**
 * A button whose left drawable and text are centred together as one block.
 */
class DrawableLeftCenterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = android.R.attr.buttonStyle) :
    AppCompatButton(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        val left = compoundDrawables[0]
        if (left != null) {
            val textWidth = paint.measureText(text?.toString() ?: "")
            val bodyWidth = textWidth + compoundDrawablePadding + left.intrinsicWidth
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            canvas.save()
            canvas.translate((width - paddingLeft - paddingRight - bodyWidth) / 2, 0f)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
