/*
 * Shows a bottom-anchored input dialog for writing a new comment or a reply to one. newInstance
 * packs the reply flag, the nickname and the comment id into the arguments, and onViewCreated
 * unpacks them and wires the views. The publish button hands the typed text to the listener
 * registered through setListener and then dismisses. Every dismissal hides the keyboard and then
 * tells the same listener.
 */
package com.VelriTra.douxi.ui.home.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.base.CallbackTextWatcher
import com.VelriTra.douxi.ui.base.KeyBoardDialogFragment

class CommentInputFragment : KeyBoardDialogFragment() {

    companion object {
        const val ARG_IS_REPLY = "is_reply"
        const val ARG_REPLY_NICKNAME = "reply_nickname"
        const val ARG_COMMENT_ID = "comment_id"

        /**
         * onViewCreated reads all three values back from these arguments; a fragment built without
         * them behaves as a new comment with a null nickname and a null id.
         */
        fun newInstance(isReply: Boolean, commentId: String, nickName: String): CommentInputFragment {
            return CommentInputFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_REPLY, isReply)
                    putString(ARG_REPLY_NICKNAME, nickName)
                    putString(ARG_COMMENT_ID, commentId)
                }
            }
        }
    }

    private var isReply: Boolean = false
    private var replyNickname: String? = null
    private var commentId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be dropped before the dialog gets its content view, which
        // DialogFragment sets only after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.frag_comment_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle yields false and two nulls; the fields are filled just before
        // setupViews reads them.
        isReply = arguments?.getBoolean(ARG_IS_REPLY, false) ?: false
        replyNickname = arguments?.getString(ARG_REPLY_NICKNAME)
        commentId = arguments?.getString(ARG_COMMENT_ID)
        setupViews()
    }

    private fun setupViews() {
        // In reply mode the nickname is inserted into the dx_reply_nick_name format; a null
        // nickname is formatted as the text null.
        if (isReply) {
            view!!.findViewById<EditText>(R.id.frag_comment_input_et_content).hint =
                String.format(getString(R.string.dx_reply_nick_name), replyNickname)
        }
        // Publish is enabled only while the watcher's value is non-empty, so an empty comment
        // cannot be sent, though whitespace-only text still counts as non-empty.
        view!!.findViewById<EditText>(R.id.frag_comment_input_et_content).addTextChangedListener(CallbackTextWatcher {
            view!!.findViewById<TextView>(R.id.frag_comment_input_tv_publish).isEnabled = it.isNotEmpty()
        })
        view!!.findViewById<TextView>(R.id.frag_comment_input_tv_publish).setOnClickListener {
            val content = view!!.findViewById<EditText>(R.id.frag_comment_input_et_content).text.toString()
            // A null comment id is passed on as an empty string, because the callback takes a
            // non-null String.
            listener?.onCommentSubmitted(isReply, content, commentId ?: "")
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the screen with the dialog open shows the
        // keyboard again.
        KeyboardUtils.showSoftInput(view!!.findViewById<EditText>(R.id.frag_comment_input_et_content), activity)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // These settings make the window full width and pin it to the bottom. The transparent
        // background means only the layout's own background shows, and the content behind is
        // dimmed to half.
        dialog?.apply {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setDimAmount(0.5f)
        }
    }

    /**
     * The keyboard is hidden before the base dismissal runs, and the listener is told last, after
     * any publish has already delivered its text.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        hideKeyboard()
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    interface OnCommentListener {
        fun onCommentSubmitted(isReply: Boolean, content: String, commentId: String)
        fun onDismissed()
    }

    /**
     * The listener is held only in memory, not in the arguments, so a fragment recreated by the
     * system has none until setListener is called again; every call site guards it with ?.
     */
    private var listener: OnCommentListener? = null

    fun setListener(listener: OnCommentListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
