/*
 * Shows a four-column, paged grid of recommended actors for a role and keeps the adapter's
 * highlighted item in step with a RoleCreateActorViewModel. onCreateView binds the view model into
 * the layout. onViewCreated then reads the role name from the arguments, builds the grid and its
 * load-more hook, passes the role to the view model, watches pageEvent and subscribes to three bus
 * events. Both taps and bus events write the adapter's selectedItem, so the highlight follows
 * whichever happened last. The bus subscriptions stay live until onDestroyView unregisters this
 * fragment.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.databinding.DxFragRoleCreateActorBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.work.adapter.RoleCreateRecommendAdapter
import com.VelriTra.douxi.ui.work.event.IndexedResourceEvent
import com.VelriTra.douxi.ui.work.event.RoleNameChangeEvent
import com.VelriTra.douxi.ui.work.event.RoleNameEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.RoleCreateActorViewModel
import com.VelriTra.douxi.utils.NetworkTools
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import rx.functions.Action1

class RoleCreateActorFragment : BaseWorkFragment() {

    private lateinit var mViewDataBinding: DxFragRoleCreateActorBinding
    private var recommendAdapter: RoleCreateRecommendAdapter? = null
    private var roleName: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and no container, so the root is not
        // attached to a parent here.
        val activityBinding = DxFragRoleCreateActorBinding.inflate(layoutInflater)
        // Throws when the fragment is not attached, because activity is then null and the !!
        // fails.
        val viewModel = ViewModelFactory.getInstance(activity?.application!!)
                .create(RoleCreateActorViewModel::class.java)
        activityBinding.viewModel = viewModel
        mViewDataBinding = activityBinding
        return mViewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing bundle or key gives an empty string, and that empty string is still passed to
        // selectRole.
        roleName = arguments?.getString(ROLE_NAME_KEY).orEmpty()

        setupRecyclerView()

        applyRoleName(roleName)

        observeLoading()

        registerBusEvents()
    }

    private fun setupRecyclerView() {
        // The network state is read once here and handed to the adapter; this class never updates
        // it later.
        val networkAvailable = NetworkTools.isNetworkAvailable(context)
        mViewDataBinding.fragRoleCreateRvRecommendRoles.layoutManager = GridLayoutManager(context, 4)
        // The divider is transparent, so it only adds vertical space between rows.
        mViewDataBinding.fragRoleCreateRvRecommendRoles.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.transparent)
                .size(resources.getDimensionPixelSize(R.dimen.dx_role_create_recommend_divider_h))
                .build())
        recommendAdapter = RoleCreateRecommendAdapter(context!!, networkAvailable, object : BindRecyclerViewAdapter.OnItemClickListener<ResourceInfo> {
            override fun onItemClick(view: View, position: Int, item: ResourceInfo?) {
                // The adapter's highlight is set first, then the view model records the choice;
                // item!! throws if the adapter reports a null item.
                recommendAdapter?.selectedItem = item
                mViewDataBinding.viewModel?.selectActor(item!!)
            }
        })
        mViewDataBinding.fragRoleCreateRvRecommendRoles.adapter = recommendAdapter
        mViewDataBinding.fragRoleCreateRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Each load-more gesture asks the view model for the next page; the spinner is
                // stopped later, when pageEvent fires.
                mViewDataBinding.viewModel?.nextPage()
            }
        })
    }

    private fun applyRoleName(roleName: String) {
        mViewDataBinding.viewModel?.selectRole(roleName)
    }

    private fun observeLoading() {
        // Every page event ends the load-more spinner. A value of -1 also turns load-more off, and
        // nothing in this class turns it back on.
        mViewDataBinding.viewModel?.pageEvent?.observe(this, Observer<Int> { id ->
            mViewDataBinding.fragRoleCreateRefreshLayout.finishLoadMore()
            // -1 means no further recommendations can be loaded
            if (id == -1) {
                mViewDataBinding.fragRoleCreateRefreshLayout.setEnableLoadMore(false)
            }
        })
    }

    private fun registerBusEvents() {
        val disposable = Bus.observe<RoleNameEvent>().subscribe(object : Action1<RoleNameEvent> {
            override fun call(event: RoleNameEvent) {
                mViewDataBinding.viewModel?.selectRole(event.roleName)
                // When no actor matches the name, the current highlight is left as it is rather
                // than cleared.
                val selectedResource = mViewDataBinding.viewModel?.findActor(event.roleName)
                if (selectedResource != null) {
                    recommendAdapter?.selectedItem = selectedResource
                }
            }
        })
        disposable.registerInBus(this)

        val disposable0 = Bus.observe<RoleNameChangeEvent>().subscribe(object : Action1<RoleNameChangeEvent> {
            override fun call(event: RoleNameChangeEvent) {
                mViewDataBinding.viewModel?.apply {
                    // The current role is updated before the used names are refreshed.
                    updateCurrentRole(event.roleName)
                    refreshUsedNames()
                }
            }
        })
        disposable0.registerInBus(this)

        val disposable1 = Bus.observe<IndexedResourceEvent>().subscribe(object : Action1<IndexedResourceEvent> {
            override fun call(event: IndexedResourceEvent) {
                // Any index except 1 clears the highlight. For example, an event with index 0
                // clears the selection, while one with index 1 leaves it in place.
                if (event.index != 1) {
                    recommendAdapter?.selectedItem = null
                }
            }
        })
        disposable1.registerInBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops all three subscriptions tied to this fragment, so later events cannot reach a
        // binding whose view is gone.
        Bus.unregister(this)
    }

    /**
     * Reads the binding's view model; calling this before onCreateView throws, because
     * mViewDataBinding is still uninitialized.
     */
    override fun createViewModel(): BaseWorkViewModel? = mViewDataBinding.viewModel

    companion object FACTORY {

        private const val ROLE_NAME_KEY = "role_name"

        /**
         * Builds the fragment through the base factory and adds the role name to its arguments. If
         * the base leaves the arguments null, the name is dropped and onViewCreated reads an empty
         * string.
         */
        fun newInstance(id: Long, roleName: String): RoleCreateActorFragment {
            val fragment = BaseWorkFragment.newInstance(id, RoleCreateActorFragment::class) as RoleCreateActorFragment
            val bundle = fragment.arguments
            bundle?.putString(ROLE_NAME_KEY, roleName)
            return fragment
        }
    }
}
