/*
 * Hosts a full-screen, page-snapping vertical feed of home list items and drives playback, likes,
 * follows, comments, resource preloading and the path into the product editor. onCreate builds the
 * data binding and its HomeViewModel, and the adapter, listeners and LiveData observers all work
 * through that binding, so nearly everything must run after initBinding. Scroll callbacks keep
 * selectedPosition and currentItemBinding on the snapped row, and the like handler, playback and
 * the preload queue then act on that row. Editing runs as a chain: openProductEdit makes sure a
 * local script file exists, downloadAndOpenScript makes sure the product detail exists,
 * saveProductDetailAndOpen prepares audio and writes the detail, and openProductEditActivity
 * launches the editor. The RxBus and WorkEventManager subscriptions made at creation are released
 * in onDestroy.
 */
package com.VelriTra.douxi.ui.home.activity

import android.Manifest
import android.app.Application
import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View

import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseActivity
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.home.api.ExecuteUploadLike
import com.VelriTra.douxi.core.home.api.HomeListItem
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.core.resource.marker.PreLoadDataInfo
import com.VelriTra.douxi.core.resource.marker.PreLoadTaskQueue
import com.VelriTra.douxi.databinding.ActHomeBinding
import com.VelriTra.douxi.databinding.ItemHomeListBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.customview.LoadingDialog
import com.VelriTra.douxi.ui.base.listener.DoubleClickTouchListener
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.helper.SessionUtils
import com.VelriTra.douxi.ui.home.adapter.HomeListAdapter
import com.VelriTra.douxi.ui.home.customview.CustomGuideTipsView
import com.VelriTra.douxi.ui.home.event.CommentEvent
import com.VelriTra.douxi.ui.home.event.FollowStatusEvent
import com.VelriTra.douxi.ui.home.event.LikeEvent
import com.VelriTra.douxi.ui.home.fragment.PrivacyTipFragment
import com.VelriTra.douxi.ui.home.fragment.UpdateAppFragment
import com.VelriTra.douxi.ui.home.listener.RecyclerItemClickListener
import com.VelriTra.douxi.ui.home.listener.RecyclerViewPageChangeListener
import com.VelriTra.douxi.ui.home.model.HomeViewModel
import com.VelriTra.douxi.ui.other.activity.SettingActivity
import com.VelriTra.douxi.ui.user.event.UserInfoSaveEvent
import com.VelriTra.douxi.ui.user.event.UserLogout
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventListener
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.PrefsHelper
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayInputStream
import java.io.File
import java.nio.charset.Charset

import kotlinx.android.synthetic.main.item_home_list.view.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements WorkEventListener so WorkEventManager can deliver onWorkEvent, and AnkoLogger so the
 * info() call in openProductEdit can log.
 */
class HomeActivity : BaseActivity(), WorkEventListener, AnkoLogger {

    companion object {
        private const val PERMISSION_REQUEST_CODE = 1
        private const val TAG3 = "HomeActivity"
    }

    private var updateAppShown = false
    /**
     * Kept after onCreate so onResume can tell a recreated activity, where this is non-null, from
     * a fresh launch.
     */
    private var savedInstanceState: Bundle? = null
    private lateinit var binding: ActHomeBinding
    private lateinit var pagerSnapHelper: PagerSnapHelper
    /**
     * Points at the binding of the row the like handler and onPause act on. Row attach callbacks
     * and page selection both overwrite it, so until a scroll settles it can be the row that just
     * scrolled in rather than the snapped one.
     */
    private var currentItemBinding: ItemHomeListBinding? = null
    /**
     * Index of the snapped page. The first-load preload resets it to 0.
     */
    private var selectedPosition = 0
    private lateinit var homeListAdapter: HomeListAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Read once from the "sp_agree_privacy_policy" preference. It decides whether the privacy
     * dialog is shown (0) and is passed to the adapter as its auto-play position.
     */
    private var privacyAgreed = 0

    // 标记是否是首次启动
    private var firstLaunch: Boolean = true

    // 进入编辑的类型 默认为 6
    private var editKind:Int = 6

    /**
     * Call order matters: initBinding assigns the lateinit binding and adapter, and observeEvents,
     * refreshNetworkState and showPrivacyTip all read them, so moving any of these above
     * initBinding would throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        privacyAgreed = PrefsHelper.getInt("sp_agree_privacy_policy")
        // Permissions are requested here only on a fresh launch after the privacy policy was
        // accepted. A recreated activity requests them in onResume instead, and a first-time user
        // requests them from the privacy dialog's onAgreed.
        if (null == this.savedInstanceState && privacyAgreed > 0) {
            this.requestPermissions()
        }
        // 检查网络
        checkNetworkOnFirstLaunch()
        initBinding()
        observeEvents()
        refreshNetworkState()
        showPrivacyTip()
        // Paired with unregister in onDestroy.
        WorkEventManager.getInstance().register(this)
    }

    private fun initBinding() {
        binding = ActHomeBinding.inflate(layoutInflater).apply {
            viewModel = HomeViewModel(application)
        }
        setContentView(binding.root)

        // The bus handlers reference homeListAdapter and currentItemBinding, which are assigned
        // later in this method and by the scroll listeners.
        subscribeRxBus()

        // Snapping makes the vertical list behave like a pager. RecyclerViewPageChangeListener
        // below receives this same helper.
        pagerSnapHelper = PagerSnapHelper().apply {
            attachToRecyclerView(binding.recyclerView)
        }

        // 为每个ViewHolder的view设置点击事件
        homeListAdapter = HomeListAdapter(this,
            object : BindRecyclerViewAdapter.OnItemClickListener<HomeListItem> {
                // One listener serves every clickable view in a row. The row binding is found from
                // the clicked view, and the view is then matched against that binding's fields to
                // choose the action.
                override fun onItemClick(view: View, position: Int, item: HomeListItem?) {
                    Logger.debug(TAG3, "onItemClick position:$position")
                    val itemBinding = DataBindingUtil.findBinding<ItemHomeListBinding>(view)
                    if (item == null || itemBinding == null) return
                    // The row's views hand their clicks here; each goes to what it shows.
                    when (view) {
                        // The like state is toggled: a row with likeStatus 1 sends "cancel", any
                        // other value sends "new". A null id is passed as an empty string.
                        itemBinding.praiseLayout, itemBinding.praiseIconImage, itemBinding.praiseImage ->
                            homeListAdapter.showPraiseAnimation(itemBinding, if (item.likeStatus == 1) "cancel" else "new", item.likeNum, item.id ?: "")
                        itemBinding.followButton, itemBinding.followText ->
                            binding.viewModel?.uploadFollow(item.followStatus.toString(), item.directorId ?: "")
                        itemBinding.avatarImage ->
                            startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to (item.directorId ?: ""))
                        itemBinding.titleText, itemBinding.commentLayout, itemBinding.commentCountText, itemBinding.commentsFlipper ->
                            startActivity<ProductDetailActivity>("KEY_PRODUCT_ID" to (item.id ?: ""))
                        itemBinding.coverImage, itemBinding.playImage, itemBinding.playControlLayout ->
                            homeListAdapter.bindPlayView(itemBinding, position)
                    }
                }
            },
            object : BindRecyclerViewAdapter.OnItemLongClickListener<HomeListItem> {
                // Only the rephotograph view opens the editor, but the method returns true for
                // every view, so every long press counts as handled.
                override fun onItemLongClick(view: View, position: Int, item: HomeListItem?): Boolean {
                    if (view.id == R.id.item_home_iv_rephotograph){
                        // 重拍按钮，跳转编辑页面
                        editKind = 6
                        openProductEdit(item)
                    }
                    return true
                }
            })
            .apply {
                // Starts from the stored privacy value. showPrivacyTip later sets it to 1 once the
                // user agrees.
                setAutoPlayPosition(privacyAgreed)
            }

        linearLayoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )

        // 页面首次打开，开始加载数据
        binding.recyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = homeListAdapter
        }
        // Starts the first load. The observers that receive its results are attached further down
        // in observeViewModel; LiveData delivers a value set earlier once an observer becomes
        // active.
        binding.viewModel?.refreshList()

        registerListeners()
        observeViewModel()
    }

    private fun registerListeners() {
        // 下拉刷新
        binding.refreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            // Pull-to-refresh reloads with true, while a finished work event in onWorkEvent
            // reloads with false.
            binding.viewModel?.reloadTopList(true)
        })
        // 上拉加载
        binding.refreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            binding.viewModel?.loadNextPage()
        })
        // 列表点击事件
        binding.recyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(
                this,
                object : RecyclerItemClickListener.OnSwipeListener {
                    // Opens the author page of the row at the adapter's playPosition, which can
                    // differ from selectedPosition. Nothing happens when that row or its
                    // directorId is null.
                    override fun onSwipeLeft(view: View?) {
                        val adapter = binding.recyclerView.adapter as HomeListAdapter
                        val itemData = adapter.getItem(adapter.playPosition)
                        if (itemData?.directorId != null){
                            startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to itemData.directorId!!)
                        }
                    }

                    override fun onSwipeRight(view: View?) {
                        openScriptSelect()
                    }

                })
        )

        // 页面滑动监听
        binding.recyclerView.addOnScrollListener(
            RecyclerViewPageChangeListener(
                pagerSnapHelper,
                object : RecyclerViewPageChangeListener.OnPageListener {
                    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                        Logger.debug(
                            TAG3,
                            "onScrollStateChanged newState:$newState"
                        )
                    }

                    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                        Logger.debug(
                            TAG3,
                            "onScrolled dx:$dx dy:$dy"
                        )
                    }

                    // Loads the next page early, while two or fewer pages are left. Example: with
                    // allCount 10, selecting index 8 or 9 loads more; with allCount 1, index 0
                    // meets 0 >= -1 and loads too.
                    override fun onPageSelected(selected: Int, allCount: Int) {
                        Logger.debug(
                            TAG3,
                            "onPageSelected selected:$selected allCount:$allCount"
                        )
                        // 滑动到距离底部2个以内时加载更多
                        if (selected >= allCount - 2) {
                            binding.viewModel?.loadNextPage()
                        }
                    }

                    override fun onLastPageViewSelected(position: Int, oldPosition: Int, allCount: Int) {
                        /* 预加载逻辑 */
                            Logger.debug(
                                TAG3,
                                "0826_1>>>>onLastPageViewSelected postion:$position oldPosition:$oldPosition")
                            // Passes the new and previous positions so the preload queue drops the
                            // old row and adds the current and next ones.
                            setResDownloadTask(position, oldPosition, allCount)
                    }

                    // Resolves the snapped child view to its row binding, stores it as
                    // currentItemBinding and starts playback at that position. The view!! throws
                    // if the snap helper finds no view.
                    override fun onPageViewSelected(recyclerView: RecyclerView?, position: Int) {
                        Logger.debug(
                            TAG3,
                            "0826_2>>>>onPageViewSelected"
                        )
                        selectedPosition = position
                        val view =
                            pagerSnapHelper.findSnapView(recyclerView?.layoutManager)
                        val holder =
                            recyclerView?.getChildViewHolder(view!!)
                        val itemHomeListBinding =
                            (holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemHomeListBinding
                        currentItemBinding = itemHomeListBinding
                        homeListAdapter.bindPlayView(itemHomeListBinding, position)
                    }
                })
        )
        binding.recyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {

            // A row leaving the window has its quick-operate panel hidden, so the panel is closed
            // when the row is recycled and shown again.
            override fun onChildViewDetachedFromWindow(viewP: View) {
                // 已滑走View
                val holder = binding.recyclerView.getChildViewHolder(viewP)
                //获取此 View 的 ViewDataBinding 视图数据源
                val itemHomeListBinding =
                    (holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemHomeListBinding
                hideItemLayout(itemHomeListBinding)
            }

            // The newest row attached becomes currentItemBinding until onPageViewSelected replaces
            // it with the snapped row.
            override fun onChildViewAttachedToWindow(viewP: View) {
                // 目前可见View
                val holder = binding.recyclerView.getChildViewHolder(viewP)
                //获取此 View 的 ViewDataBinding 视图数据源
                val itemHomeListBinding =
                    (holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemHomeListBinding
                currentItemBinding = itemHomeListBinding
            }
        })
    }

    private fun observeViewModel() {
        // A finished refresh triggers another refreshList call on the view model.
        binding.viewModel?.refreshDoneEvent?.observe(this, Observer<Void>{
            binding.viewModel?.refreshList() })
        // Ends the pull-to-refresh animation, then toasts the new item count: zero gets the
        // no-data text, any other count is formatted into the data text.
        binding.viewModel?.newCountEvent?.observe(this, Observer<Int> {
            binding.refreshLayout.finishRefresh()
            if (it == 0) {
                ToastHelper.getInstance(this).showText(getString(R.string.dx_home_list_pull_no_data))
            } else {
                ToastHelper.getInstance(this).showText(String.format(resources.getString(R.string.dx_home_list_pull_data), it))
            }
        })

        binding.viewModel?.apply {
            // Replaces the adapter's data with the whole list on each emission. A null list throws
            // at list!!.
            homeListEvent.observe(this@HomeActivity, Observer<ArrayList<HomeListItem>> { list ->
                homeListAdapter.setData(list!!)
            })
        }

        binding.viewModel?.apply {
            // Stops both animations, whichever of pull-to-refresh or load-more is running.
            moreDoneEvent.observe(this@HomeActivity, Observer<Void> {
                // 结束刷新
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
            })
        }
    }

    private fun observeEvents() {
        // The fast-click check drops repeats, so several quick emissions open the script selector
        // once.
        binding.viewModel?.showEmptyEvent?.observe(this, Observer<Void> {
            if (!FastClickUtils.isFastClick()) {
                openScriptSelect()
            }
        })
        // Each event here opens a screen: this one opens SettingActivity, the next opens the
        // current user's home page, and the one after opens the system settings screen.
        binding.viewModel?.showErrorEvent?.observe(this, Observer<Void> {
            startActivity<SettingActivity>()
        })
        binding.viewModel?.refreshEndEvent?.observe(this, Observer<Void> {
            startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to UserPrefs.getUserId())
        })
        binding.viewModel?.showLoadingEvent?.observe(this, Observer<Void> {
            val intent = Intent(Settings.ACTION_SETTINGS)
            startActivity(intent)
        })
        // 首次获取脚本列表触发预加载
        binding.viewModel?.firstLoadItemList?.observe(this, Observer<ArrayList<HomeListItem>> {
            if (it != null && it.isNotEmpty()) {
                Logger.debug(TAG3, "0826_3>>>>firstLoadItemList enter")
                selectedPosition = 0
                setResDownloadTask(selectedPosition, -1, it.size)
            }
        })
        binding.viewModel?.followChangedEvent?.observe(this, Observer<Void> { homeListAdapter.notifyDataSetChanged() })
        // Redraws only the row at the emitted index; a null index throws at it!!.
        binding.viewModel?.commentRemovedEvent?.observe(this, Observer<Int> {
            homeListAdapter.notifyItemChanged(it!!) })
    }

    private fun openScriptSelect() {
        startActivity<ScriptSelectActivity>()
        // Overrides the transition, so the selector slides in from the left while this screen
        // stays still.
        overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.no_anim)
    }

    // 预加载旧位置、当前位置和下一个位置的资源
    private fun setResDownloadTask(position: Int, oldPosition: Int, allcount: Int) {
        Logger.debug(TAG3, "0812>>>>setResDownloadTask enter position:$position oldPosition:$oldPosition allcount:$allcount")
        if (NetworkTools.isWifiConnected(this)) {
                // 旧位置的预加载任务
                if (oldPosition >= 0) {
                    val itemData: HomeListItem? =
                        homeListAdapter.getItem(oldPosition)
                    Logger.debug(TAG3,"0812>>>>old Position id:${itemData?.id}" +
                                " playScriptFile:${itemData?.playScriptFile} playContent:${itemData?.playContents}")
                    val task = PreLoadDataInfo(
                        itemData?.id ?: "",
                        itemData?.playScriptFile,
                        itemData?.playContents, -1, null
                    )
                    // Removes a task built from the old row's id, script file and contents, so the
                    // queue stops holding a row the user has scrolled past.
                    PreLoadTaskQueue.getInstance().removeTask(task)
                }
                // current position
                if (position >= 0) {
                    val itemData: HomeListItem? =
                        homeListAdapter.getItem(position)
                    Logger.debug(TAG3,"0812>>>> current position id:${itemData?.id}" +
                                " playScriptFile:${itemData?.playScriptFile} playContent:${itemData?.playContents}")
                    val task = PreLoadDataInfo(
                        itemData?.id ?: "",
                        itemData?.playScriptFile,
                        itemData?.playContents, 0, null
                    )
                    // The current row and the next row are both queued with the same 0 value.
                    PreLoadTaskQueue.getInstance().addTask(task)
                }
                // 预加载下一个位置
                if ((position + 1) < allcount) {
                    val itemData: HomeListItem? =
                        homeListAdapter.getItem(position + 1)
                    Logger.debug(TAG3,"0812>>>> next position id:${itemData?.id} " +
                                "playScriptFile:${itemData?.playScriptFile} playContent:${itemData?.playContents}")
                    val task = PreLoadDataInfo(
                        itemData?.id ?: "",
                        itemData?.playScriptFile,
                        itemData?.playContents ?: null, 0,
                        null
                    )
                    PreLoadTaskQueue.getInstance().addTask(task)
                }
        }
    }

    // 跳转到卡片编辑页
    private fun openProductEdit(item: HomeListItem?) {
        // Drops repeated taps before the login check runs, so a double tap cannot start two edit
        // chains.
        if (FastClickUtils.isFastClick()) return

        // The block runs under requireLogin. Every exit path must dismiss the loading dialog shown
        // below: failures dismiss it here, and success dismisses it in openProductEditActivity.
        requireLogin{
            LoadingDialog.show(this, resources.getString(R.string.dx_all_loading), false)
            info("click revise")
            // The script copy is cached as DATA_DIR + item id + "_scriptContents.ail". If that
            // file already exists, no network call is made.
            val scriptPath = "${Paths.DATA_DIR}${item!!.id}_scriptContents.ail"
            if (FileUtils2.isFileExist(scriptPath)) {
                downloadAndOpenScript(item, scriptPath)
            } else {
                // 未下载该卡片，调用详情接口获取剧本contents
                ApiClient.getApiService().getScriptDetail(
                    item.scriptId!!,
                    UserPrefs.getUserId()
                )
                    .wrapRequest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        if (result.code == 0) {
                            if (result.data != null) {
                                val data = result.data
                                if (data != null) {
                                    // Two sources for the script. With no scriptFile the inline
                                    // scriptContents are serialized to JSON; otherwise the file
                                    // named by scriptFile is fetched through ProductHelper. Either
                                    // way the text is written as UTF-8 to scriptPath before the
                                    // chain continues.
                                    if (data.scriptFile.isNullOrBlank()) {
                                        // 写入ail文件
                                        val str = JacksonUtils.shareJacksonUtils()
                                            .parseObj2Json(data.scriptContents)
                                        FileUtils2.writeFile(
                                            ByteArrayInputStream(
                                                str.toByteArray(
                                                    Charset.forName("UTF-8")
                                                )
                                            ), scriptPath
                                        )
                                        downloadAndOpenScript(item, scriptPath)
                                    } else {
                                        ProductHelper.getPlayOrScriptFile(data.scriptFile!!)
                                            .subscribe {
                                                // A blank body counts as a failed fetch. Nothing is
                                                // written, and the user sees the failure hint.
                                                if (it.isNullOrBlank()) {
                                                    ToastHelper.getInstance(this)
                                                        .showResId(R.string.dx_resource_request_failed_hint)
                                                    LoadingDialog.dismiss()
                                                } else {
                                                    // 写入ail文件
                                                    val str = it.toByteArray(
                                                        Charset.forName("UTF-8")
                                                    )
                                                    FileUtils2.writeFile(
                                                        ByteArrayInputStream(
                                                            str
                                                        ),
                                                        scriptPath
                                                    )
                                                    downloadAndOpenScript(item, scriptPath)
                                                }
                                            }
                                    }
                                }
                            } else {
                                // 没有数据
                                ToastHelper.getInstance(this)
                                    .showResId(R.string.dx_resource_request_failed_hint)
                                LoadingDialog.dismiss()
                            }
                        } else if (result.code == -2) {
                            ToastHelper.getInstance(this)
                                .showResId(R.string.dx_modify_unenable_when_delete_hint)
                            LoadingDialog.dismiss()
                        } else {
                            ToastHelper.getInstance(this)
                                .showText(result.msg)
                            LoadingDialog.dismiss()
                        }
                    }
            }
        }
    }

    // 跳转到卡片编辑页
    private fun downloadAndOpenScript(item: HomeListItem, scriptPath: String) {
        // Example: an item with id "42" uses DATA_DIR + "42.ail" for the product detail, next to
        // DATA_DIR + "42_scriptContents.ail" for its script.
        val productPath = Paths.DATA_DIR + item.id + ".ail"

        if (!FileUtils2.isFileExist(productPath)) {
            // 未下载该卡片，请求接口
            ApiClient.getApiService().getProductDetail(item.id!!, UserPrefs.getUserId())
                .wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    val detail = result.data
                    // Both a zero code and non-null data are needed to continue; anything else
                    // shows the failure hint and closes the loading dialog.
                    if (result.code == 0 && detail != null) {
                        saveProductDetailAndOpen(productPath, scriptPath, detail)
                    } else {
                        ToastHelper.getInstance(this)
                            .showResId(R.string.dx_resource_request_failed_hint)
                        LoadingDialog.dismiss()
                    }
                }
        } else {
            // 已下载该卡片，读取本地文件
            Flowable.just(productPath)
                .subscribeOn(Schedulers.io())
                .map { path ->
                    JacksonUtils.shareJacksonUtils()
                        .parseJson2Obj(File(path).readText(), ProductDetail::class.java)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { saveProductDetailAndOpen(productPath, scriptPath, it) }
        }
    }

    // 准备音频后将卡片写入ail文件，然后跳转编辑页
    private fun saveProductDetailAndOpen(productPath: String, scriptPath: String, detail: ProductDetail) {
        // Audio preparation uses the current editKind and the soundZipID, soundZipUrl and audio of
        // the detail's play content, with any missing level passed as null.
        ProductHelper.prepareAudioByType(this@HomeActivity.editKind, detail.playContents?.playContent?.soundZipID,
                detail.playContents?.playContent?.soundZipUrl, detail.playContents?.playContent?.audio)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The detail is written back to productPath even when it was just read from there,
                // so both the download path and the cached path leave the same file before the
                // editor opens.
                if (it) {
                    // 写入ail文件
                    val str2 = JacksonUtils.shareJacksonUtils()
                        .parseObj2Json(detail)
                    FileUtils2.writeFile(
                        ByteArrayInputStream(
                            str2.toByteArray(
                                Charset.forName(
                                    "UTF-8"
                                )
                            )
                        ), productPath
                    )
                    openProductEditActivity(productPath, scriptPath)
                } else {
                    ToastHelper.getInstance(this)
                        .showResId(R.string.dx_home_quick_failed_hint)
                    LoadingDialog.dismiss()
                }
            }
    }


    /**
     * Receives the product detail path as s and the script file path as workUUId. It closes the
     * loading dialog before starting the editor with both paths and editKind.
     */
    private fun openProductEditActivity(s: String, workUUId: String) {
        LoadingDialog.dismiss()
        startActivity<ProductEditActivity>(
            "KEY_WORK_PRODUCT_CHANGE" to s,
            "KEY_WORK_PRODUCT_CHANGE_SCRIPTE" to workUUId,
            "KEY_ENTER_PRO_EDIT_ACT_KIND" to editKind
        )
    }

    /**
     * Only a WorkStateEvent with state 5 reloads the top of the list, passing false where
     * pull-to-refresh passes true; other objects and states are ignored.
     */
    override fun onWorkEvent(o: Any?) {
        if (o is WorkStateEvent) {
            if (o.state == 5) {
                binding.viewModel?.reloadTopList(false)
            }
        }
    }

    /**
     * Each subscription is tied to this activity with registerInBus and removed all together by
     * Bus.unregister in onDestroy.
     */
    private fun subscribeRxBus() {

        Bus.observe<LikeEvent>()
            .subscribe { likeEvent ->
                // item回调点赞更新效果
                val itemLike = binding.viewModel?.updateLikeStatus(likeEvent.bindId, likeEvent.isLike)!!
                // Events with fromType 0 only update the model. Other sources also redraw the
                // praise views of currentItemBinding, which therefore has to be set by then.
                if (likeEvent.fromType != 0) {
                    Logger.debug(TAG3, "initBus likeNum:$itemLike")
                    // -1 不做操作
                    if (itemLike >= 0) {
                        // 重新绑定
                        homeListAdapter.setPraiseState(currentItemBinding!!, likeEvent.isLike, itemLike)
                    }
                }
            }.registerInBus(this)

        Bus.observe<ExecuteUploadLike>()
            .subscribe { item ->
                if (item.fromType == ExecuteUploadLike.HOME_LIST) {
                    binding.viewModel?.apply {
                        // Sends the like for the item's id with this device's UUID and the user
                        // id, plus the fixed values 2 and 0 and the item's type. Events from other
                        // sources are ignored here.
                        sendLike(
                            UuidUtil.getUuid(getApplication<Application>()),
                            UserPrefs.getUserId(),
                            item.id!!,
                            2,
                            item.type,
                            0
                        )
                    }
                }
            }.registerInBus(this)

        // 首页引导提示
        Bus.observe<Int>()
            .subscribe {
                if (it == 0) {
                    binding.guideTipsView?.visibility = View.VISIBLE
                    binding.guideTipsView?.setType(CustomGuideTipsView.TYPE_VERTICAL)
                    binding.guideTipsView?.setTextString(resources.getString(R.string.dx_act_home_tips_one))
                    binding.guideTipsView?.setDoDraw(true)
                    PrefsHelper.setInt("home_tips", 2)
                }
                if (it == 1) {
                    binding.guideTipsView?.visibility = View.VISIBLE
                    binding.guideTipsView?.setType(CustomGuideTipsView.TYPE_HORIZONTAL)
                    binding.guideTipsView?.setTextString(resources.getString(R.string.dx_act_home_tips_two))
                    binding.guideTipsView?.setDoDraw(true)
                    PrefsHelper.setInt("home_tips", 1)
                }
            }.registerInBus(this)

        Bus.observe<FollowStatusEvent>()
            .subscribe { followEvent ->
                // item回调关注更新效果
                binding.viewModel?.updateFollowStatus(followEvent.byFollowerId, followEvent.followStatus)
            }.registerInBus(this)

        Bus.observe<CommentEvent>()
            .subscribe { itemComment ->
                val model = binding.viewModel
                // Only comment events of type 1 reach the view model.
                if (model != null && itemComment.type == 1) {
                    model.handleCommentEvent(itemComment)
                }
            }.registerInBus(this)

        Bus.observe<UserInfoSaveEvent>()
            .subscribe { homeListAdapter.notifyDataSetChanged() }
            .registerInBus(this)

        // On logout, follow states are reset in the model and every row is redrawn so no follow
        // button keeps the old user's state.
        Bus.observe<UserLogout>()
            .subscribe {
                binding.viewModel?.resetFollowStatus()
                homeListAdapter.notifyDataSetChanged()
            }.registerInBus(this)

    }

    /**
     * Stops playback and marks the adapter paused. onResume clears the flag.
     */
    override fun onPause() {
        super.onPause()
        homeListAdapter.releasePlayerView()
        homeListAdapter.setPaused()
        // The quick-operate panel of the current row is hidden 200 ms later. Handler() with no
        // arguments posts to this thread's looper, which is the main thread here.
        Handler().postDelayed({ hideItemLayout(currentItemBinding) },
            200)
    }

    /**
     * Null-safe: a missing binding, or a row layout without the quick-operate panel, leaves
     * everything as it is.
     */
    private fun hideItemLayout(itemBinding: ItemHomeListBinding?) {
        if (itemBinding != null) {
            itemBinding.root.item_home_cl_operate_quickly?.run {
                visibility = View.GONE
            }
        }
    }

    /**
     * Undoes the registrations made in onCreate and initBinding and frees the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        WorkEventManager.getInstance().unregister(this)
        homeListAdapter.releasePlayerView()
        Bus.unregister(this)
    }

    /**
     * EasyPermissions calls methods with this annotation again once the request code's permissions
     * are granted. On that call hasPermissions is true, so nothing is asked twice.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private fun requestPermissions() {
        val perms = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Only storage read access is requested, and only when it is missing.
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            ActivityCompat.requestPermissions(
                this,
                perms, PERMISSION_REQUEST_CODE
            )
        }
    }

    // 网络状态显示
    override fun onNetworkChanged(isAvailable: Boolean) {
        // Reacts only when the network comes back while the offline image is showing. Later
        // connectivity changes while online do not reload the list.
        if (isAvailable && binding.networkContentImage.visibility == View.VISIBLE) {
            refreshNetworkState()
        }
    }

    /**
     * firstLaunch starts true for each new instance, so this toast appears once per activity
     * instance, including after a recreation.
     */
    private fun checkNetworkOnFirstLaunch() {
        if (firstLaunch) {
            val isConnected = NetworkTools.isNetworkAvailable(this)
            showNetworkToast(isConnected)
            firstLaunch = false
        }
    }

    /**
     * When online, the offline views are hidden, a double tap on the title bar scrolls to the top,
     * and the cached list load, session refresh, AppHelper setup and update check run. Each later
     * reconnection through onNetworkChanged repeats all of these. When offline, the list is hidden
     * and the offline image and error view are shown.
     */
    private fun refreshNetworkState() {
        if (NetworkTools.isNetworkAvailable(this)) {
            binding.networkContentImage.visibility = View.GONE
            binding.networkErrorView!!.visibility = View.GONE
            // 触发时列表回到顶部
            binding.listTitleLayout.setOnTouchListener(
                DoubleClickTouchListener(DoubleClickTouchListener.OnDoubleClickListener {
                    binding.recyclerView.scrollToPosition(0)
                })
            )
            binding.recyclerView.visibility = View.VISIBLE
            loadCachedHomeList()
            SessionUtils.refreshSession(this)
            AppHelper.initialize(this)
            checkAppUpdate()
        } else {
            binding.networkContentImage.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.networkErrorView!!.visibility = View.VISIBLE
        }

    }

    private fun showPrivacyTip() {

        // Shown only while the stored agreement value is 0.
        if (privacyAgreed == 0) {

            val fragment: PrivacyTipFragment = PrivacyTipFragment.newInstance()
            fragment.setListener(object : PrivacyTipFragment.OnPrivacyListener {
                override fun onAgreed() {
                    // After agreement the auto-play position becomes 1, and row 0, if present, is
                    // rebound so the new setting applies to it. Permissions are then requested,
                    // because onCreate skipped them while privacyAgreed was 0.
                    homeListAdapter.setAutoPlayPosition(1)
                    if (homeListAdapter.itemCount > 0) {
                        homeListAdapter.notifyItemChanged(0)
                    }
                    requestPermissions()
                }
            })

            fragment.show(supportFragmentManager, "privacyTipFragment")

        }
    }

    /**
     * Looks up the current user's locally stored works on the IO scheduler. The main-thread result
     * is only logged as a count; a missing database or DAO leaves allItems null.
     */
    private fun loadCachedHomeList() {
        Observable.just(true).subscribeOn(Schedulers.io())
            .map { _ ->
                val appDatabase =
                    AppDatabase.getDatabase(this@HomeActivity.application)
                var allItems: List<*>? = null
                if (appDatabase != null) {
                    val workDao = appDatabase.workDao()
                    if (workDao != null) {
                        allItems = workDao.getWorksByUserId(UserPrefs.getUserId())
                    }
                }
                allItems
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe { works ->
                Logger.debug(TAG3, "local works:${works?.size}")
            }
    }

    private fun checkAppUpdate() {
        val lastUpdateAppTipTime =
            PrefsHelper.getLong("sp_update_app_tips_time")
        AppHelper.fetchAppUpdate()
            .subscribe {
                // The dialog appears only for status 1, and then either when forceUp is 1 or when
                // the current time has reached the stored "sp_update_app_tips_time".
                if (it != null && it.status == 1 && (it.forceUp == 1 || (System.currentTimeMillis() >= lastUpdateAppTipTime))) {
                    updateAppShown = true
                    UpdateAppFragment.newInstance(it)
                        .show(supportFragmentManager, "updateAppFragment")
                }
            }
    }

    /**
     * A recreated activity requests permissions on every resume; requestPermissions itself asks
     * only while the permission is missing.
     */
    override fun onResume() {
        super.onResume()
        homeListAdapter.clearPaused()
        if (savedInstanceState != null) {
            this.requestPermissions()
        }
    }

    /**
     * Back is consumed and sends the user to the home screen with a launcher intent, so this
     * activity stays in its task instead of finishing. Other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
