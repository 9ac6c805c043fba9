/*
 * An image view that pins its left edge to originalLeft, keeping its current width, once through a
 * layout posted at construction and again on each applyOriginalLeft call.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class BgmSelectedImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attributeSet, defStyle) {

    private var originalLeft: Int = 0

    init {
        post { layout(originalLeft, top, originalLeft + width, bottom) }
    }

    fun setOriginalLeft(left: Int) {
        originalLeft = left
    }

    fun applyOriginalLeft() {
        layout(originalLeft, top, originalLeft + width, bottom)
    }
}
