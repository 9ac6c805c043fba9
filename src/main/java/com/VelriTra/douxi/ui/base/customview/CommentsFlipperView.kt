/*
 * A frame that wraps a ViewFlipper and cycles through single-line comment texts, sliding each one
 * in from the bottom. The flipper is inflated once, given its in and out animations, and added as
 * a child. setData then replaces the flipper's children with one TextView per string and starts
 * automatic flipping.
 */
package com.VelriTra.douxi.ui.base.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.VelriTra.douxi.R
import org.jetbrains.anko.dimen
import org.jetbrains.anko.px2sp
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor

class CommentsFlipperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val flipper: ViewFlipper

    init {
        // The view is inflated without a parent and then added through addView, so it becomes this
        // frame's child.
        val view = View.inflate(context, R.layout.dx_item_comments_flipper, null)
        flipper = view.findViewById(R.id.item_comments_vf) as ViewFlipper
        with(flipper) {
            this.setInAnimation(context, R.anim.news_bottom_in)
            this.setOutAnimation(context, R.anim.news_bottom_out)
        }
        addView(view)
    }

    private fun createCommentView(text: String?): View =
        (TextView(context).apply {
            this.text = text
            singleLine = true
            // dimen returns pixels while textSize expects sp, so the value is converted first to
            // keep the intended size.
            val fontSizeDim = context.dimen(R.dimen.fs28)
            this.textSize = context.px2sp(fontSizeDim)
            textColor = resources.getColor(R.color.dx_home_comment_color)
            this.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    fun setData(data: Array<String>) {
        // Old comment views are cleared first, so repeated calls do not pile up. An empty array
        // leaves the flipper with no children, yet flipping is still started.
        flipper.removeAllViews()
        for (comment in data) {
            flipper.addView(createCommentView(comment))
        }
        flipper.startFlipping()
    }
}
