/*
 * Lists a script's roles for ScriptEditActivity, backed by a RoleSelectViewModel in the data
 * binding. Tapping a role opens a ScriptInputFragment dialog for that role at selectedIndex, and a
 * long press hands the role straight to the activity. The view model's cancel event picks a
 * default role, and its confirm event opens an aside input dialog. The whole view is hidden while
 * the keyboard is shown. A scale animation on roleLayout runs while there are no roles, and it is
 * rechecked on every resume.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.databinding.FragRoleSelectBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.KeyBoardWorkFragment
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.adapter.ScriptRoleSelectAdapter
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.RoleSelectViewModel
import com.VelriTra.douxi.utils.NetworkTools

class RoleSelectFragment: KeyBoardWorkFragment(){
    private lateinit var viewDataBinding: FragRoleSelectBinding
    /**
     * Index passed to each ScriptInputFragment opened from here; starts at 0.
     */
    internal var selectedIndex = 0
    internal val eventSignal = SingleLiveEvent<Void>()
    internal var roleAdapter: ScriptRoleSelectAdapter? = null
    /**
     * Skips the refresh on the first resume, since the adapter was just set in onViewCreated.
     */
    private var isFirstResume = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewDataBinding = FragRoleSelectBinding.inflate(inflater, container, false).apply {
            this.viewModel = ViewModelFactory.getInstance(activity?.application!!).create(RoleSelectViewModel::class.java)
        }
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activityContext = activity!!
        val roleEditor = workCompound.dataStore
        // The adapter reads roles from workCompound.dataStore.
        roleAdapter = ScriptRoleSelectAdapter(activityContext, roleEditor, object : BindRecyclerViewAdapter.OnItemClickListener<String> {
            override fun onItemClick(view: View, position: Int, item: String?) {
                if (item != null) {
                    ScriptInputFragment.newRoleInstance(workCompound.workId, item, selectedIndex).show(
                        fragmentManager,
                        "ScriptInputFragment.newRoleInput"
                    )
                }
            }
        }, object : BindRecyclerViewAdapter.OnItemLongClickListener<String> {
            override fun onItemLongClick(view: View, position: Int, item: String?): Boolean {
                // Casts the host to ScriptEditActivity, which throws ClassCastException under any
                // other host. It returns true so the long press is consumed.
                if (item != null) (context as ScriptEditActivity).onRoleSelected(item)
                return true
            }
        })
        viewDataBinding.rvRoles.adapter = roleAdapter
        viewDataBinding.viewModel?.let { viewModel ->
            viewModel.cancelEvent?.observe(this, Observer {
                // With more than two roles, the adapter's first item is selected, or "" if it is
                // null; for example, three roles select item 0. Otherwise "" is selected.
                if (workCompound.script.getRoles().size > 2){
                    val editActivity = context as ScriptEditActivity
                    val item = roleAdapter?.getItem(0).orEmpty()
                    editActivity.onRoleSelected(item)
                } else {
                    (context as ScriptEditActivity).onRoleSelected("")
                }
            })
        }

        viewDataBinding.viewModel?.let { viewModel ->
            viewModel.confirmEvent?.observe(this, Observer {
                    // Confirm opens the aside input at the current selectedIndex.
                    ScriptInputFragment.newAsideInstance(workCompound.workId, selectedIndex).show(
                        fragmentManager,
                        "ScriptInputFragment.newAsideInput"
                    )
            })
        }
        // Hands eventSignal to the view model.
        viewDataBinding.viewModel?.bindScene(eventSignal)
        refreshListState()
    }


    override fun createViewModel(): BaseWorkViewModel? = viewDataBinding.viewModel

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            // adapter!! assumes onViewCreated has already set the adapter.
            viewDataBinding.rvRoles.adapter!!.notifyDataSetChanged()
        }
        // Remote images are used only when the network is available, checked again on each resume.
        roleAdapter?.setUseRemoteImage(NetworkTools.isNetworkAvailable(context))
        refreshListState()
    }

    private fun refreshListState() {
        viewDataBinding.viewModel?.let {
            if (it.hasRoles()) {
                viewDataBinding.roleLayout.stopScaleAnimation()
            } else {
                // Stopping happens at once, while starting is posted to roleLayout with a 50 ms
                // delay.
                viewDataBinding.roleLayout.postDelayed({ viewDataBinding.roleLayout.startScaleAnimation() }, 50)
            }
        }
    }

    override fun onKeyboardHide() {
        super.onKeyboardHide()
        viewDataBinding.root.visibility = View.VISIBLE
    }

    override fun onKeyboardShow() {
        super.onKeyboardShow()
        // GONE removes the list from layout while the keyboard is up; onKeyboardHide makes it
        // visible again.
        viewDataBinding.root.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
