/*
 * Runs a one-time editing guide over the work screen: first a full-screen NewbieGuide page, then
 * four image tips shown in a PopupWindow. The tipIndex field is the state shared by every step. It
 * is -1 before the guide, 0 once the guide page is removed, 1 to 3 for tips 1 to 3, and 100 for
 * tip 4. Subclasses call showFirstTip, showSecondTip and showThirdTip in that order; each returns
 * early unless the step before it set the expected index. Dismissing tip 3 leads to tip 4 through
 * onPopDismiss.
 */
package com.VelriTra.douxi.ui.work.activity

import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.VelriTra.base.widget.popup.PopupTip
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.adapter.SmartEditAdapter
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.Logger
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage

abstract class SmartEditTipActivity : KeyBoardBaseWorkActivity() {

    private var popupWindow: PopupWindow? = null

    /**
     * The guide starts only when both flags are true. onStart and onWorkCompoundReady can arrive
     * in either order, so each sets its flag and calls maybeShowGuide.
     */
    private var started: Boolean = false
    private var workCompoundLoaded: Boolean = false
    // 判断是否显示过操作，显示过就不如不显示
    // 如果已经出现了一个场景就等于做过了

    override fun onStart() {
        super.onStart()
        started = true
        maybeShowGuide()
    }

    override fun onWorkCompoundReady(workCompound: WorkCompound) {
        super.onWorkCompoundReady(workCompound)
        workCompoundLoaded = true
        maybeShowGuide()
    }

    private fun maybeShowGuide() {
        val prepared = started && workCompoundLoaded
        if (prepared) {
            // The counter is only incremented after tip 4 is dismissed, so a run that stops
            // partway shows the guide again on a later start.
            if (AppHelper.instance.getCount("SMART_EDIT_TIPS_TIMES") > 0) return
            val list = workCompound.script.getScriptContent()
            val hasScene = ScriptUtils.hasSceneContent(list)
            if (hasScene) return
            showGuideZero()
        }
    }

    /**
     * onStart calls maybeShowGuide every time, so the -1 check in showGuideZero keeps the guide
     * page from showing twice.
     */
    private var tipIndex = -1

    fun showFirstTip(place: String) {
        Logger.debug(">>>>>>>>>>>>>>1017,mTipIndex=$tipIndex")
        if (tipIndex != 0) return
        tipIndex = 1

        val paint = Paint()
        paint.textSize = 16f
        // The width is split into lines of w2 (312dp): tmpW is the part past the last full line,
        // and n is the line count. For example, w1 = 1000 and w2 = 936 give tmpW = 64 and n = 2,
        // so the tip moves 64 right and two 20dp steps down.
        val w1 = DensityUtils.dp2px(this, paint.measureText(place))
        val w2 = DensityUtils.dp2px(this, 312f)
        val tmpW = w1 % w2
        val n = w1 / w2 + 1


        val x = DensityUtils.dp2px(this, 30f) + DensityUtils.dp2px(this, 11f) + tmpW - DensityUtils.dp2px(this, 40f)
        val y = resources.getDimensionPixelSize(R.dimen.dx_smart_rv_padding_top) + DensityUtils.dp2px(this, 78f) +
                n * DensityUtils.dp2px(this, 20f)

        // The first child of the content frame is the activity's own root view, and it serves only
        // as the window token for showAtLocation.
        val viewGroup = findViewById<View>(Window.ID_ANDROID_CONTENT) as? ViewGroup
        val view = viewGroup?.getChildAt(0)!!
        showTipAtLocation(view, R.drawable.dx_smart_edit_tip1, false, Gravity.LEFT or Gravity.TOP, x, y)
    }

    fun showSecondTip() {
        Logger.debug(">>>>>>>>>>>>>>1017,mTipIndex=$tipIndex")
        if (tipIndex != 1) return
        tipIndex = 2
        showTipAsDropDown(
            getAnchorLayout(),
            R.drawable.dx_smart_edit_tip2,
            false,
            resources.getDimension(R.dimen.dx_smart_edit_tip2_x).toInt(),
            resources.getDimension(R.dimen.dx_smart_edit_tip2_y).toInt()
        )
    }

    fun showThirdTip() {
        Logger.debug(">>>>>>>>>>>>>>1017,mTipIndex=$tipIndex")
        if (tipIndex != 2) return
        hideKeyboardIfVisible()

        tipIndex = 3
        val viewGroup = findViewById<View>(Window.ID_ANDROID_CONTENT) as? ViewGroup
        val view = viewGroup?.getChildAt(0)!!

        // Tips 3 and 4 are outside-touchable, so a tap anywhere dismisses them and drives
        // onPopDismiss. Tips 1 and 2 close only through dismissTip or dismissSecondTip.
        showTipAtLocation(view, R.drawable.dx_smart_edit_tip3, true, Gravity.CENTER, 0, 0)
    }

    private fun showFourthTip() {
        Logger.debug(">>>>>>>>>>>>>>1017,mTipIndex=$tipIndex")
        tipIndex = 100
        val viewGroup = findViewById<View>(Window.ID_ANDROID_CONTENT) as? ViewGroup
        val view = viewGroup?.getChildAt(0)!!
        showTipAtLocation(view, R.drawable.dx_smart_edit_tip4, true, Gravity.CENTER, 0, 0)
    }

    private fun showGuideZero() {

        Logger.debug(">>>>>>>>>>>>>>1017,mTipIndex=$tipIndex")
        if (tipIndex != -1) return
        NewbieGuide.with(this).setLabel("guide0").alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                    smartEditAdapter.showKeyboard()
                }

                override fun onRemoved(controller: Controller?) {
                    // Setting index 0 here is what lets showFirstTip run.
                    tipIndex = 0
                }
            })
            .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_smart_edit_guide0))
            .show()

    }

    // 外部允许主动判断成功
    fun dismissTip() {
        Logger.debug(">>>>>>>>>>>>>>1017,mTipIndex=$tipIndex")
        popupWindow?.dismiss()
    }

    // 外部允许主动判断成功
    fun dismissSecondTip() {
        Logger.debug(">>>>>>>>>>>>>>1017,mTipIndex=$tipIndex")
        // 只有引导2的时候才需要锁呀
        if (tipIndex != 2) return
        popupWindow?.dismiss()
    }


    /**
     * The subclass must set this before the guide page shows and before tip 4 is dismissed,
     * because both paths call showKeyboard on it.
     */
    lateinit var smartEditAdapter: SmartEditAdapter

    abstract fun getAnchorLayout(): LinearLayout

    private fun showTipAtLocation(v: View, resId: Int, isOutside: Boolean, gravity: Int, x: Int, y: Int) {
        val imageView = ImageView(this)
        imageView.setImageResource(resId)
        popupWindow = PopupTip.PopupTipBuilder(this).setView(imageView).setOutsideTouchable(isOutside).create()
        popupWindow?.setOnDismissListener { onPopDismiss() }
        popupWindow?.showAtLocation(v, gravity, x, y)
    }

    private fun showTipAsDropDown(v: View, resId: Int, isOutside: Boolean, x: Int, y: Int) {
        val imageView = ImageView(this)
        imageView.setImageResource(resId)
        popupWindow = PopupTip.PopupTipBuilder(this).setView(imageView).setOutsideTouchable(isOutside).create()
        popupWindow?.setOnDismissListener { onPopDismiss() }
        popupWindow?.showAsDropDown(v, x, y)
    }

    /**
     * Dismissing tip 1 or 2 does nothing here. At index 3 it shows tip 4; at index 100 it counts
     * the guide as done and reopens the keyboard.
     */
    private fun onPopDismiss() {
        when (tipIndex) {
            3 -> {
                showFourthTip()
            }

            100 -> {
                AppHelper.instance.incrementCount("SMART_EDIT_TIPS_TIMES")
                smartEditAdapter.showKeyboard()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (popupWindow?.isShowing == true) {
            // The listener is cleared first so this dismiss does not run onPopDismiss, which could
            // show tip 4 or count the guide as done during destroy.
            popupWindow?.setOnDismissListener(null)
            popupWindow?.dismiss()
        }
    }

}
