/*
 * Base activity for screens with comments. It decides which bottom sheet, popup, confirm dialog or
 * input fragment to show, then reports the user's choice through open hooks that are empty here
 * for subclasses to override. The menu and popup listeners in this package hold the activity and
 * call back into its hooks and dialog methods, so control runs from the activity to a dialog, then
 * a listener, then back to the activity. popupWindow is the state shared with the popup listener.
 */
package com.VelriTra.douxi.ui.home.activity

import android.view.View
import android.widget.PopupWindow
import com.VelriTra.base.widget.BottomDialog
import com.VelriTra.base.widget.popup.PopupTip
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.home.fragment.CommentInputFragment
import com.VelriTra.douxi.ui.user.activity.LoginActivity
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

open class BaseCommentActivity : BaseToolbarActivity() {

    private var isCommentPending: Boolean = false
    /**
     * Replaced by each showCommentPopup call and null until the first one; it is internal so
     * CommentPopupListener can dismiss it on a tap.
     */
    internal var popupWindow: PopupWindow? = null

    open fun onShareClicked() {
    }

    open fun onTipOffClicked() {
    }

    open fun onDeleteComment(commentId: String) {
    }

    open fun onMessageConfirmed() {
    }

    open fun onCommentSubmitted(isNeedSync: Boolean, content: String, commentId: String) {
    }

    // Called when the comment input fragment is dismissed
    open fun registerNetworkReceiver() {
    }

    /**
     * The owner check picks the sheet: a userId equal to getUserId() gives the delete sheet
     * whatever isProduct is. Otherwise true gives the share sheet and false gives the tip-off
     * sheet. For example, userId "7" with current id "7" and isProduct false still opens the
     * delete sheet, with the script hint.
     */
    protected fun showCommentActions(userId: String, title: String, isProduct : Boolean) {
        val currentUserId = com.VelriTra.douxi.base.util.getUserId()
        when (userId) {
            currentUserId -> showDeleteDialog(isProduct, title)
            else -> {
                if (isProduct)
                    showShareDialog()
                else
                    showTipOffDialog()
            }
        }
    }

    protected fun showShareDialog() {
        // ShareDialogListener handles the share and tip-off items of this sheet, both behind
        // requireLogin; it has no branch for the cancel id.
        val bottomDialog = BottomDialog(this, R.layout.dia_bottom_product_share, intArrayOf(R.id.dia_product_share, R.id.dia_product_tip_off,
                R.id.dia_cancel))

        bottomDialog.setMenuListener(ShareDialogListener(this))

        bottomDialog.show()
    }

    protected fun showTipOffDialog() {
        // Only the tip-off item has a branch in TipOffDialogListener; cancel does nothing there.
        val bottomDialog = BottomDialog(this, R.layout.dia_bottom_script_tip_off, intArrayOf(R.id.dia_script_tip_off, R.id.dia_cancel))

        bottomDialog.setMenuListener(TipOffDialogListener(this))

        bottomDialog.show()
    }

    protected fun showDeleteDialog(isProduct : Boolean, title: String) {
        val bottomDialog = BottomDialog(this, R.layout.dia_bottom_delete, intArrayOf(R.id.dia_delete, R.id.dia_cancel))

        bottomDialog.setMenuListener(object : BottomDialog.BottomSheetMenuListener {
            override fun onItemClick(dialog: BottomDialog, view: View) {
                // Deletion takes two steps: this item only opens a confirm dialog, and the work
                // belongs to onMessageConfirmed. isProduct chooses the hint string, and title is
                // formatted into it.
                if (view.id == R.id.dia_delete) {
                    val msg= if (isProduct) getString(R.string.dx_delete_product_hint, title) else getString(R.string.dx_delete_script_hint, title)
                    showMessageDialog(msg)
                }
            }
        })

        bottomDialog.show()
    }

    /**
     * Confirm calls onMessageConfirmed; cancel uses the stateless ClickNoopCancel singleton.
     */
    private fun showMessageDialog(message: String) {
        val dialog = CustomAlertDialog.AlertDialogBuilder(this)
                .setMessage(message)
                .setCancelListener(ClickNoopCancel)
                .setConfirmListener(View.OnClickListener {
                    onMessageConfirmed()
                })
                .create()
        dialog.show()
    }

    //保存长图到本地相册
    protected fun showSaveLongPicDialog(fileName: String, stripePath: String) {
        val bottomDialog = BottomDialog(this, R.layout.dia_bottom_long_pic_save, intArrayOf(R.id.dia_long_pic_save, R.id.dia_cancel))

        bottomDialog.setMenuListener(object : BottomDialog.BottomSheetMenuListener {
            override fun onItemClick(dialog: BottomDialog, view: View) {
                if (view.id == R.id.dia_long_pic_save) {
                    // Each emitted Boolean picks the success or the failure toast text.
                    ProductHelper.copyImageToGallery(this@BaseCommentActivity,fileName,stripePath).subscribe(Consumer {
                        ToastHelper.getInstance(this@BaseCommentActivity).showResId(
                            if (it) R.string.dx_long_pic_save_to_gallery_success else R.string.dx_long_pic_save_to_gallery_failed
                        )
                    })
                }
            }
        })
        bottomDialog.show()
    }

    protected fun showCommentPopup(
            itemView: View, layoutRes: Int, replyId: Int,
            copyId: Int, tipOffId: Int, isOwn: Boolean, commentId: String, comment: String
    ) {
        // Overload for callers with no nickname; it passes an empty nickname to the full version.
        this.showCommentPopup(itemView, layoutRes, replyId, copyId, tipOffId, isOwn, commentId, comment, "")
    }

    protected fun showCommentPopup(
            itemView: View, layoutRes: Int, replyId: Int,
            copyId: Int, tipOffId: Int, isOwn: Boolean, commentId: String, comment: String, nickName: String
    ) {
        // The same three ids go to the builder, which makes them clickable, and to the listener,
        // which compares the tapped view's id against them. Storing the popup in popupWindow lets
        // the listener close it.
        popupWindow = PopupTip.PopupTipBuilder(this)
                .setLayout(layoutRes)
                .setFocusable(true)
                .setClickableIds(replyId, copyId, tipOffId)
                .setListener(CommentPopupListener(this, replyId, commentId, nickName, copyId, comment, tipOffId, isOwn))
                .build()

        // getDimension returns pixels as a float and toInt truncates, so an offset of 12.75px
        // becomes 12.
        popupWindow?.showAsDropDown(itemView, resources.getDimension(R.dimen.dx_comment_pop_xoff).toInt(), resources.getDimension(R.dimen.dx_comment_pop_yoff).toInt())
    }

    internal fun showCommentInput(isReply: Boolean, commentId: String, nickName: String) {
        // A new fragment is made on each call. A submission is forwarded unchanged to
        // onCommentSubmitted, and dismissal calls registerNetworkReceiver.
        CommentInputFragment.newInstance(isReply, commentId, nickName).apply {
            setListener(object : CommentInputFragment.OnCommentListener {
                override fun onCommentSubmitted(isNeedSync: Boolean, content: String, commentId: String) {
                    this@BaseCommentActivity.onCommentSubmitted(isNeedSync, content, commentId)
                }

                override fun onDismissed() {
                    registerNetworkReceiver()
                }
            })
        }.show(fragmentManager, "commentInputFragment")
    }

    /**
     * CommentPopupListener shows this when hasUserId is false. Confirm opens LoginActivity; cancel
     * does nothing.
     */
    internal fun showLoginDialog() {
        val dialog = CustomAlertDialog.AlertDialogBuilder(this)
                .setMessage(R.string.dx_please_login)
                .setCancelListener(ClickNoopLogin)
                .setConfirmListener(View.OnClickListener {
                    startActivity<LoginActivity>()
                })
                .create()
        dialog.show()
    }

    internal fun showDeleteCommentDialog(commentId: String, comment: String) {
        // Confirm passes commentId to onDeleteComment; the comment text only fills the hint
        // string.
        val dialog = CustomAlertDialog.AlertDialogBuilder(this)
                .setMessage(getString(R.string.dx_delete_comment_hint, comment))
                .setCancelListener(ClickNoopDeleteComment)
                .setConfirmListener(View.OnClickListener {
                    onDeleteComment(commentId)
                })
                .create()
        dialog.show()
    }

}
