/*
 * Shows one scrollable, paged list of home items for a page type (0, 1 or 2) and a user id, both
 * taken from the arguments that newInstance builds. Lifecycle callbacks ask HomePageViewModel to
 * load data, and the fragment observes its LiveData events to fill HpAdapter, show the first local
 * draft as a header, and end refresh or load-more states. RxBus events (likes, comments, tab
 * reselects, item actions) are filtered by page type and then passed to the view model or used to
 * open dialogs and activities, while WorkEventManager delivers upload progress. Sharing is a
 * chain: the dialog stores the image name and URL, asks for storage permission, and after
 * permission is granted downloads, saves, then shares the file.
 */
package com.VelriTra.douxi.ui.home.fragment

import android.Manifest
import android.app.ProgressDialog
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.base.widget.BottomDialog
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.home.api.HomePageItem
import com.VelriTra.douxi.core.other.TipOffInfo
import com.VelriTra.douxi.databinding.FragHomePageBinding
import com.VelriTra.douxi.databinding.ItemHomePageDraftBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.PermissionFragment
import com.VelriTra.douxi.ui.base.SmartRecyclerAdapter
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.home.activity.ProductDetailActivity
import com.VelriTra.douxi.ui.home.activity.ScriptDetailActivity
import com.VelriTra.douxi.ui.home.adapter.HpAdapter
import com.VelriTra.douxi.ui.home.event.CommentEvent
import com.VelriTra.douxi.ui.home.event.HomePageItemEvent
import com.VelriTra.douxi.ui.home.event.TabSelectEvent
import com.VelriTra.douxi.ui.home.event.LikeEvent
import com.VelriTra.douxi.ui.home.model.HomePageViewModel
import com.VelriTra.douxi.ui.other.activity.TipOffActivity
import com.VelriTra.douxi.ui.work.activity.DraftActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventListener
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.functions.Consumer
import org.jetbrains.anko.support.v4.startActivity
import rx.functions.Action1
import java.io.File

/**
 * 首页Fragment， 包含作品、上演、点赞三个部分
 */

class HomePageFragment : PermissionFragment(), WorkEventListener {
    /**
     * Chooses the list and the branches below; stays 0 when no arguments were supplied.
     */
    private var pageType = 0
    /**
     * Set only from the arguments in onCreate, so the fragment must be built through newInstance
     * before initViews reads it.
     */
    private lateinit var userId: String
    private lateinit var viewDataBinding: FragHomePageBinding
    private lateinit var hpAdapter: HpAdapter
    private lateinit var smartRecyclerAdapter: SmartRecyclerAdapter
    /**
     * Header that shows the first local draft; inflated lazily by initEmptyView and dropped in
     * onDestroyView, so a recreated view gets a fresh one.
     */
    private var emptyViewBinding: ItemHomePageDraftBinding? = null
    /**
     * imageName and imageUrl are written when the share item is chosen and read after the
     * asynchronous permission grant; imagePath is derived in downloadImageForShare and read by
     * shareImage.
     */
    private var imagePath: String? = null
    private var imageName: String? = null
    private var imageUrl: String? = null
    /**
     * Assigned only on the download path, before any callback dismisses it.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * 是否需要刷新, 需要的话在resume里刷新
     */
    private var needRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            pageType = arguments.getInt("KEY_HOME_PAGE_TYPE")
            // The two-argument getString returns "" when the key is absent.
            userId = arguments.getString("KEY_HOME_PAGE_USERID", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        viewDataBinding = FragHomePageBinding.inflate(inflater, container, false)
        // Built from the application, so activity!! throws if the fragment is not attached yet.
        viewDataBinding.viewModel = ViewModelFactory.getInstance(activity!!.application)
                .create<HomePageViewModel>(HomePageViewModel::class.java)
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first: the observers and bus handlers below use hpAdapter and
        // smartRecyclerAdapter.
        initViews()
        observeViewModel()
        subscribeRxBus()
        loadData()
        // Result arrives through localWorkListEvent and decides whether the draft header is shown.
        viewDataBinding.viewModel?.loadLocalWorksByType(pageType)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Paired with removeListener in onDetach, so progress events reach only an attached
        // fragment.
        WorkEventManager.instance.addListener(this)
    }

    override fun onResume() {
        super.onResume()
        hpAdapter.clearCoverFlag()
        // needRefresh is set by a tap on the draft header; page type 2 never reloads here.
        if (needRefresh && pageType != 2) {
            needRefresh = false
            loadData()
            viewDataBinding.viewModel?.loadLocalWorksByType(pageType)
        }
    }

    private fun initViews() {
        hpAdapter = HpAdapter(activity!!, pageType, userId)//设置RecyclerView的Adapter
        smartRecyclerAdapter = SmartRecyclerAdapter(hpAdapter)
        (viewDataBinding.rvHomeItems.itemAnimator as SimpleItemAnimator).changeDuration = 0
        viewDataBinding.rvHomeItems.layoutManager = LinearLayoutManager(context)
        viewDataBinding.rvHomeItems.adapter = smartRecyclerAdapter
        viewDataBinding.rvHomeItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val followed = layoutManager
                    val firstPosition = followed.findFirstVisibleItemPosition()
                    val endPosition = followed.findLastVisibleItemPosition()
                    // Converts wrapper positions to HpAdapter positions: with the offset at 1,
                    // visible rows 0..3 become -1..2. The !! throws if followed holds null.
                    val headerOffset = if (viewDataBinding.viewModel?.followed?.get()!!) 1 else 0
                    hpAdapter.onVisibleRangeChanged(firstPosition - headerOffset, endPosition - headerOffset)
                }
            }
        })
        viewDataBinding.refreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull to refresh reloads page one; the matching loaded event then calls
                // updateReloadView to end the spinner.
                viewDataBinding.viewModel?.reloadFirstPage(pageType, userId)
            }
        })
        viewDataBinding.refreshLayout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                viewDataBinding.viewModel?.loadNextPage(pageType, userId)
            }
        })
        viewDataBinding.tvReload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hidden at once; updateReloadView shows it again if the reload also fails.
                viewDataBinding.tvReload.visibility = View.GONE
                viewDataBinding.viewModel?.reloadFirstPage(pageType, userId)
            }
        })
        viewDataBinding.btnAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Anko startActivity turns the pairs into intent extras.
                startActivity<ScriptEditActivity>("KEY_SCRIPT_FROM_TYPE" to 1,
                        "KEY_WORK_COMPOUND_CREATE" to true)
            }
        })
    }

    /**
     * 一些订阅
     */
    private fun observeViewModel() {
        viewDataBinding.viewModel?.let { model ->
            val owner = this as LifecycleOwner
            // For each list, a loaded event ends refresh and load-more, and a page index of -1
            // marks that no further pages exist.
            model.worksLoadedEvent.observe(owner, Observer {
                updateReloadView()
                if (model.worksPageIndex == -1) {
                    viewDataBinding.refreshLayout.finishLoadMoreWithNoMoreData()//没有更多数据
                }
            })
            model.playsLoadedEvent.observe(owner, Observer {
                updateReloadView()
                if (model.playsPageIndex == -1) {
                    viewDataBinding.refreshLayout.finishLoadMoreWithNoMoreData()//没有更多数据
                }
            })
            // This observer checks likesPageIndex, whereas the two above check worksPageIndex and
            // playsPageIndex.
            model.reloadEvent.observe(owner, Observer {
                updateReloadView()
                if (model.likesPageIndex == -1) {
                    viewDataBinding.refreshLayout.finishLoadMoreWithNoMoreData()//没有更多数据
                }
            })
            model.itemListEvent.observe(owner, Observer {
                // Replaces the whole list and redraws every row; the !! throws if a null list is
                // posted.
                hpAdapter.setData(it!!)
                hpAdapter.notifyDataSetChanged()
            })
            model.localWorkListEvent.observe(owner, Observer {
                initEmptyView()
                // An empty list removes the header; otherwise only element 0 is bound and shown.
                if (it?.isEmpty()!!) {
                    smartRecyclerAdapter.removeHeaderView()
                } else {
                    emptyViewBinding?.draft = it?.get(0)
                    smartRecyclerAdapter.setHeaderView(emptyViewBinding?.root)
                }
            })
            model.itemIndexEvent.observe(owner, Observer {
                // Shifts a list index past the header: with a header, item 3 becomes position 4.
                val index = if (smartRecyclerAdapter.hasHeader()) it!! + 1 else it!!
                hpAdapter.notifyItemChanged(index)
            })
        }
    }

    private fun initEmptyView() {
        // Inflated once and reused for every later draft update.
        if (emptyViewBinding == null) {
            emptyViewBinding = ItemHomePageDraftBinding.inflate(layoutInflater)
            emptyViewBinding!!.rootLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    needRefresh = true
                    when (pageType) {
                        // The draft index equals the page type for pages 0 and 1; page 2 starts
                        // nothing.
                        0 -> startActivity<DraftActivity>("KEY_DRAFT_INDEX" to 0)
                        1 -> startActivity<DraftActivity>("KEY_DRAFT_INDEX" to 1)
                    }
                }
            })
        }
    }

    private fun loadData() {
        // Initialises the page, loads local works and then requests page 1 from the view model.
        viewDataBinding.viewModel?.initHomePage(pageType, userId)
        viewDataBinding.viewModel?.loadLocalWorks(pageType)
        viewDataBinding.viewModel?.reloadPageAt(pageType, userId, 1)
    }

    /**
     * 如果加载失败则显示重新加载tipTextView
     */
    private fun updateReloadView() {
        viewDataBinding.apply {
            // Both are finished because either a refresh or a load-more may be the one in
            // progress.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // The !! throws if loadFailed holds null.
            tvReload.visibility = if (viewModel?.loadFailed?.get()!!) View.VISIBLE else View.GONE
        }
    }

    /**
     * 订阅RxBus事件
     */
    private fun subscribeRxBus() {
        // Every subscription is tied to this fragment by registerInBus and removed together by
        // Bus.unregister in onDestroyView.
        Bus.observe<HomePageItemEvent>().subscribe(BusEventHandler()).registerInBus(this)
        /*
         * 增加点赞或者取消点赞的事件
         * 刷新最新的点赞数和点赞状态
         */
        Bus.observe<LikeEvent>().subscribe {
            // Events whose fromType is 1 are skipped, per the inline note; sendLike below passes 1
            // as its last argument.
            if (it.fromType != 1) {//非首页来源的才需要更新首页的点赞数
                // Type 1 updates page 1 and type 2 updates page 0, while page 2 takes both; for
                // example a type 2 like reaches pages 0 and 2 but not 1.
                if (it.type == 1 && pageType == 1
                        || it.type == 2 && pageType == 0
                        || pageType == 2) {
                    viewDataBinding.viewModel?.updateLikeCount(it.bindId, it.type, it.isLike)
                }
            }
        }.registerInBus(this)
        /*
         * 增加评论或者删除评论的事件
		 * 刷新最新的评论数
         */
        Bus.observe<CommentEvent>().subscribe {
            // Not filtered by page type, so every page passes the update to its own view model.
            viewDataBinding.viewModel?.updateCommentCount(it.bindId, it.type, it.isPublish)
        }.registerInBus(this)
        /*
         * 首页tab切换时, 如果再次选中返回顶部
         */
        Bus.observe<TabSelectEvent>().subscribe {
            // Tab positions are compared with page types, so tab n must host page type n.
            if (pageType == it.tabSelectedPosition) {
                viewDataBinding.rvHomeItems.scrollToPosition(0)
            }
        }.registerInBus(this)
    }


    /**
     * 在处理事件时，需要区分一下当前的page，
     * 因为rxbus不能区分是哪个fragment处理了事件
     */
    private inner class BusEventHandler : Action1<HomePageItemEvent> {
        override fun call(event: HomePageItemEvent) {
            // All instances share the bus, so events for another page type are dropped here.
            if (event.homePageType != pageType) return
            when (event.actionType) {
                // Action 1 toggles a like: type 2 for plays and 1 otherwise, and "cancel" when
                // likeStatus is already 1, else "new".
                1 -> {
                    context?.requireLogin {
                        viewDataBinding.viewModel?.let {
                            it.sendLike(UuidUtil.getUuid(it.context),
                                    getUserId(),
                                    event.itemData.id!!,
                                    if (event.itemData.isTypePlay) 2 else 1,
                                    if (event.itemData.likeStatus == 1) "cancel" else "new",
                                    1)
                        }

                    }
                }
                // Action 2 opens the detail screen matching the item kind, behind the login check.
                2 -> {
                    context?.requireLogin {
                        if (event.itemData.isTypePlay) {
                            startActivity<ProductDetailActivity>("KEY_PRODUCT_ID" to event.itemData.id!!)
                        } else {
                            startActivity<ScriptDetailActivity>("KEY_SCRIPT_ID" to event.itemData.id!!)
                        }
                    }

                }
                3 -> handleItemClick(event.itemData)
                // Action 4 only acts on items whose status is 4, passing the workId to
                // enqueueLoad.
                4 -> if (event.itemData.status == 4) viewDataBinding.viewModel?.enqueueLoad(event.itemData.workId, true)
            }
        }

    }

    /**
     * 处理首页item的点击事件
     */
    private fun handleItemClick(item: HomePageItem) {
        // Page 2 compares the item's director or writer with the current user, while pages 0 and 1
        // compare the list owner's userId. Owners get delete; others get share (page 0, or plays
        // on page 2) or tip-off (page 1, or scripts on page 2).
        when (pageType) {
            2 -> if (item.isTypePlay) {//点赞
                if (item.directorId == getUserId()) showDeleteDialog(item) else showShareDialog(item)
            } else {
                if (item.writerId == getUserId()) showDeleteDialog(item) else showTipOffDialog(item)
            }
            0 -> if (userId == getUserId()) {
                // Items the view model marks as failed open no dialog; the !! throws when
                // viewModel is null.
                if (viewDataBinding.viewModel?.hasFailedItem(item.workId)!!) return//可能是上传失败或者失败不能进行分享与取消
                showDeleteDialog(item)
            } else {
                showShareDialog(item)
            }
            1 -> if (userId == getUserId()) showDeleteDialog(item) else showTipOffDialog(item)
        }

    }

    /**
     * 显示分享dialog
     */
    protected fun showShareDialog(data: HomePageItem) {
        // Three clickable ids are registered; dia_cancel has no branch in the listener below.
        val dialog = BottomDialog(context, R.layout.dia_bottom_product_share,
                intArrayOf(R.id.dia_product_share, R.id.dia_product_tip_off, R.id.dia_cancel))
        dialog.setOnItemClickListener { dialog, view ->
            when (view.id) {
                R.id.dia_product_share -> {
                    context?.requireLogin {
                        // Saved before the permission request because the result returns later
                        // through onPermissionGranted.
                        imageName = data.id
                        imageUrl = data.stripeUrl
                        requestPermissionsSafely(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                R.string.dx_storage_permisson_request,
                                STORAGE_PERMISSION_REQUEST_CODE)
                    }
                }
                R.id.dia_product_tip_off -> openTipOff(data)
            }

        }
        dialog.show()
    }

    /**
     * 显示举报dialog
     */
    protected fun showTipOffDialog(data: HomePageItem) {
        val tipOffDialog = BottomDialog(context, R.layout.dia_bottom_script_tip_off,
                intArrayOf(R.id.dia_script_tip_off, R.id.dia_cancel))
        tipOffDialog.setOnItemClickListener { dialog, view -> if (view.id == R.id.dia_script_tip_off) openTipOff(data) }
        tipOffDialog.show()
    }

    /**
     * 显示删除dialog
     */
    protected fun showDeleteDialog(data: HomePageItem) {
        val deleteDialog = BottomDialog(context, R.layout.dia_bottom_delete,
                intArrayOf(R.id.dia_delete, R.id.dia_cancel))
        deleteDialog.setOnItemClickListener { dialog, view ->
            if (view.id == R.id.dia_delete) {
                // context!! throws if the dialog outlives the fragment's attachment.
                val uuid = UuidUtil.getUuid(context!!)
                if (data.isTypePlay) {
                    // Plays are deleted by director, id and workId; scripts by writer and id.
                    viewDataBinding.viewModel?.deleteWork(uuid, data.directorId!!, data.id, data.workId)
                } else {
                    viewDataBinding.viewModel?.deleteScript(uuid, data.writerId!!, data.id!!)
                }
            }
        }
        deleteDialog.show()
    }

    /**
     * 打开举报界面
     */
    private fun openTipOff(item: HomePageItem) {
        context?.requireLogin {
            // Plays pass kind 1 with the static cover, scripts pass kind 2 with an empty cover.
            var info = if (item.isTypePlay) TipOffInfo(item.directorName,
                    item.directorPhoto,
                    "",
                    item.staticCover,
                    item.title,
                    1,
                    item.id!!) else TipOffInfo(
                    item.writerName,
                    item.writerPhoto,
                    "",
                    "",
                    item.title,
                    2,
                    item.id!!)
            startActivity<TipOffActivity>("KEY_TIP_OFF_INFO" to info)
        }

    }

    override fun onPermissionGranted(requestCode: Int) {
        // Only the storage request code defined below starts the download.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            downloadImageForShare()
        }
    }

    private fun showProgressDialog() {
        progressDialog = ProgressDialog.show(context, null, getString(R.string.dx_prod_detail_load_stripe))
        // Not dismissed by outside touches, but still cancellable with the back button.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(true)
    }

    /**
     * 储存图片并分享
     */
    fun downloadImageForShare() {
        // The file is cached per item id: an id "abc" maps to LONG_PIC_DIR + "abc.jpg", so a
        // second share skips the download.
        imagePath = Paths.LONG_PIC_DIR + imageName + ".jpg"
        val file = File(imagePath)
        if (file.exists()) {
            shareImage()
        } else if (!imageUrl.isNullOrBlank()) {
            showProgressDialog()
            // Glide's older asBitmap API delivers a decoded Bitmap to the SimpleTarget callbacks.
            com.bumptech.glide.Glide.with(context).load(imageUrl).asBitmap().into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                override fun onLoadFailed(e: Exception?, drawable: Drawable?) {
                    super.onLoadFailed(e, drawable)
                    progressDialog.dismiss()
                    ToastHelper.getInstance(context).showResId(R.string.dx_load_failed)
                }

                override fun onResourceReady(bitmap: Bitmap?, transition: com.bumptech.glide.request.animation.GlideAnimation<in Bitmap>?) {
                    if (bitmap == null) {
                        ToastHelper.getInstance(context).showResId(R.string.dx_load_failed)
                    } else {
                        // Saves off the main thread; the Boolean result picks between sharing and
                        // a failure toast.
                        ProductHelper.saveBitmapAsync(bitmap, imagePath!!)//bitmap保存
                                .subscribe(Consumer<Boolean> {
                                    progressDialog.dismiss()
                                    if (it) shareImage() else ToastHelper.getInstance(context).showResId(R.string.dx_load_failed)
                                })
                    }
                }
            })
        }
    }

    fun shareImage() {
        gdut.bsx.share2.Share2.Builder(activity).setContentType("image/*")
                .setShareFileUri(gdut.bsx.share2.FileUtil.getFileUri(context, "image/*", File(imagePath)))
                .setTitle(getString(R.string.dx_share_product))
                .build().shareBySystem()
    }

    override fun onWorkEvent(event: Any?) {
        // Only page 0 reacts to upload progress, keyed by workId.
        if (pageType == 0 && event is WorkStateEvent) {
            viewDataBinding.viewModel?.updateProgress(event.workId, event.progress)
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaches the player view whenever the fragment leaves the foreground.
        hpAdapter.detachPlayerView(true)
    }

    override fun onDetach() {
        super.onDetach()
        WorkEventManager.instance.removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback, drops the header binding tied to the old view and removes all bus
        // subscriptions made in subscribeRxBus.
        hpAdapter.stopPlayer()
        emptyViewBinding = null
        Bus.unregister(this)
    }

    companion object {
        /**
         * Passed to requestPermissionsSafely and matched in onPermissionGranted.
         */
        private const val STORAGE_PERMISSION_REQUEST_CODE = 6

        /**
         * 返回一个HomePageFragment实例
         */
        @JvmStatic
        fun newInstance(pageType: Int, userId: String) =
                HomePageFragment().apply {
                    // These keys must match the ones onCreate reads back.
                    arguments = Bundle().apply {
                        putInt("KEY_HOME_PAGE_TYPE", pageType)
                        putString("KEY_HOME_PAGE_USERID", userId)
                    }
                }
    }
}
