/*
 * Lets the user pick the scene for one tab from three sources: a 4-column grid of system scenes, a
 * horizontal strip of the user's own scenes, or a photo taken from the gallery or camera. Each
 * pick sets currentScene, moves the highlight between the two adapters and the photo tick, and
 * posts a SceneSelectEvent carrying tabIndex on the Bus. confirmSelection later turns that pending
 * pick into selectedScene. Paging and resource lookups go through ProductSceneViewModel, whose
 * LiveData events feed back into the lists. Gallery access needs the storage permission first;
 * camera access chains a storage request into a camera request.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.ImageUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.databinding.ProductSceneBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.other.activity.SchemeWebViewActivity
import com.VelriTra.douxi.ui.work.adapter.ProdMySceneMoreAdapter
import com.VelriTra.douxi.ui.work.event.SceneSelectEvent
import com.VelriTra.douxi.ui.work.event.TabTextEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProductSceneViewModel
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.devio.takephoto.model.TResult
import org.jetbrains.anko.intentFor

/**
 * 商品场景选择 Fragment。
 *
 * 展示三块内容：
 * - 头部：照片场景的选中状态、相册/拍照入口
 * - 4 列网格：系统场景列表（可查看更多）
 * - 横向列表：用户自定义场景 + "更多"入口
 *
 * 获取存储权限后从相册或相机获取图片，通过 [takeSuccess] 回调生成照片场景。
 */
class ProductSceneSelectFragment : BaseTakePhotoFragment() {

    private lateinit var viewDataBinding: ProductSceneBinding
    lateinit var sceneAdapter: BindSelectRecyclerViewAdapter<ResourceSceneTable>
    lateinit var myselfSceneAdapter: ProdMySceneMoreAdapter<ResourceSceneTable>
    /**
     * Read from arguments in onViewCreated; it keys every SceneSelectEvent and the renderer lookup
     * in restoreSceneState.
     */
    private var tabIndex: Int = 0
    private lateinit var tabText: String
    /**
     * The pending pick, which is what gets broadcast on the Bus; null means nothing is chosen.
     */
    var currentScene: ResourceSceneTable? = null
    /**
     * The confirmed scene, set by restoreSceneState or confirmSelection; while it is null, taps on
     * either list do nothing.
     */
    private var selectedScene: ResourceSceneTable? = null
    /**
     * Path of the last compressed photo from takeSuccess.
     */
    private var photoPath: String? = null
    /**
     * Set from viewModel.sceneId when scene paging reports -1; opened by the system "more" link.
     */
    private var moreUrl: String? = null
    /**
     * Set from viewModel.resourceNextUrl when material paging reports -1; opened by the "more"
     * item of the user-scene strip.
     */
    private var pendingUrl: String? = null
    /**
     * Becomes true once materialPageEvent reports -1, which stops the scroll listener from
     * requesting further pages.
     */
    private var allLoaded: Boolean = false

    /**
     * Negative values mean photo, none or the initial state; the positive values name the list
     * that holds currentScene.
     */
    private var selectMode = MODE_INIT

    override fun createViewModel(): BaseWorkViewModel? =
        viewDataBinding.viewModel

    /**
     * The storage grant for REQUEST_STORAGE_EXTRA does not open anything itself; it triggers the
     * camera permission request, and only that grant opens the camera.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            REQUEST_STORAGE_COVER -> pickFromGallery()
            REQUEST_STORAGE_EXTRA -> requestPermissionsSafely(arrayOf(Manifest.permission.CAMERA), R.string.dx_camera_permisson_request, REQUEST_CAMERA)
            REQUEST_CAMERA -> takeFromCamera()
        }
    }

    /**
     * 创建视图，初始化 ProductSceneBinding 和 ViewModel。
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewDataBinding = ProductSceneBinding.inflate(inflater, container, false)
        // The view model is stored on the binding, so the layout and createViewModel share the
        // same instance; createViewModel therefore needs onCreateView to have run first.
        viewDataBinding.viewModel = ViewModelFactory.getInstance(activity!!.application).create(ProductSceneViewModel::class.java)
        return viewDataBinding.root
    }

    /**
     * 初始化场景列表（系统+用户），订阅 Tab 事件，观察 ViewModel。
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to tab 0 and an empty tab text.
        tabIndex = arguments?.getInt("tab_index") ?: 0
        tabText = arguments?.getString("tab_text", "") ?: ""
        setupRecyclerViews()
        subscribeSceneEvents()
        observeViewModel()
    }

    /**
     * 初始化系统场景网格（4列）、用户场景横向列表，
     * 配置各自的适配器、分割线、点击监听，恢复选择状态并加载数据。
     */
    private fun setupRecyclerViews() {
        // 用户自定义场景列表（横向）
        val myselfSceneManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        viewDataBinding.rvSceneList.layoutManager = myselfSceneManager
        viewDataBinding.rvSceneList.addItemDecoration(VerticalDividerItemDecoration.Builder(activity!!).colorResId(R.color.transparent).size(resources.getDimensionPixelSize(R.dimen.dx_product_scene_divider)).build())
        myselfSceneAdapter = ProdMySceneMoreAdapter(activity!!, R.layout.item_product_myself_scene, 47)
        myselfSceneAdapter.onItemClickListener = (object : BindRecyclerViewAdapter.OnItemClickListener<ResourceSceneTable> {
            /**
             * 处理场景项点击：选中/取消选中，或打开"更多"页面。
             */
            override fun onItemClick(view: View, position: Int, item: ResourceSceneTable?) {
                when (view.id) {
                    // pendingUrl is only assigned by the materialPageEvent observer, and the !!
                    // requires it to be set when the more item is tapped.
                    R.id.item_myself_tv_more -> startSceneWebView(REQUEST_MYSELF_MORE, pendingUrl!!)
                    R.id.item_prod_scene_tv_cl -> {
                        if (item == null) {
                            ToastHelper.getInstance(activity!!).showResId(R.string.dx_resource_error)
                            return
                        }

                        // A different item becomes the pending pick; tapping the current item
                        // again clears currentScene and broadcasts null for this tab.
                        if (selectedScene != null) {
                            if (currentScene != item) {
                                selectMode = MODE_MYSELF_SCENE
                                selectScene(item, true)
                            } else {
                                selectMode = MODE_NONE
                                currentScene = null
                                myselfSceneAdapter.selectedItem = null as? ResourceSceneTable?
                                Bus.send(SceneSelectEvent(tabIndex, currentScene))
                            }
                        }
                    }
                }
            }
        })
        viewDataBinding.rvSceneList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Loads the next page only after the strip has scrolled off its start and the last
                // item is fully visible. For example, with 10 items, first=4 and last=9 load more;
                // if all items fit, first stays 0 and nothing loads.
                val firstVisible = myselfSceneManager.findFirstCompletelyVisibleItemPosition()
                val lastVisible = myselfSceneManager.findLastCompletelyVisibleItemPosition()
                if (!allLoaded && firstVisible > 0 && lastVisible == myselfSceneAdapter.itemCount - 1) {
                    viewDataBinding.viewModel?.loadMoreMaterials(selectedScene)
                }
            }

            // Adds nothing to the default behaviour.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

        })
        viewDataBinding.rvSceneList.adapter = myselfSceneAdapter
        // 系统场景列表（4列网格）
        viewDataBinding.rvSystemScenes.layoutManager = GridLayoutManager(activity!!, 4)
        viewDataBinding.rvSystemScenes.addItemDecoration(VerticalDividerItemDecoration.Builder(activity!!).colorResId(R.color.transparent).size(resources.getDimensionPixelSize(R.dimen.dx_product_scene_divider)).build())
        viewDataBinding.rvSystemScenes.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity!!).colorResId(R.color.transparent).size(resources.getDimensionPixelSize(R.dimen.dx_product_scene_divider_h)).build())
        // The grid sits inside svContent, so nested scrolling is off and its paging comes from
        // refreshLayout's load-more instead of its own scrolling.
        viewDataBinding.rvSystemScenes.isNestedScrollingEnabled = false
        viewDataBinding.rvSystemScenes.setHasFixedSize(true)
        viewDataBinding.rvSystemScenes.isFocusable = false
        sceneAdapter = BindSelectRecyclerViewAdapter(activity!!, R.layout.item_product_scene, 47)
        sceneAdapter.onItemClickListener = (object : BindRecyclerViewAdapter.OnItemClickListener<ResourceSceneTable> {
            override fun onItemClick(view: View, position: Int, item: ResourceSceneTable?) {
                if (item == null) {
                    ToastHelper.getInstance(activity!!).showResId(R.string.dx_resource_error)
                    return
                }
                if (selectedScene != null) {
                    if (currentScene != item) {
                        selectMode = MODE_SYSTEM_SCENE
                        selectScene(item, false)
                    } else {
                        selectMode = MODE_NONE
                        currentScene = null
                        sceneAdapter.selectedItem = null as? ResourceSceneTable
                        Bus.send(SceneSelectEvent(tabIndex, currentScene))
                    }
                }
            }
        })
        viewDataBinding.rvSystemScenes.adapter = sceneAdapter
        // Toggles photo mode. Either branch ends by broadcasting the resulting currentScene, which
        // is the photo scene or null.
        viewDataBinding.ivTipsIcon.setOnClickListener {
            if (selectMode != MODE_PHOTO) {
                resetToPhotoMode()
            } else {
                selectMode = MODE_NONE
                currentScene = null
                viewDataBinding.ivSelected.visibility = View.GONE
            }
            Bus.send(SceneSelectEvent(tabIndex, currentScene))
        }
        viewDataBinding.ivGallery.setOnClickListener { requestPermissionsSafely(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), R.string.dx_storage_permisson_request, REQUEST_STORAGE_COVER) }
        // Uses the EXTRA code so that the storage grant chains into the camera request in
        // onPermissionGranted.
        viewDataBinding.ivCapture.setOnClickListener { requestPermissionsSafely(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), R.string.dx_storage_permisson_request, REQUEST_STORAGE_EXTRA) }
        viewDataBinding.tvSystemMore.setOnClickListener { startSceneWebView(REQUEST_SYSTEM_MORE, moreUrl!!) }
        viewDataBinding.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewDataBinding.viewModel?.loadMoreScenes(workCompound.label, tabIndex, selectedScene)
            }
        })
        // The saved selection is restored before the first scene page is requested.
        restoreSceneState()
        viewDataBinding.viewModel?.refreshScenes(workCompound.label, tabIndex, selectedScene)
    }

    /**
     * 订阅 [TabTextEvent]，事件对应本 Tab 时滚动到顶部。
     */
    private fun subscribeSceneEvents() {
        // Registered against this fragment and removed in onDestroyView.
        Bus.observe<TabTextEvent>().subscribe { event ->
            if (tabText == event.tabText) {
                viewDataBinding.svContent.scrollTo(0, 0)
            }
        }.registerInBus(this)
    }

    /**
     * 订阅 ViewModel 的分页和选择更新事件。
     */
    private fun observeViewModel() {
        viewDataBinding.viewModel?.materialPageEvent?.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                // Only -1 is acted on; setLoadMoreState gets true when there is no next URL.
                if (integer != null && integer == -1) {
                    allLoaded = true
                    pendingUrl = viewDataBinding.viewModel?.resourceNextUrl
                    myselfSceneAdapter.setLoadMoreState(pendingUrl.isNullOrEmpty())
                }
            }
        })
        viewDataBinding.viewModel?.scenePageEvent?.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                // Called on every event so the load-more spinner always stops.
                viewDataBinding.refreshLayout.finishLoadMore()
                if (integer != null && integer == -1) {
                    moreUrl = viewDataBinding.viewModel?.sceneId
                    viewDataBinding.tvSystemMore.visibility = if (moreUrl.isNullOrBlank()) View.GONE else View.VISIBLE
                    // Load-more stays on only when there is no more link and scenePage is not -1.
                    // For example, moreUrl="" with scenePage=3 keeps it on, while any non-blank
                    // moreUrl turns it off so the link is used instead.
                    viewDataBinding.refreshLayout.setEnableLoadMore(if (moreUrl.isNullOrBlank()) viewDataBinding.viewModel?.scenePage != -1 else false)
                }
            }
        })
        // Resources delivered by the view model are applied as pending picks: materials go into
        // the user strip and scenes into the system grid. The !! requires a non-null value.
        viewDataBinding.viewModel?.materialUpdateEvent?.observe(this, object : Observer<ResourceSceneTable> {
            override fun onChanged(item: ResourceSceneTable?) {
                selectScene(item!!, true)
            }
        })
        viewDataBinding.viewModel?.sceneUpdateEvent?.observe(this, object : Observer<ResourceSceneTable> {
            override fun onChanged(item: ResourceSceneTable?) {
                selectScene(item!!, false)
            }
        })
    }

    /**
     * 恢复当前 Tab 已选中的场景，并按选择方式还原选中状态。
     */
    private fun restoreSceneState() {
        // Takes the renderer's scene for this tab and swaps in the view model's own object with
        // the same a_id when one exists, so the adapters compare against list instances.
        var selectedItem = workCompound.getRenderer().getSceneTable(tabIndex)
        if (selectedItem != null) {
            val scene = viewDataBinding.viewModel?.findResourceById(selectedItem!!.a_id)
            if (scene != null) {
                selectedItem = scene
            }
            viewDataBinding.viewModel?.selectResource(selectedItem)
            // On first creation (MODE_INIT) the saved scene counts as confirmed. When the view is
            // rebuilt while the fragment keeps its fields, the earlier pending pick is applied
            // again from selectMode.
            when (selectMode) {
                MODE_INIT, MODE_NONE -> selectedScene = selectedItem
                MODE_PHOTO -> {
                    viewDataBinding.viewModel?.sceneTitle?.set(photoPath)
                    resetToPhotoMode()
                }
                MODE_MYSELF_SCENE -> selectScene(currentScene!!, true)
                MODE_SYSTEM_SCENE -> selectScene(currentScene!!, false)
            }
        }
    }

    /**
     * 选择某个场景（系统或用户自定义），取消另一个列表的选中状态并发布事件。
     *
     * @param item     要选中的场景
     * @param isMyself 是否为用户自定义场景
     */
    private fun selectScene(item: ResourceSceneTable, isMyself: Boolean) {
        currentScene = item
        // Exactly one adapter keeps the highlight, and the photo tick is hidden.
        myselfSceneAdapter.selectedItem = if (isMyself) item else null as? ResourceSceneTable?
        sceneAdapter.selectedItem = if (isMyself) null as? ResourceSceneTable? else item
        viewDataBinding.ivSelected.visibility = View.GONE
        Bus.send(SceneSelectEvent(tabIndex, currentScene))
    }

    /**
     * 跳转到场景 WebView 页面。
     *
     * @param requestCode 请求码
     * @param url         跳转的 URL
     */
    private fun startSceneWebView(requestCode: Int, url: String) {
        // A null label is sent as an empty string.
        val scriptId = workCompound.label ?: ""
        // The scene type is 1 for the user-scene more page and 0 for the system page.
        val sceneType = if (requestCode == REQUEST_MYSELF_MORE) 1 else 0
        // The !! requires a selected resource, which selectResource sets in restoreSceneState or
        // confirmSelection.
        val resource = viewDataBinding.viewModel?.selectedResource?.get()!!
        startActivityForResult(
            activity!!.intentFor<SchemeWebViewActivity>(
                "KEY_WEB_VIEW_URL" to url,
                "INTENT_RESOURCE_ID" to resource.a_id,
                "INTENT_SCRIPT_ID" to scriptId,
                "INTENT_RESOURCE_NAME" to tabText,
                "INTENT_SCENE_INDEX" to tabIndex,
                "INTENT_SCENE_TYPE" to sceneType
            ), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 202 with a non-blank resource id is handled. requestCode is forwarded
        // so the view model knows whether 103 (system) or 104 (user scenes) produced it.
        if (resultCode == 202) {
            val newResourceId = data?.getStringExtra("INTENT_NEW_RESOURCE_ID") ?: ""
            if (newResourceId.isNotBlank()) {
                viewDataBinding.viewModel?.findOrFetchResource(requestCode, newResourceId)
            }
        }
    }

    /**
     * 从相册(或相机)选取照片后，按 1280×720 压缩保存，作为场景照片。
     *
     * @param result TakePhoto 请求结果
     */
    override fun takeSuccess(result: TResult?) {
        val path = result?.image?.compressPath
        if (path.isNullOrBlank()) {
            ToastHelper.getInstance(context!!).showResId(R.string.dx_scene_photo_create_failed)
            return
        }
        // Compression runs on the io scheduler and the result comes back on the main thread. There
        // it becomes sceneTitle and the fragment switches to photo mode. Errors show a toast only
        // while a context is still attached.
        io.reactivex.Flowable.just(path!!)
            .subscribeOn(Schedulers.io())
            .flatMap(ScenePhotoCompressor(path))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(path: Any) {
                    this@ProductSceneSelectFragment.photoPath = path as String
                    this@ProductSceneSelectFragment.viewDataBinding.viewModel?.sceneTitle?.set(photoPath)
                    this@ProductSceneSelectFragment.resetToPhotoMode()
                }
            }, Consumer<Throwable> {
                context?.let { ctx -> ToastHelper.getInstance(ctx).showResId(R.string.dx_scene_photo_create_failed) }
            })
    }

    /**
     * Used by flatMap in takeSuccess. It loads the picked image through loadScaledBitmap with 1280
     * and 720, saves it with 80 into SCENE_FROM_PHOTO_DIR under the source file's name, then emits
     * the new path.
     */
    private class ScenePhotoCompressor(private val path: String) : Function<Any, io.reactivex.Flowable<String>> {
        override fun apply(s: Any): io.reactivex.Flowable<String> {
            return compressAndSave(s as String);
        }

        private fun compressAndSave(it: String): io.reactivex.Flowable<String> {
            val compressPath = Paths.SCENE_FROM_PHOTO_DIR + FileUtils2.getFileName(path)
            val bitmap = ImageUtils2.loadScaledBitmap(it, 1280, 720)
            ImageUtils2.saveBitmap(bitmap, compressPath, 80)
            return io.reactivex.Flowable.just(compressPath)
        }

    }

    /**
     * TakePhoto 处理失败时提示用户场景照片创建失败。
     */
    override fun takeFail(result: TResult?, msg: String?) {
        ToastHelper.getInstance(context!!).showResId(R.string.dx_scene_photo_create_failed)
    }

    /**
     * 切换到照片场景模式，清空系统列表和自定义列表的选中状态，
     * 根据 ViewModel 中的照片路径生成对应的 [ResourceSceneTable] 并发布选中事件。
     */
    private fun resetToPhotoMode() {
        // The photo scene is built from sceneTitle, which holds the compressed photo path, and is
        // broadcast as the pending pick. Both lists lose their highlight and the tick is shown.
        selectMode = MODE_PHOTO
        sceneAdapter.selectedItem = null as? ResourceSceneTable?
        myselfSceneAdapter.selectedItem = null as? ResourceSceneTable?
        viewDataBinding.ivSelected.visibility = View.VISIBLE
        val scenePhotoPath = viewDataBinding.viewModel?.sceneTitle?.get()
        currentScene = ProductHelper.createSceneTable(scenePhotoPath)
        Bus.send(SceneSelectEvent(tabIndex, currentScene))
    }

    /**
     * 确认场景选择：将当前临时选择升级为已确认的场景。
     */
    fun confirmSelection() {
        // With no pending pick, only the reset steps below run. Otherwise the pick is selected in
        // the view model, stored as selectedScene, and used to refresh related resources.
        val selected = currentScene
        if (selected != null) {
            viewDataBinding.viewModel?.selectResource(selected)
            selectedScene = selected
            viewDataBinding.viewModel?.refreshRelatedResources(selected)
        }
        // Runs whether or not a pick existed: the photo title is cleared, the tick hidden and the
        // content scrolled to the top.
        viewDataBinding.viewModel?.sceneTitle?.set("")
        viewDataBinding.ivSelected.visibility = View.GONE
        viewDataBinding.svContent.scrollTo(0, 0)
    }

    /**
     * 解除 Bus 事件订阅。
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerInBus in subscribeSceneEvents.
        Bus.unregister(this)
    }

    companion object {

        /**
         * Values of selectMode.
         */
        const val MODE_PHOTO = -1
        const val MODE_NONE = -2
        const val MODE_INIT = -3
        const val MODE_MYSELF_SCENE = 1
        const val MODE_SYSTEM_SCENE = 2
        /**
         * Request codes for the two more pages; they are also passed on to findOrFetchResource.
         */
        const val REQUEST_SYSTEM_MORE = 103
        const val REQUEST_MYSELF_MORE = 104
        private const val REQUEST_STORAGE_COVER = 7
        private const val REQUEST_STORAGE_EXTRA = 8
        private const val REQUEST_CAMERA = 9
        private const val REQUEST_UNUSED = 10

        @JvmStatic
        fun newInstance(bagId: Long, tabIndex: Int, tabText: String): ProductSceneSelectFragment {
            // Builds the fragment through the BaseWorkFragment factory with bagId, then adds the
            // tab values to its arguments. If that factory left no bundle, the tab values are
            // dropped and the defaults 0 and "" apply.
            val fragment = BaseWorkFragment.newInstance(bagId, ProductSceneSelectFragment::class) as ProductSceneSelectFragment
            val args = fragment.arguments
            if (args != null) {
                args.putInt("tab_index", tabIndex)
                args.putString("tab_text", tabText)
            }
            return fragment
        }
    }

}
