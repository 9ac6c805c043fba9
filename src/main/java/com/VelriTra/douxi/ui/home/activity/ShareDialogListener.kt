/*
 * Maps the share sheet's two actions to the activity's hooks, each gated by requireLogin; other
 * ids, such as cancel, are ignored.
 */
package com.VelriTra.douxi.ui.home.activity

import android.view.View
import com.VelriTra.base.widget.BottomDialog
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin

internal class ShareDialogListener(private val activity: BaseCommentActivity) : BottomDialog.BottomSheetMenuListener {

    override fun onItemClick(dialog: BottomDialog, view: View) {
        when (view.id) {
            R.id.dia_product_share -> activity.requireLogin { activity.onShareClicked() }
            R.id.dia_product_tip_off -> activity.requireLogin { activity.onTipOffClicked() }
        }
    }
}
