/*
 * Lets the user pick a replacement actor resource for each scene in the work's script, then apply
 * all the picks in one batch. Each script role becomes a tab. Switching tabs asks
 * ProductActorViewModel to reload the grid for that tab and previews the actor the data store
 * already holds for that scene. Grid taps and view-model selection events record one pending
 * ResourceInfo per tab name in selectedActors, and that map enables the confirm image. The view
 * model's refresh event then calls changeRoleActor for every pending pair on an IO thread. On
 * success it clears the map and reloads.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.databinding.FragProductActorBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.other.activity.SchemeWebViewActivity
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.adapter.ProductActorAdapter
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProductActorViewModel
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.ToastHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.squareup.picasso.Picasso
import org.jetbrains.anko.AnkoLogger
import java.io.File

/**
 * 作品编辑器 产品场景/模特
 */
class ProductActorFragment : BaseWorkFragment(), AnkoLogger {

    /**
     * Set in onCreateView. Its view model is the same object that createViewModel hands to the
     * base class.
     */
    private lateinit var binding: FragProductActorBinding
    /**
     * Assigned only when the script has roles; otherwise onViewCreated returns before this point.
     */
    private lateinit var adapter: ProductActorAdapter

    /**
     * Copied from the view model's searchKeyword when a page event of -1 arrives. The load-more
     * event uses it as the web view URL.
     */
    private var selectedResourceName: String? = null
    /**
     * Read from the arguments in onCreate. When true, the back button is hidden.
     */
    private var isHomeQuickOperate = false

    // 每个场景已选择的模特
    private var selectedActors: MutableMap<String, ResourceInfo> = mutableMapOf()
    /**
     * Overwritten in onViewCreated with NetworkTools.isNetworkAvailable. When true, previews load
     * the remote thumb; when false, they load the local resource file.
     */
    private var isTablet = true

    // 正在进行的模特替换任务
    private var roleChangeDisposable: io.reactivex.disposables.Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(resourceId: Long, isHomeQuickOperate: Boolean): ProductActorFragment {
            // The base factory builds the fragment and its arguments bundle. The flag is added to
            // that bundle so onCreate can read it back.
            val fragment = BaseWorkFragment.newInstance(resourceId, ProductActorFragment::class) as ProductActorFragment
            fragment.arguments?.putBoolean("IS_HOME_QUICK_OPERATE", isHomeQuickOperate)
            return fragment
        }

        /**
         * Matched in onActivityResult to recognise the return from SchemeWebViewActivity.
         */
        private const val requestCodeWebView = 102
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key or null arguments both give false.
        isHomeQuickOperate = arguments?.getBoolean("IS_HOME_QUICK_OPERATE") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragProductActorBinding.inflate(inflater, container, false)

        // Requires the fragment to be attached, because activity!! throws otherwise.
        val application = activity!!.application
        binding.viewModel = ViewModelFactory.getInstance(application)
                .create(ProductActorViewModel::class.java)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isTablet = NetworkTools.isNetworkAvailable(context)

        // Casts the host to ProductEditActivity, so the fragment only works inside that activity.
        binding.viewModel?.dismissEvent?.observe(this, Observer {
            (activity as ProductEditActivity).hideActor()
        })

        // 场景列表是否存在
        if (workCompound.script.getRoles() == null || workCompound.script.getRoles().isEmpty()) {
            // 显示正在加载中
            binding.viewModel?.loading?.set(true)

            // With no roles, the fragment stops here. No tabs, adapter or other observers are set
            // up; only the loading flag and dismissEvent are active.
            return
        }

        binding.viewModel?.loading?.set(false)

        // 初始化模特列表
        val manager = GridLayoutManager(activity!!, 4)
        // Four actors per row.
        binding.actorList.setLayoutManager(manager)
        adapter = ProductActorAdapter(activity!!, isTablet, object : BindRecyclerViewAdapter.OnItemClickListener<ResourceInfo> {
            override fun onItemClick(view: View, position: Int, item: ResourceInfo?) {
                if (item != null) {
                    // Acts as a toggle keyed by the current tab's text. Tapping actor A selects
                    // it; tapping A again removes the entry; tapping B instead replaces A for this
                    // tab. Roles with identical names share one entry.
                    if (selectedActors[readSelectedTabText()] != item) {
                        selectedActors[readSelectedTabText()] = item
                        // 更新选中样式
                        adapter.selectedItem = item
                    } else {
                        selectedActors.remove(readSelectedTabText())
                        // 更新选中样式
                        adapter.selectedItem = null
                    }
                    // Enabled while any tab has a pending pick, not only the visible one.
                    binding.actorImage.setEnabled(!selectedActors.isEmpty())
                }
            }
        })
        binding.actorList.setNestedScrollingEnabled(false)
        binding.actorList.setHasFixedSize(true)
        binding.actorList.setFocusable(false)
        binding.actorList.setAdapter(adapter)

        // 为每个场景添加标签
        for (s in workCompound.script.getRoles()) {
            // Tabs follow getRoles order. TabLayout selects the first tab added, which
            // readSelectedTabText relies on below.
            val newTab = binding.tabs.newTab()
            newTab.setText(s)
            binding.tabs.addTab(newTab)
        }

        // 监听场景选择
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val tabText = tab.text
                    if (tabText != null) {
                        // Passes the pending map so the view model can take the tab's existing
                        // pick into account.
                        binding.viewModel?.refreshActors(tabText.toString(), selectedActors)

                        // 把场景对应的已经选择的模特找出来，并显示选中样式
                        selectActorByName(tabText.toString())

                        // 恢复到头部
                        binding.scrollView.scrollTo(0, 0)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // 上拉加载更多
        binding.refreshLayout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Loads the next page for whichever tab is currently selected.
                binding.viewModel?.loadNextPage(readSelectedTabText(), selectedActors)
            }
        })
        // 如果是首页快捷操作，不显示返回按钮
        binding.backButton.setVisibility(if (isHomeQuickOperate) View.GONE else View.VISIBLE)
        binding.actorImage.setEnabled(false)
        // Initial load for the first tab.
        binding.viewModel?.refreshActors(readSelectedTabText(), selectedActors)

        // 把场景对应的已经选择的模特找出来，并显示选中样式
        selectActorByName(readSelectedTabText())

        bindObservers()
    }

    private fun bindObservers() {
        // 确认模特按钮触发事件
        binding.viewModel?.refreshEvent?.observe(this, Observer {
            // 解决网络请求在高速连续点击时的验证
            if (selectedActors.isEmpty() || FastClickUtils.isFastClick()) {
                return@Observer
            }

            @Suppress("DEPRECATION")
            val progressDialog = ProgressDialog.show(activity!!, null,
                    resources.getString(R.string.dx_pro_scene_actor_change_tips))
            progressDialog.setCanceledOnTouchOutside(false)
            // Cancelling only closes the dialog; the subscription keeps running.
            progressDialog.setCancelable(true)
            (activity as ProductEditActivity).setOperateType("AC")

            // Disposing the previous job runs its doOnDispose, which closes that job's dialog.
            roleChangeDisposable?.dispose()
            // toList snapshots the map, so later edits do not change what is applied. all emits a
            // single Boolean: for three pairs returning true, false, true, the result is false.
            roleChangeDisposable = io.reactivex.Flowable.fromIterable(selectedActors.toList())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap { pair ->
                    workCompound.dataStore.changeRoleActor(pair.first, pair.second)
                }
                .all { it }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnDispose { progressDialog.dismiss() }
                .subscribe({ success: Boolean ->
                    if (success == true) {
                        // Takes the current tab's pick before the map is cleared below, so the
                        // preview shows what was just applied.
                        val i = selectedActors[readSelectedTabText()]
                        if (i != null) {
                            // 显示本地选择的模特
                            showActorPreview(i)
                        }
                        (activity as ProductEditActivity).setResourceChanged(true)
                        binding.actorImage.setEnabled(false)
                        selectedActors.clear()
                        // 刷新当前场景的模特列表
                        binding.viewModel?.refreshActors(readSelectedTabText(), selectedActors)
                    } else {
                        // At least one changeRoleActor result was false. The pending picks are
                        // kept so the user can retry.
                        ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
                    }

                    progressDialog.dismiss()
                }, { error: Throwable ->
                    ToastHelper.getInstance(context).showResId(R.string.dx_resource_error)

                    progressDialog.dismiss()
                })
        })

        binding.viewModel?.loadMoreEvent?.observe(this, Observer {
            // An absent scriptId is sent as an empty string.
            val scriptId = workCompound.workData.scriptId ?: ""
            // Relies on a page event of -1 having already set this from searchKeyword.
            val url = selectedResourceName!!

            // Opens the web view for the currently previewed actor. The request code routes the
            // result to onActivityResult.
            startActivityForResult(org.jetbrains.anko.internals.AnkoInternals.createIntent(
                    activity!!, SchemeWebViewActivity::class.java, arrayOf(
                    "KEY_WEB_VIEW_URL" to url,
                    "INTENT_RESOURCE_ID" to ((binding.viewModel)!!.selectedActor.get()!!)
                    .resourceId,
                    "INTENT_SCRIPT_ID" to scriptId,
                    "INTENT_RESOURCE_NAME" to readSelectedTabText()
            )), requestCodeWebView)
        })

        binding.viewModel?.pageChangeEvent?.observe(this, Observer<Int> { page ->
            binding.refreshLayout.finishLoadMore()
            // Only the -1 page value changes the edit button or the load-more state; other values
            // only end the loading spinner.
            if (page != null && page == -1) {
                selectedResourceName = binding.viewModel?.searchKeyword
                binding.editButton.setVisibility(
                    if (selectedResourceName != null && !selectedResourceName!!.isBlank()) View.VISIBLE else View.GONE)

                // With a non-blank keyword, the value is false and load more is turned off. With a
                // blank keyword, load more stays on unless the view model's page is also -1.
                val isLastPage = if (selectedResourceName != null && !selectedResourceName!!.isBlank()) {
                    false
                } else {
                    !(binding.viewModel != null && binding.viewModel!!.page == -1)
                }

                binding.refreshLayout.setEnableLoadMore(isLastPage)
            }
        })

        binding.viewModel?.actorSelectEvent?.observe(this, Observer<ResourceInfo> {
            // Records the pick under the current tab, and it!! requires a non-null event value.
            selectedActors.put(readSelectedTabText(), it!!)
            // 更新选中样式
            adapter.selectedItem = it
            binding.actorImage.setEnabled(true)
        })
    }

    /**
     * The preview comes from the data store's applied resource, while the highlight comes from the
     * pending map; a null entry clears it. Nothing changes if the data store has no resource for
     * the scene.
     */
    private fun selectActorByName(sceneName: String) {
        val i = workCompound.dataStore.getRoleResource(sceneName)
        if (i != null) {
            // 显示本地选择的模特
            showActorPreview(i)

            // 更新选中样式
            adapter.selectedItem = selectedActors[sceneName]
        }
    }

    /**
     * Also tells the view model which actor is shown, which the load-more event later reads as
     * selectedActor.
     */
    private fun showActorPreview(item: ResourceInfo) {
        binding.viewModel?.selectActor(item)
        if (isTablet) {
            Picasso.get()
                .load(item.thumb)
                .placeholder(R.drawable.yf_ic_role_default)
                .error(R.drawable.yf_ic_role_default)
                .into(binding.localImage)
        } else {
            Picasso.get()
                .load(File(ScriptUtils.getResourceFilePath(item)))
                .placeholder(R.drawable.yf_ic_role_default)
                .error(R.drawable.yf_ic_role_default)
                .into(binding.localImage)
        }
    }

    /**
     * Requires a selected tab with non-null text; otherwise the !! throws.
     */
    private fun readSelectedTabText(): String {
        val tab = binding.tabs.getTabAt(binding.tabs.selectedTabPosition)
        return tab?.text!!.toString()
    }

    override fun createViewModel(): BaseWorkViewModel? = binding.viewModel

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeWebView) {
            // 202 is the web view's result code meaning a new resource was chosen. A blank or
            // missing id is ignored.
            if (resultCode == 202) {
                val newResourceId = data?.getStringExtra("INTENT_NEW_RESOURCE_ID") ?: ""
                if (newResourceId.isNotBlank()) {
                    binding.viewModel?.selectActorById(newResourceId)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Disposing triggers doOnDispose, so a running job's dialog is closed before the view goes
        // away.
        roleChangeDisposable?.dispose()
        roleChangeDisposable = null
        super.onDestroyView()
    }

}
