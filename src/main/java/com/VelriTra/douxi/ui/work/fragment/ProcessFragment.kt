/*
 * Shows a dialog that loads a script into a list and closes itself when its view model reports
 * completion. onCreateView inflates the binding, gets a ProcessViewModel from ViewModelFactory and
 * subscribes to its completeEvent so that completion calls dismiss. onViewCreated then attaches a
 * ScriptContentDetailAdapter to the scene list and starts loadScript, so the completion observer
 * already exists when loading begins. onStart makes the dialog window full-width, centered,
 * transparent-backed and not cancellable.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.FragScriptProcessBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.home.adapter.ScriptContentDetailAdapter
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProcessViewModel
import kotlin.jvm.JvmStatic
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class ProcessFragment : BaseWorkDialogFragment(), View.OnKeyListener, AnkoLogger {

    /**
     * Set in onCreateView; createViewModel reads it, so calling that earlier throws because the
     * property is lateinit.
     */
    private lateinit var viewDataBinding: FragScriptProcessBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragScriptProcessBinding.inflate(inflater, container, false)
        val application = activity!!.application
        binding.viewModel = ViewModelFactory.getInstance(application).create(ProcessViewModel::class.java)
        viewDataBinding = binding
        // The observer is tied to this fragment's lifecycle, and each completion event dismisses
        // the dialog.
        viewDataBinding.viewModel?.completeEvent?.observe(this, Observer<Void> {
            dismiss()
        })
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = viewDataBinding.root.findViewById<RecyclerView>(R.id.scene_list)
        recyclerView.adapter = ScriptContentDetailAdapter(activity!!)
        viewDataBinding.viewModel?.loadScript()
    }


    /**
     * 返回viewModel实例
     */
    override fun createViewModel(): BaseWorkViewModel? = viewDataBinding.viewModel

    override fun onStart() {
        super.onStart()

        // Window settings go in onStart because by then the dialog and its window exist.
        val dialog = dialog
        dialog?.let {
            val window = dialog.window
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // With cancel turned off, back presses and outside touches do not close the dialog, so
        // closing relies on completeEvent.
        dialog!!.setCancelable(false)
        dialog?.setOnDismissListener { di -> this@ProcessFragment.info("dialog dismiss: $di") }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Returning true for the back key consumes it, and every other key is passed on.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    companion object {
        @JvmStatic
        fun newInstance(id: Long): ProcessFragment {
            // The cast assumes the base factory builds an instance of the class it is given.
            return BaseWorkDialogFragment.newInstance(id, ProcessFragment::class) as ProcessFragment
        }
    }
}
