/*
 * A bottom-anchored dialog for editing one text value, a script title, product title or face name,
 * chosen by sort. newInstance builds the instance through the base factory and adds the initial
 * text and sort to its arguments, and onCreate reads them back. onViewCreated prefills the field,
 * caps product titles at 15 characters, and routes both IME Done and the view model's dismissEvent
 * to submitTitle. submitTitle shows a toast for blank input. Otherwise, inside runWithLoginGuard,
 * it sends face names over Bus and other values through WorkEventManager, then dismisses. The
 * keyboard is shown on each resume and hidden on dismiss.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.runWithLoginGuard
import com.VelriTra.douxi.databinding.ScriptTitleInputBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.KeyBoardWorkDialogFragment
import com.VelriTra.douxi.ui.work.event.DataContentEvent
import com.VelriTra.douxi.ui.work.event.FaceNameEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.KeyBoardTipsFragmentViewModel
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import kotlin.jvm.JvmStatic
import com.VelriTra.douxi.ui.work.manager.WorkEventManager

class KeyBoardTipsFragment : KeyBoardWorkDialogFragment() {

    @Suppress("PrivatePropertyName")
    private lateinit var viewDataBinding : ScriptTitleInputBinding

    // 传入的初始标题
    private lateinit var scriptTitle: String

    // 编辑项类型："scriptTitle"、"proTitle"、"faceName"
    private lateinit var sort: String

    private var counter = 0

    companion object {

        @JvmStatic
        fun newInstance(mWorkId:Long, title: String?, sort:String): KeyBoardTipsFragment {
            // The cast depends on the base factory returning an instance of the class passed in.
            // The title and sort are written only if that instance already has an arguments
            // bundle.
            return (BaseWorkDialogFragment.newInstance(mWorkId, KeyBoardTipsFragment::class) as KeyBoardTipsFragment)
                    .apply {
                        arguments?.run {
                            putString("KEY_TITLE", title)
                            putString("KEY_BOARD_SORT",sort)
                        }
                    }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title becomes "", so the prefill below sets empty text with the cursor at 0.
        scriptTitle  = arguments?.getString("KEY_TITLE") ?: ""
        // sort must be present in the arguments; a null value throws here.
        sort = arguments?.getString("KEY_BOARD_SORT") !!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is added, which is why this runs before
        // the view is returned and used as the dialog content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        viewDataBinding = ScriptTitleInputBinding.inflate(inflater, container, false)
        viewDataBinding.viewModel = ViewModelFactory.getInstance(activity!!.application).create(
                KeyBoardTipsFragmentViewModel::class.java)
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (sort == "proTitle") {
            // Only product titles get this 15-character limit. Setting filters replaces any the
            // field already had.
            viewDataBinding.inputEditText.filters = arrayOf(InputFilter.LengthFilter(15))
        }

        if (scriptTitle != null) {
            viewDataBinding.inputEditText.setText(scriptTitle)
            // The cursor goes to the end of the prefilled text, for example position 5 for
            // "Hello".
            viewDataBinding.inputEditText.setSelection(scriptTitle.length)
        }

        // A dismiss event from the view model passes through the same validation and submit path
        // as Done, rather than just closing.
        viewDataBinding.viewModel?.dismissEvent?.observe(this@KeyBoardTipsFragment, Observer {
            submitTitle()
        })

        viewDataBinding.inputEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitTitle()
            }
            // The listener returns true for every action id, not only Done.
            true // 消耗 action
        }

        applyModelMode()
    }

    /**
     * 根据 sort 来转换ViewModel模式， 相关字段显示的不同
     */
    private fun applyModelMode() {
        // "faceName" matches neither branch, so visible keeps whatever value the view model starts
        // with.
        if (sort == "scriptTitle") {
            viewDataBinding.viewModel?.visible?.set(false)
        } else if (sort == "proTitle") {
            viewDataBinding.viewModel?.visible?.set(true)
        }

    }

    private fun submitTitle() {
        // check and submit
        val title = viewDataBinding.inputEditText.text.trim().toString()
        // Blank input leaves the dialog open and shows a hint for that sort. A sort not listed
        // here shows nothing.
        if (title.isBlank()) {
            if (sort == "scriptTitle") {
                // script title tips
                ToastHelper.getInstance(context).showResId(R.string.dx_act_pro_publish_script_title_tips)
            } else if (sort == "proTitle") {
                // product title tips
                ToastHelper.getInstance(context).showResId(R.string.dx_act_pro_edit_pro_title_tips)
            } else if (sort == "faceName") {
                ToastHelper.getInstance(context).showResId(R.string.dx_face_name_input_hint)
            }
        } else {
            // Sending and dismissing happen only inside the block passed to runWithLoginGuard with
            // the title.
            runWithLoginGuard(context!!, title) {
                // send message
                if (sort == "faceName") {
                    // A face name is sent only when it differs from the initial text. For example,
                    // an unchanged "Tom" sends no event, but the dialog still closes.
                    if (title != scriptTitle)
                        Bus.send(FaceNameEvent(title))
                } else {
                    // The event carries sort, so receivers can tell a script title from a product
                    // title.
                    WorkEventManager.getInstance().post(DataContentEvent(sort, title))
                }

                dismiss()
            }
        }
    }

    override fun createViewModel(): BaseWorkViewModel? {
        // This reads the lateinit binding, so it is valid only after onCreateView has run.
        return viewDataBinding.viewModel
    }

    override fun onResume() {
        super.onResume()
        KeyboardUtils.showSoftInput(viewDataBinding.inputEditText, activity)
    }

    override fun onStart() {
        super.onStart()
        // The dialog spans the full width, wraps its height, sits at the bottom, and has a
        // transparent window background, so only the layout's own background shows.
        dialog?.run {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // The keyboard is hidden before the base class handles the dismissal.
        hideKeyboard()
        super.onDismiss(dialog)
    }
}
