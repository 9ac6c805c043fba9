/*
 * Lists saved drafts of one kind and lets the user open or delete them. The draft kind goes into
 * the arguments in newInstance, onCreate reads it back, and it decides which editor an item click
 * opens. onCreateView builds the binding and its DraftViewModel, onViewCreated attaches the list
 * adapter, and onResume asks the view model to load drafts into the binding. Delete goes through a
 * confirmation dialog that hands the chosen draft to the same view model.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.databinding.FragDraftBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.model.DraftViewModel
import kotlin.jvm.JvmStatic
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.support.v4.startActivity

class DraftFragment : Fragment(), AnkoLogger {


    @Suppress("PrivatePropertyName")
    private lateinit var viewDataBinding: FragDraftBinding

    // 为 1 时打开 ProductEditActivity，否则打开 ScriptEditActivity
    private var draftType = 0


    companion object {

        @JvmStatic
        fun newInstance(draftType: Int): DraftFragment {
            return DraftFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putInt("KEY_DRAFT_TYPE", draftType)
                        }
                    }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        draftType = arguments!!.getInt("KEY_DRAFT_TYPE")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewDataBinding = FragDraftBinding.inflate(inflater, container, false)
        // The view model is reachable only through viewDataBinding.draftViewModel. onResume and
        // the delete dialog both rely on this having run first.
        viewDataBinding.draftViewModel = ViewModelFactory.getInstance(activity!!.application)
                .create(DraftViewModel::class.java)
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener gets the clicked view, so one callback serves both the delete control and
        // the whole row.
        viewDataBinding.recyclerView.adapter = BindRecyclerViewAdapter(
                activity!!,
                R.layout.item_draft,
                64,
                object : BindRecyclerViewAdapter.OnItemClickListener<WorkData> {
                    override fun onItemClick(view: View, position: Int, data: WorkData?) {
                        // A null data item is ignored in both branches.
                        if (view.id == R.id.delete && data != null) {
                            showDeleteDialog(data)
                        } else if (view.id == R.id.item_draft && data != null) {
                            // If draftType is 1, a click opens ProductEditActivity with
                            // KEY_WORK_ID = data.rowId. Any other value, for example 0, opens
                            // ScriptEditActivity with the same id.
                            if (draftType == 1) {
                                startActivity<ProductEditActivity>("KEY_WORK_ID" to data.rowId,
                                        "KEY_ENTER_PRO_EDIT_ACT_KIND" to 5)
                            } else {
                                startActivity<ScriptEditActivity>("KEY_WORK_ID" to data.rowId,
                                        "KEY_SCRIPT_FROM_TYPE" to 3)
                            }
                        }
                    }
                }
        )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including a return from an edit activity, so the list is
        // reloaded each time rather than once.
        viewDataBinding.draftViewModel?.loadDrafts(draftType, viewDataBinding)
    }

    private fun showDeleteDialog(drafts: WorkData) {
        // The negative button has no action of its own. Only the positive button passes the draft
        // and the binding to deleteDraft.
        CustomAlertDialog.AlertDialogBuilder(context)
                .setMessage(R.string.dx_is_delete)
                .setNegativeButton(View.OnClickListener {
                    // do nothing
                })
                .setPositiveButton(View.OnClickListener {
                    viewDataBinding.draftViewModel?.deleteDraft(drafts, viewDataBinding)
                })
                .create()
                .show()
    }
    
}
