/*
 * Drives first-run guidance for the script editor as a small state machine. There are three paths.
 * The new-script path is queued by onCompoundCreate and advanced by TipSceneEvent bus events with
 * index 0, then 2, then 3. The smart-edit and script-select paths are started by checkSmartEditTip
 * and checkScriptSelectTip. Each path shows NewbieGuide overlays, then an image popup that a
 * delayed handler message closes after three seconds. tipStep is shared by all callbacks, records
 * where a sequence stands and gates which event may advance it. When a path's last popup is
 * hidden, a per-path counter in AppHelper is incremented so that path is skipped next time.
 */
package com.VelriTra.douxi.ui.work.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.VelriTra.base.widget.popup.PopupTip
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.event.TipSceneEvent
import com.VelriTra.douxi.utils.DensityUtils
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import rx.functions.Action1

abstract class ScriptTipPopActivity : BaseWorkActivity() {

    /**
     * The one tip popup currently shown; each new popup overwrites this reference, and its dismiss
     * listener routes to onTipHidden.
     */
    private var popupWindow: PopupWindow?= null

    // Current step of the guide/tip sequence; -1 before any guide was shown
    private var tipStep = -1
    var tipShown = false
    private var pendingGuide = false
    /**
     * These three codes double as handler message ids and as tipStep values, so onTipHidden can
     * tell which help tip just closed; they must stay distinct from the guide step values 0 to 4
     * and 100.
     */
    val smartEditCode = 101
    val scriptSelectCode = 102
    val helpCode = 103


    /**
     * Both message codes only dismiss the popup; the popup's dismiss listener then calls
     * onTipHidden, which is where the sequence actually advances. The no-argument Handler binds to
     * the looper of the thread that creates the activity.
     */
    private val tipHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                scriptSelectCode -> {
                    popupWindow?.dismiss()
                }
                helpCode -> {
                    popupWindow?.dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeTipsEvents()
    }

    private fun observeTipsEvents() {
        // Index 0 opens the pending new-script guide, 2 moves on from step 1 or 0, and 3 starts
        // the final guide only at step 2; other indexes, and events arriving at the wrong step,
        // are ignored.
        Bus.observe<TipSceneEvent>().subscribe(object : Action1<TipSceneEvent> {
            override fun call(event: TipSceneEvent) {
                when (event.tipIndex) {
                    0 -> showPendingGuide()
                    2 -> showStepTipForCode()
                    3 -> showGuide3Steps()
                }
            }
        }).registerInBus(this)
    }

    override fun onCompoundCreate() {
        // A nonzero count means the new-script sequence already finished once, so nothing is
        // queued; otherwise only a flag is set and the guide waits for an index-0 event.
        if (AppHelper.instance.getCount("SCRIPT_EDIT_TIPS_TIMES_FROM_NEW") > 0) {
            return
        }
        pendingGuide = true
    }

    private fun showPendingGuide() {
        if (pendingGuide) {
            // Cleared before showing so a repeated index-0 event cannot open the first guide
            // twice.
            pendingGuide = false
            showGuide1()
        }
    }

    private fun showGuide1() {
        // alwaysShow(true) stops the library from suppressing a label it has already shown;
        // once-only display relies on the AppHelper counters instead.
        NewbieGuide.with(this)
            .setLabel("guide1")
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {

                override fun onShowed(controller: Controller?) {
                    onRoleSelected("")
                }

                override fun onRemoved(controller: Controller?) {
                    // Step 1 is what lets a later index-2 event open the second guide.
                    tipStep = 1
                }
            })
            .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.dx_script_edit_guide1, *intArrayOf(R.id.script_edit_guide1_create_role)))
            .show()
    }

    /**
     * Called when a guide highlights role creation; the new-script path passes an empty string,
     * the smart-edit path passes the first existing role.
     */
    abstract fun onRoleSelected(role: String)

    private fun showGuide2() {
        NewbieGuide.with(this)
            .setLabel("guide2")
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                    onScriptSelected()
                }

                override fun onRemoved(controller: Controller?) {
                    tipStep = 2
                }
            })
            .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.dx_script_edit_guide2, *intArrayOf(R.id.script_edit_guide2_create_dialog)))
            .show()
    }

    private fun showGuide3Steps() {
        if (tipStep == 2) {
            // Set at once so a second index-3 event fails the guard above and cannot stack another
            // copy of this guide.
            tipStep = 3
            NewbieGuide.with(this)
                .setLabel("guide3")
                .alwaysShow(true)
                .setOnGuideChangedListener(object : OnGuideChangedListener {
                    override fun onShowed(controller: Controller?) {
                        // Runs when the overlay appears, not when it is removed, so the first tip
                        // popup opens together with the three pages.
                        showTip0Popup()
                    }

                    override fun onRemoved(controller: Controller?) = Unit
                })
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_script_edit_guide3_0))
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_script_edit_guide3_1))
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_script_edit_guide3_2))
                .show()
        }
    }

    private fun showTip0Popup() {
        // Step 4 tells onTipHidden to follow this tip with the help tip.
        tipStep = 4
        // First child of the content frame, which is the activity's root layout; the !! throws if
        // no layout has been set yet.
        val anchor: View = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
        showTipPopupAt(anchor, R.drawable.dx_script_edit_tip0, false, Gravity.TOP or Gravity.RIGHT, resources.getDimension(R.dimen.dx_tip1_x).toInt(), resources.getDimension(R.dimen.dx_tip1_y).toInt())
        // Auto-dismiss after 3 s; the message id only picks a dismiss branch in tipHandler, while
        // tipStep stays 4.
        tipHandler.sendEmptyMessageDelayed(scriptSelectCode, 3000)
    }

    private fun showHelpTip(tipCode: Int) {
        // tipStep takes the code (100, smartEditCode or scriptSelectCode) so onTipHidden knows
        // which counter to increment when this popup closes.
        tipStep = tipCode
        val anchor: View = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
        showTipPopupAt(anchor, R.drawable.dx_script_edit_tip_help, false, Gravity.TOP or Gravity.RIGHT, resources.getDimension(R.dimen.dx_script_edit_help_tip_x).toInt(), resources.getDimension(R.dimen.dx_script_edit_help_tip_y).toInt())
        tipHandler.sendEmptyMessageDelayed(helpCode, 3000)
    }

    private fun showStepTipForCode() {
        // The same event index serves two paths: step 1 belongs to the new-script path and step 0
        // to the smart-edit path.
        if (tipStep == 1) {
            showGuide2()
        } else if (tipStep == 0) {
            showSmartEditGuide2()
        }
    }

    fun checkSmartEditTip() {
        if (AppHelper.instance.getCount("SCRIPT_EDIT_TIPS_TIMES_FROM_SMART_EDIT") > 0) {
            return
        }
        // With no roles there is nothing to highlight, so the first smart-edit guide is skipped
        // and step 0 is set directly for the second.
        if (workCompound.script.getScriptContent().roles.isEmpty()) {
            tipStep = 0
            showSmartEditGuide2()
        } else {
            showSmartEditGuide()
        }
    }

    private fun showSmartEditGuide() {
        NewbieGuide.with(this)
            .setLabel("guide1")
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                    // Selects the first role so the guide points at a real entry; the check guards
                    // against an empty role list.
                    if (workCompound.script.getScriptContent().roles.isNotEmpty()) {
                        onRoleSelected(workCompound.script.getScriptContent().roles[0])
                    }
                }

                override fun onRemoved(controller: Controller?) {
                    tipStep = 0
                }
            })
            .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false).setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                override fun onLayoutInflated(view: View, controller: Controller?) {
                    val imageView = view.findViewById<ImageView>(R.id.script_edit_from_smart_tip0_0)
                    val firstRoleSpeaking = ScriptUtils.isFirstRoleSpeaking(workCompound.script.getScriptContent())
                    imageView.visibility = if (firstRoleSpeaking) View.VISIBLE else View.GONE
                    // For example, when the first role is speaking and there are 2 scenes, the
                    // hint moves down to a 229 dp top margin; with one scene the layout's own
                    // margin stays.
                    if (firstRoleSpeaking && workCompound.script.getSceneCount() > 1) {
                        (imageView.layoutParams as ConstraintLayout.LayoutParams).topMargin = DensityUtils.dp2px(this@ScriptTipPopActivity, 229F)
                    }
                }
            }).setLayoutRes(R.layout.dx_script_edit_from_smart_guide0, *intArrayOf(R.id.script_edit_from_smart_tip0_0, R.id.script_edit_from_smart_tip0_1)))
            .show()
    }

    private fun showSmartEditGuide2() {
        if (tipStep == 0) {
            NewbieGuide.with(this)
                .setLabel("guide2")
                .alwaysShow(true)
                .setOnGuideChangedListener(object : OnGuideChangedListener {
                    override fun onShowed(controller: Controller?) {
                        showHelpTip(smartEditCode)
                    }

                    override fun onRemoved(controller: Controller?) {
                        // If the guide closes while the help popup is still showing, the counter
                        // is incremented now; tipStep then becomes 1, so the popup's later
                        // dismissal matches no branch in onTipHidden and counts nothing more.
                        if (popupWindow?.isShowing == true) onTipHidden()
                        tipStep = 1
                    }
                })
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_script_edit_from_smart_guide1))
                .show()
        }
    }

    fun checkScriptSelectTip() {
        if (AppHelper.instance.getCount("SCRIPT_EDIT_TIPS_TIMES_FROM_SCRIPT_SELECT") > 0) {
            return
        }
        showScriptSelectGuide()
    }

    private fun showScriptSelectGuide() {
        NewbieGuide.with(this)
            .setLabel("guide1")
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                    showHelpTip(scriptSelectCode)
                }

                override fun onRemoved(controller: Controller?) {
                    // Same pattern as the smart-edit guide: the counter is incremented on an early
                    // close, then step 0 makes the popup's later dismissal a no-op in onTipHidden.
                    if (popupWindow?.isShowing == true) onTipHidden()
                    tipStep = 0
                }
            })
            .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_script_edit_from_script_select_guide0))
            .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dx_script_edit_from_script_select_guide1))
            .show()
    }

    private fun showTipPopupAt(anchor: View, resId: Int, focusable: Boolean, gravity: Int, xOffset: Int, yOffset: Int) {
        val imageView = ImageView(this)
        imageView.setImageResource(resId)
        // Each call builds a fresh PopupTip around a plain ImageView; the cast throws if build
        // returns anything but a PopupWindow.
        popupWindow = PopupTip.PopupTipBuilder(this).setContentView(imageView).setFocusable(focusable).build() as PopupWindow
        popupWindow?.setOnDismissListener { onTipHidden() }
        // Placed in the window holding anchor by gravity plus offsets; TOP|RIGHT with the dimen
        // offsets puts it near the top-right corner.
        popupWindow?.showAtLocation(anchor, gravity, xOffset, yOffset)
    }

    private fun showTipDropDown(anchor: View, resId: Int, focusable: Boolean, xOffset: Int, yOffset: Int) {
        val imageView = ImageView(this)
        imageView.setImageResource(resId)
        popupWindow = PopupTip.PopupTipBuilder(this).setContentView(imageView).setFocusable(focusable).build() as PopupWindow
        popupWindow?.setOnDismissListener { onTipHidden() }
        // Unlike showTipPopupAt, this places the popup directly below anchor, shifted by the given
        // offsets.
        popupWindow?.showAsDropDown(anchor, xOffset, yOffset)
    }

    // After the first tip the help tip follows; a finished sequence is counted so it is not shown again
    private fun onTipHidden() {
        // On the new-script path, tip 0 closes at step 4 and the help tip opens at step 100. When
        // that closes, the FROM_NEW counter goes from 0 to 1, so onCompoundCreate no longer queues
        // the guide.
        when (tipStep) {
            4 -> {
                showHelpTip(100)
            }
            100 -> {
                AppHelper.instance.incrementCount("SCRIPT_EDIT_TIPS_TIMES_FROM_NEW")
            }
            smartEditCode -> {
                AppHelper.instance.incrementCount("SCRIPT_EDIT_TIPS_TIMES_FROM_SMART_EDIT")
            }
            scriptSelectCode -> {
                AppHelper.instance.incrementCount("SCRIPT_EDIT_TIPS_TIMES_FROM_SCRIPT_SELECT")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending auto-dismiss messages so the handler does not act on a popup after the
        // activity is gone.
        tipHandler.removeCallbacksAndMessages(null)
        if (popupWindow?.isShowing == true) {
            // Dismissing here still runs onTipHidden, except for the first tip, whose help tip
            // cannot open on a destroyed activity.
            if (tipStep == 4) {
                popupWindow?.setOnDismissListener(null)
            }
            popupWindow?.dismiss()
        }
    }

    /**
     * Called when the second new-script guide appears.
     */
    abstract fun onScriptSelected()
    abstract fun onGuideFinished()
}
