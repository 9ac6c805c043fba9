/*
 * Shows an input dialog anchored to the bottom for entering a tag, and passes the trimmed text to
 * a FragmentTipsListener. A text watcher swaps the complete icon between its enabled and disabled
 * images as the field becomes non-empty or empty. Tapping the icon and pressing the keyboard's
 * done action both go through onCompleteClicked, which passes the title to requireLogin; inside
 * its block the tag is reported and the dialog dismissed. The listener must be set through
 * setFragmentTipsListener before any submit, and the keyboard is shown in onResume and hidden in
 * onDismiss.
 */
package com.VelriTra.douxi.ui.other.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.ui.base.CallbackTextWatcher
import com.VelriTra.douxi.ui.base.KeyBoardDialogFragment

/**
 * 描述: 编辑标签
 */
class MaterialDetailTagTipsFragment : KeyBoardDialogFragment() {

    /**
     * This is lateinit, so reading it before setFragmentTipsListener runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentTipsListener : FragmentTipsListener

    companion object {
        private const val TAG = "MaterialDetailTagTipsFragment"

        /**
         * Holds the application context from the last newInstance call, shared by every instance.
         * Submit uses the fragment's own context.
         */
        private var appContext : Context? = null

        fun newInstance(context: Context) : MaterialDetailTagTipsFragment {
            appContext = context.applicationContext
            return MaterialDetailTagTipsFragment()
        }
    }

    /**
     * This throws if the fragment has no view, so it is used only from view callbacks and
     * listeners.
     */
    private fun requireView() = view!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dx_frag_material_detail_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.dx_frag_material_detail_tag_complete).setOnClickListener {
            onCompleteClicked()
        }

        val input = requireView().findViewById<EditText>(R.id.dx_frag_material_detail_tag_input)
        // Returning true for every action means the editor's default handling never runs; only
        // IME_ACTION_DONE submits.
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onCompleteClicked()
            }
            true
        }
        setupTagInput()
    }

    private fun setupTagInput() {
        val input = requireView().findViewById<EditText>(R.id.dx_frag_material_detail_tag_input)
        input.addTextChangedListener(CallbackTextWatcher {
            setPublishIconState(it.trim().isNotEmpty())
        })

        // The watcher fires only on edits, so this call matches the icon to the starting text; an
        // empty or whitespace-only field, e.g. "  ", trims to empty and shows the disabled image.
        setPublishIconState(input.text.trim().isNotEmpty())
    }

    /**
     * This changes only the image; the click listener stays attached in both states.
     */
    private fun setPublishIconState(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.dx_frag_material_detail_tag_complete)
            .setImageResource(
                if (enabled) R.drawable.yf_ic_publish
                else R.drawable.dx_ic_publish_unenable
            )
    }

    private fun onCompleteClicked() {
        // Leading and trailing whitespace is dropped, so "  cat " becomes "cat".
        val title = requireView().findViewById<EditText>(R.id.dx_frag_material_detail_tag_input)
            .text
            .trim()
            .toString()

        // The listener call and dismiss run only when requireLogin invokes this block; context!!
        // requires the fragment to be attached.
        context!!.requireLogin(title) {
            fragmentTipsListener.onTagSubmitted(title)
            dismiss()
        }

    }

    override fun onResume() {
        super.onResume()
        KeyboardUtils.showKeyboard(requireView().findViewById(R.id.dx_frag_material_detail_tag_input), activity)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // The window is available after super.onStart; it is set to full width and content
            // height, pinned to the bottom, with a transparent background so only the layout
            // draws.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setFragmentTipsListener(mFragmentTipsListener: FragmentTipsListener) {
        this.fragmentTipsListener = mFragmentTipsListener
    }

    /**
     * 封装接口
     */
    interface FragmentTipsListener {
        fun onTagSubmitted(tag: String?)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // This runs on every dismissal, whether from submit or cancel, and undoes the showKeyboard
        // call in onResume.
        hideKeyboard()
        super.onDismiss(dialog)
    }
}
