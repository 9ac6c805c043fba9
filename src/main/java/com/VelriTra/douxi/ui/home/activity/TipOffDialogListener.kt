/*
 * Routes the tip-off sheet's single action, gated by requireLogin, to the activity's
 * onTipOffClicked hook; other ids are ignored.
 */
package com.VelriTra.douxi.ui.home.activity

import android.view.View
import com.VelriTra.base.widget.BottomDialog
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin

internal class TipOffDialogListener(private val activity: BaseCommentActivity) : BottomDialog.BottomSheetMenuListener {

    override fun onItemClick(dialog: BottomDialog, view: View) {
        when (view.id) {
            R.id.dia_script_tip_off -> activity.requireLogin { activity.onTipOffClicked() }
        }
    }

}
