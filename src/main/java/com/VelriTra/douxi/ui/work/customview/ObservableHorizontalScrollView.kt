/*
 * Horizontal scroll view that forwards each scroll offset change to one listener.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class ObservableHorizontalScrollView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attributeSet, defStyleAttr) {

    interface OnScrollChangedListener {

        fun onScrollChanged2(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var scrollViewListener: OnScrollChangedListener? = null

    /**
     * Runs the base handling first, then passes the same new and old offsets on; with no listener
     * set they are dropped.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollViewListener?.onScrollChanged2(l, t, oldl, oldt)
    }

    fun setScrollViewListener(listener: OnScrollChangedListener?) {
        scrollViewListener = listener
    }
}
