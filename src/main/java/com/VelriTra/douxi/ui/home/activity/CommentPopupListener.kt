/*
 * Handles taps in the comment popup. Each tap first dismisses the activity's popupWindow. The
 * tapped id then picks reply, copy, or the tip-off slot, which means delete for the user's own
 * comment and report for anyone else's.
 */
package com.VelriTra.douxi.ui.home.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.base.util.hasUserId
import com.VelriTra.douxi.core.other.TipOffInfo
import com.VelriTra.douxi.ui.other.activity.TipOffActivity
import com.VelriTra.douxi.utils.ToastHelper
import org.jetbrains.anko.startActivity

internal class CommentPopupListener(private val activity: BaseCommentActivity, private val replyId: Int,
                                    private val commentId: String, private val nickName: String, private val copyId: Int, private val comment: String,
                                    private val tipOffId: Int, private val isOwn: Boolean) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.popupWindow?.dismiss()
        // Branches are checked in order, so if two ids were equal only the first matching action
        // runs; an unmatched id just closes the popup.
        when (v.id) {
            replyId -> activity.requireLogin { activity.showCommentInput(true, commentId, nickName) }
            copyId -> try {
                val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val intent = ClipData.newPlainText("Label", comment)
                cmb.primaryClip = intent
                ToastHelper.getInstance(activity).showResId(R.string.dx_copy_success)
            } catch (e: Exception) {
                ToastHelper.getInstance(activity).showResId(R.string.dx_copy_failed)
            }

            tipOffId -> if (isOwn) {
                activity.showDeleteCommentDialog(commentId, comment)
            } else {
                // This checks hasUserId directly rather than requireLogin, and falls back to the
                // activity's login dialog.
                if (hasUserId())
                    activity.startActivity<TipOffActivity>("KEY_TIP_OFF_INFO" to TipOffInfo(nickName, "", "", "", comment, 3, commentId))
                else
                    activity.showLoginDialog()
            }
        }
    }
}
