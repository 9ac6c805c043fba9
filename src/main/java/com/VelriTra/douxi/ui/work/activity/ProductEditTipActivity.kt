/*
 * Shows a first-run guide on a product-editing screen, then a help image popup. Each onStart
 * checks a stored counter and the subclass's isQuickOperate, and shows the two-page guide only
 * when both allow it. Removing the guide moves guideState from -1 to 0, which lets showHelpTip put
 * the popup at the content root's top-right. Dismissing that popup in state 100 increments the
 * counter, so later starts skip the guide. onDestroy dismisses a popup that is still showing.
 */
package com.VelriTra.douxi.ui.work.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.VelriTra.base.widget.popup.PopupTip
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.helper.AppHelper
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage

abstract class ProductEditTipActivity : BaseWorkActivity() {
    private var tipPopup: PopupWindow? = null

    // -1: guide not shown yet, 0: guide pages shown, 100: help tip shown
    private var guideState: Int = -1

    override fun onStart() {
        super.onStart()
        showGuideIfNeeded()
    }


    /**
     * A stored count of 1 or more, or quick-operate mode, returns early with no guide.
     */
    private fun showGuideIfNeeded() {
        if (AppHelper.instance.getCount("PRODUCT_EDIT_TIPS_TIMES") > 0
            || isQuickOperate()
        ) return
        showGuide()
    }

    private fun showGuide() {
        // Only state -1 builds a guide, so nothing is built once the guide has been removed.
        if (guideState == -1) {
            NewbieGuide.with(this)
                .setLabel("guide0")
                .alwaysShow(true)
                .setOnGuideChangedListener(object : com.app.hubert.guide.listener.OnGuideChangedListener {
                    // showHelpTip acts only when guideState is 0, so the help tip appears only if
                    // onRemoved has already run.
                    override fun onShowed(controller: com.app.hubert.guide.core.Controller?) {
                        showHelpTip()
                    }

                    override fun onRemoved(controller: com.app.hubert.guide.core.Controller?) {
                        guideState = 0
                        showHelpTip()
                    }
                })
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_product_edit_guide0, *intArrayOf()))
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_product_edit_guide1, *intArrayOf()))
                .show()
        }
    }


    /**
     * The state moves to 100 before the popup is built, so a second call does nothing.
     */
    fun showHelpTip() {
        if (guideState == 0) {
            guideState = 100
            val layout = findViewById<View>(android.R.id.content) as? ViewGroup
            // Throws NullPointerException if the content view is missing or has no child.
            val view: View = layout?.getChildAt(0)!!
            showPopupAt(
                view,
                R.drawable.dx_product_edit_tip_help,
                true,
                Gravity.TOP or Gravity.RIGHT,
                resources.getDimension(R.dimen.dx_product_edit_help_tip_x).toInt(),
                resources.getDimension(R.dimen.dx_product_edit_help_tip_y).toInt()
            )
        }
    }

    private fun showPopupAt(
        view: View,
        iconRes: Int,
        focusable: Boolean,
        gitty: Int,
        x: Int,
        y: Int
    ) {
        val imageView = ImageView(this)
        imageView.setImageResource(iconRes)
        // Each call replaces tipPopup, so onDestroy can reach only the latest popup.
        tipPopup = PopupTip.Builder(this)
            .setView(imageView)
            .setFocusable(focusable)
            .build()
        tipPopup?.setOnDismissListener {
            recordTipShown()
        }
        tipPopup?.run {
            // gitty sets the corner, and x and y offset the popup from that corner within the
            // view's window.
            showAtLocation(view, gitty, x, y)
        }
    }

    private fun showPopupAsDropDown(
        view: View,
        iconRes: Int,
        focusable: Boolean,
        x: Int,
        y: Int
    ) {
        val imageView = ImageView(this)
        imageView.setImageResource(iconRes)
        tipPopup = PopupTip.Builder(this)
            .setView(imageView)
            .setFocusable(focusable)
            .build()

        tipPopup?.setOnDismissListener {
            recordTipShown()
        }
        tipPopup?.run {
            // Anchors the popup below view, shifted by x and y.
            showAsDropDown(view, x, y)
        }
    }

    abstract fun isQuickOperate(): Boolean

    private fun recordTipShown() {
        // Counts only when the help tip itself is dismissed: a count of 0 becomes 1, so the next
        // onStart returns early.
        if (guideState == 100) {
            AppHelper.instance.incrementCount("PRODUCT_EDIT_TIPS_TIMES")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (tipPopup != null) {
            if (tipPopup!!.isShowing) {
                tipPopup!!.dismiss()
            }
        }
    }
}
