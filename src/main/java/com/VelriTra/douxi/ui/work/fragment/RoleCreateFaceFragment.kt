/*
 * Shows a four-column paged grid of emoji or sticker faces while a role is created, backed by a
 * RoleCreateFaceViewModel held in the data binding. onViewCreated reads the role name and face
 * type from the arguments, builds the list, observes paging, subscribes to bus events, and only
 * then passes the type and role to the view model. Load-more asks the view model for the next
 * page, and a page event of -1 turns load-more off. The bus subscriptions are tied to this
 * fragment and dropped in onDestroyView. Returning from FaceManagerActivity resets paging.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.databinding.DxFragRoleCreateFaceBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.work.activity.FaceManagerActivity
import com.VelriTra.douxi.ui.work.adapter.RoleCreateFaceAdapter
import com.VelriTra.douxi.ui.work.event.IndexedResourceEvent
import com.VelriTra.douxi.ui.work.event.RoleNameChangeEvent
import com.VelriTra.douxi.ui.work.event.RoleNameEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.RoleCreateFaceViewModel
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.jetbrains.anko.support.v4.startActivityForResult

class RoleCreateFaceFragment : BaseWorkFragment() {

    private lateinit var mViewDataBinding: DxFragRoleCreateFaceBinding
    private var roleName: String = ""
    private var adapter: RoleCreateFaceAdapter? = null
    /**
     * Face type from the arguments; it defaults to "emoji", and only the exact value "sticker"
     * sets isSticker.
     */
    private var faceType: String = ""
    /**
     * Drives the adapter's mode, whether item 0 opens face management, and which bus index keeps
     * the selection.
     */
    private var isSticker = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater and no parent, then creates the view
        // model through the factory; activity!! throws if the fragment is detached.
        mViewDataBinding = DxFragRoleCreateFaceBinding.inflate(layoutInflater).apply {
            this.viewModel = ViewModelFactory.getInstance(activity?.application!!)
                .create(RoleCreateFaceViewModel::class.java)
        }
        return mViewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        roleName = arguments?.getString(ARG_ROLE_NAME) ?: ""
        faceType = arguments?.getString(ARG_FACE_TYPE) ?: "emoji"
        isSticker = faceType == "sticker"
        setupFaceList()
        observeViewModel()
        subscribeToBus()
        applyArgsToModel()
    }

    private fun setupFaceList() {
        // 表情列表
        mViewDataBinding.fragRoleCreateRvFace.layoutManager = GridLayoutManager(context, 4)
        // The divider is transparent, so it only adds vertical space, sized from a dimension
        // resource.
        mViewDataBinding.fragRoleCreateRvFace.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.transparent)
                .size(resources.getDimensionPixelSize(R.dimen.dx_role_create_recommend_divider_h))
                .build()
        )
        adapter = RoleCreateFaceAdapter(context!!, isSticker, object : BindRecyclerViewAdapter.OnItemClickListener<CustomFaceInfo> {
            override fun onItemClick(view: View, position: Int, item: CustomFaceInfo?) {
                // 非贴图时，首项打开表情管理
                if (position == 0 && !isSticker) {
                    startActivityForResult<FaceManagerActivity>(FACE_MANAGER_REQUEST_CODE)
                    return
                }

                this@RoleCreateFaceFragment.adapter?.selectedItem = item
                // item!! throws if the adapter reports a click with a null item.
                mViewDataBinding.viewModel?.selectFace(item!!)
            }
        })
        mViewDataBinding.fragRoleCreateRvFace.adapter = adapter
        mViewDataBinding.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The load indicator is finished by the fetchPageEvent observer, not here.
                mViewDataBinding.viewModel?.nextPage()
            }
        })
    }

    private fun applyArgsToModel() {
        // The type is set before the current role.
        mViewDataBinding.viewModel?.changeType(isSticker)
        mViewDataBinding.viewModel?.updateCurrentRole(roleName)
    }

    /**
     * Only valid after onCreateView, because the binding is lateinit.
     */
    override fun createViewModel(): BaseWorkViewModel? = mViewDataBinding.viewModel

    private fun observeViewModel() {
        mViewDataBinding.viewModel?.apply {
            fetchPageEvent().observe(this@RoleCreateFaceFragment, Observer<Int> {
                mViewDataBinding.refreshLayout.finishLoadMore()
                // -1 marks that there are no more pages and load-more is disabled; any other value
                // only stops the loading indicator.
                if (it == -1) {
                    mViewDataBinding.refreshLayout.setEnableLoadMore(false)
                }
            })
        }
    }

    private fun subscribeToBus() {
        // 角色名事件：更新模型并选中对应表情
        Bus.observe<RoleNameEvent>()
            .subscribe {
                // Faces for the role are loaded first, then a matching face is looked up; if none
                // is found, the current selection stays.
                mViewDataBinding.viewModel?.loadFaces(it.roleName)
                val recommendFace = mViewDataBinding.viewModel?.findFace(it.roleName)
                // 设置并显示已选择的推荐表情
                if (recommendFace != null) {
                    adapter?.selectedItem = recommendFace
                }
            }.registerInBus(this)

        // 处理角色名修改
        Bus.observe<RoleNameChangeEvent>()
            .subscribe {
                mViewDataBinding.viewModel?.updateCurrentRole(it.roleName)
            }.registerInBus(this)

        // 索引与当前表情类型不符时清除选择
        Bus.observe<IndexedResourceEvent>()
            .subscribe {
                // && binds tighter than ||, so a sticker list keeps its selection only for index 2
                // and an emoji list only for index 0. For example, index 1 clears the selection in
                // either mode.
                if (isSticker && it.index != 2 || !isSticker && it.index != 0) {
                    adapter?.selectedItem = null
                }
            }.registerInBus(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FACE_MANAGER_REQUEST_CODE) {
            // Paging is reset for this request code whatever the resultCode is.
            mViewDataBinding.viewModel?.resetPage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 注销事件订阅
        Bus.unregister(this)
    }

    companion object FACTORY {

        const val FACE_MANAGER_REQUEST_CODE = 0x321

        private const val ARG_ROLE_NAME = "role_name"
        private const val ARG_FACE_TYPE = "face_type"

        /**
         * The base factory builds the fragment with its tab index. The role name and type are
         * added only if that factory created an arguments bundle; otherwise onViewCreated falls
         * back to "" and "emoji".
         */
        fun newInstance(tabIndex: Long, roleName: String, faceType: String): RoleCreateFaceFragment =
            BaseWorkFragment.newInstance(tabIndex, RoleCreateFaceFragment::class)
                .apply {
                    arguments?.apply {
                        putString(ARG_ROLE_NAME, roleName)
                        putString(ARG_FACE_TYPE, faceType)
                    }
                }
    }
}
