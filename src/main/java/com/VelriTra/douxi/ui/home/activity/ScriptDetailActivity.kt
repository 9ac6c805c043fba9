/*
 * Shows one script's detail page with its comment list, a bottom bar to edit, comment on or like
 * the script, and a more menu that shares, deletes or reports it. onCreate reads the script id,
 * builds the binding and view model, wires the lists, observers and login-bus subscription, then
 * hands the binding to the view model through bindComment. The view model reports load outcomes
 * through emptyEvent, the script-level result through resultEvent and like changes through
 * likedPosition. The activity maps these onto the status view, refresh layout and adapter. Hooks
 * declared by BaseCommentActivity (delete, tip-off, confirm, submit) are filled in here as
 * view-model calls keyed by mScriptId.
 */
package com.VelriTra.douxi.ui.home.activity

import android.arch.lifecycle.Observer
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.databinding.Observable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.support.v7.widget.Toolbar
import android.view.View
import com.VelriTra.base.widget.FullyLinearLayoutManager
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.home.api.CommentDetail
import com.VelriTra.douxi.core.other.TipOffInfo
import com.VelriTra.douxi.databinding.ActScriptDetailBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.EditorLauncher
import com.VelriTra.douxi.ui.helper.ShareSettings
import com.VelriTra.douxi.ui.home.adapter.ScriptSceneAdapter
import com.VelriTra.douxi.ui.home.model.ScriptDetailViewModel
import com.VelriTra.douxi.ui.other.activity.TipOffActivity
import com.VelriTra.douxi.ui.share.BottomDialogBuilder
import com.VelriTra.douxi.ui.share.SharePlatformManager
import com.VelriTra.douxi.ui.user.login.LoginState
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.startActivity

class ScriptDetailActivity : BaseCommentActivity(), View.OnClickListener {
    /**
     * Shows a black back arrow as the home-as-up button.
     */
    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // 将主标题设置为空，隐藏主标题显示
        mViewDataBinding.toolbar.title = ""
    }

    /**
     * Set in initBinding; every other step reaches the view model and the views through it, so
     * initBinding must run before any of them.
     */
    private lateinit var mViewDataBinding: ActScriptDetailBinding
    /**
     * Taken from the launching intent and passed with every view-model request, so all loads,
     * likes and deletes on this screen target the same script.
     */
    private lateinit var mScriptId: String
    /**
     * Kept as a field so its vertical orientation and scrolling can be set before it is attached
     * to commentList.
     */
    private lateinit var mFullyLinearLayoutManager: FullyLinearLayoutManager

    /**
     * The order matters: initBinding creates the binding, the comment list, the observers and the
     * bus subscription use it, and only then does loadComments start the first request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must be present; a missing one leaves the lateinit property unset or fails the
        // non-null assignment.
        mScriptId = intent.getStringExtra("KEY_SCRIPT_ID")

        initBinding()
        initCommentList()
        observeViewModel()
        subscribeUserEvents()
        loadComments()
    }

    private fun initBinding() {
        mViewDataBinding = ActScriptDetailBinding.inflate(layoutInflater)
        // One view model is stored on the binding and read back everywhere as commentViewModel, so
        // layout expressions and this code share its state.
        mViewDataBinding.commentViewModel = ViewModelFactory.getInstance(application).create(ScriptDetailViewModel::class.java)

        setContentView(mViewDataBinding.root)

        // Retry reloads with a third argument of 1, unlike pull-to-refresh, which passes only two.
        mViewDataBinding.statusView.setOnRetryClickListener { mViewDataBinding.commentViewModel?.loadComments(mScriptId, 0, 1) }

        mViewDataBinding.imageButton.setOnClickListener(this)
        mViewDataBinding.modifyTitleText.setOnClickListener(this)
        mViewDataBinding.avatarImage.setOnClickListener(this)
        mViewDataBinding.writerNameText.setOnClickListener(this)

        // The three buttons of the included operate bar share this activity's onClick and are told
        // apart there by view id.
        mViewDataBinding.includedOperate?.apply {
            modifyView.setOnClickListener(this@ScriptDetailActivity)
            commentView.setOnClickListener(this@ScriptDetailActivity)
            likeView.setOnClickListener(this@ScriptDetailActivity)
        }
    }

    /**
     * Translates view-model events into list, status-view and refresh-layout updates; the
     * observers are tied to this activity's lifecycle.
     */
    private fun observeViewModel() {
        mViewDataBinding.commentViewModel?.run {
            // One event ends both a refresh and a load-more, so whichever gesture started the
            // request, its spinner stops here.
            emptyEvent.observe(this@ScriptDetailActivity, Observer { isSuccess ->
                mViewDataBinding.refreshLayout.finishLoadMore()
                mViewDataBinding.refreshLayout.finishRefresh()
                // A false result shows the error view, whose retry button reloads the first page.
                if (isSuccess!!) {
                    // Empty versus content is decided by the comment count after the load; for
                    // example, zero comments after a successful refresh shows the empty view.
                    if (mViewDataBinding.commentViewModel?.comments?.size!! > 0) {
                        mViewDataBinding.statusView.showContent()
                    } else {
                        mViewDataBinding.statusView.showEmpty()
                    }
                    // A page of -1 marks the last page, so further load-more gestures are refused.
                    if (mViewDataBinding.commentViewModel?.page == -1)
                        mViewDataBinding.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mViewDataBinding.statusView.showError()
                }
            })

            // This event closes the page after a success toast for deletion.
            resultEvent.observe(this@ScriptDetailActivity, Observer {
                ToastHelper.getInstance(this@ScriptDetailActivity).showResId(R.string.dx_delete_success)
                finish()
            })

            // Only the liked row is redrawn; a null position throws.
            likedPosition.observe(this@ScriptDetailActivity, Observer { position ->
                mViewDataBinding.commentList.adapter!!.notifyItemChanged(position!!)
            })
        }
        // While a refresh is running, load-more is switched off and turned back on when refreshing
        // becomes false, so the two gestures never overlap.
        mViewDataBinding.commentViewModel?.refreshing?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                mViewDataBinding.commentViewModel?.refreshing?.let {
                    mViewDataBinding.refreshLayout.setEnableLoadMore(!it.get())
                }
            }
        })
    }

    /**
     * Any LoginState event reloads the comments for the current script.
     */
    private fun subscribeUserEvents() {
        // The subscription is registered against this activity and released by Bus.unregister in
        // onDestroy.
        Bus.observe<LoginState>()
            .subscribe { mViewDataBinding.commentViewModel?.loadComments(mScriptId, 0) }
            .registerInBus(this)
    }

    private fun initCommentList() {
        // The sub-script list in the included layout gets a scene adapter, and the call is skipped
        // if that include is absent.
        mViewDataBinding.includedSubScript?.list?.run {
            adapter = ScriptSceneAdapter(this@ScriptDetailActivity)
        }
        mFullyLinearLayoutManager = FullyLinearLayoutManager(this)
        mFullyLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mFullyLinearLayoutManager.setScrollEnabled(true)

        mViewDataBinding.commentList.run {
            (itemAnimator as SimpleItemAnimator).changeDuration = 0L
            layoutManager = mFullyLinearLayoutManager
            // Row clicks go to CommentItemListener, which calls back into this activity.
            adapter = BindRecyclerViewAdapter<CommentDetail>(this@ScriptDetailActivity, R.layout.dx_item_comment, 5, CommentItemListener(this@ScriptDetailActivity))
        }

        // Pull-to-refresh reloads from the start, while load-more asks the view model for the next
        // page of the same script.
        mViewDataBinding.refreshLayout.setOnRefreshListener(OnRefreshListener { mViewDataBinding.commentViewModel?.loadComments(mScriptId, 0) })
        mViewDataBinding.refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { mViewDataBinding.commentViewModel?.loadMoreComments(mScriptId, 0) })
    }

    /**
     * The view model receives the binding itself, so it can fill the views it binds.
     */
    private fun loadComments() {
        mViewDataBinding.commentViewModel?.bindComment(mScriptId, mViewDataBinding)
    }

    /**
     * Deletes one comment of this script for the current user and device uuid.
     */
    override fun onDeleteComment(commentId: String) {
        mViewDataBinding.commentViewModel?.deleteComment(UuidUtil.getUuid(this@ScriptDetailActivity), com.VelriTra.douxi.base.util.getUserId(), mScriptId, 0, commentId)
    }

    /**
     * Reporting needs the loaded script detail; before it arrives nothing happens.
     */
    override fun onTipOffClicked() {
        mViewDataBinding.scriptDetail?.run {
            // The writer's name and photo and the script title describe what is reported, and
            // mScriptId identifies it.
            val tipOffInfo = TipOffInfo(writerName, writerPhoto, "", "", title, 2, mScriptId)
            startActivity<TipOffActivity>("KEY_TIP_OFF_INFO" to tipOffInfo)
        }
    }

    /**
     * Runs from the more menu's delete entry for the writer's own script; the writerId must be
     * non-null or the call throws.
     */
    override fun onMessageConfirmed() {
        mViewDataBinding.scriptDetail?.let {
            mViewDataBinding.commentViewModel?.onCommentHandled(UuidUtil.getUuid(this), it.writerId!!, mScriptId)
        }
    }

    /**
     * Views are told apart by id; navigation and editor buttons are debounced with FastClickUtils,
     * while comment and like rely on requireLogin only.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Opens the writer's home page once the detail has a writerId.
            R.id.act_script_detail_iv_ic, R.id.act_script_detail_tv_nickname -> {
                if (FastClickUtils.isFastClick()) return
                mViewDataBinding.scriptDetail?.writerId?.let { playUserId ->
                    startActivity<HomePageActivity>(
                        "KEY_HOME_PAGE_USERID" to playUserId
                    )
                }
            }
            // Opens another copy of this screen for the script this one was modified from.
            R.id.act_script_detail_tv_modify_title -> {
                if (FastClickUtils.isFastClick()) return
                val originId = mViewDataBinding.scriptDetail?.modifyScriptId
                startActivity<ScriptDetailActivity>("KEY_SCRIPT_ID" to originId)
            }
            // The editor gets both the script id and the whole detail object.
            R.id.sub_tv_modify -> {
                if (FastClickUtils.isFastClick()) return
                requireLogin(this) {
                    mViewDataBinding.scriptDetail?.let {
                        EditorLauncher.openScript(this, mViewDataBinding.scriptDetail!!.id!!, it)
                    }
                }
            }
            // The operate bar is hidden while the comment input is open; registerNetworkReceiver
            // is where it is shown again.
            R.id.sub_tv_comment -> {
                requireLogin(this) {
                    // A top-level comment: no reply flag, reply id or reply name.
                    mViewDataBinding.includedOperate?.root?.visibility = View.GONE
                    showCommentInput(false, "", "")
                }
            }
            // Likes the script itself, not a comment, for the logged-in user.
            R.id.sub_tv_like -> {
                requireLogin(this) {
                    mViewDataBinding.commentViewModel?.toggleLike(UuidUtil.getUuid(this), com.VelriTra.douxi.base.util.getUserId(), mScriptId,
                        1, 2)
                }
            }
            // Builds a bottom dialog whose first menu shares the script and whose second menu
            // depends on who wrote it.
            R.id.act_script_detail_btn_more -> {
                val shareDialogBuilder = BottomDialogBuilder(this).setLayoutMode(0)
                    .setMenu(R.menu.dx_share_menu_pro_detail_main) { d ->
                        Logger.debug("BaseActivity", "click share title is :" + d.title)
                        // Exceptions thrown while handling the tap are only logged; failures
                        // inside the Rx chains reach their error callbacks instead.
                        try {
                            val platform = ShareSettings.getInstance(this@ScriptDetailActivity).getShareConstant(d.title)
                            Logger.debug("BaseActivity", "click share platform is :" + platform)
                            val playerDetail = mViewDataBinding.scriptDetail
                            if (playerDetail != null) {
                                // 平台为 8 时复制分享链接
                                if (platform == 8) {
                                    // Type 1, the script, as the share path asks. A missing
                                    // shareUrl copies an empty string.
                                    io.reactivex.Flowable.just(playerDetail)
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .flatMap { result ->
                                            ShareSettings.getInstance(this@ScriptDetailActivity)
                                                .requestShareUrl(result.id, 1, com.VelriTra.douxi.base.util.getUserId(), platform)
                                        }
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe({ result ->
                                            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                            // The link text goes to the clipboard on the main
                                            // thread, after observeOn.
                                            val clip = ClipData.newPlainText("copy text", result.data?.shareUrl ?: "")
                                            clipboard.setPrimaryClip(clip)
                                            ToastHelper.getInstance(this@ScriptDetailActivity).showText("复制链接")
                                        }, {
                                            ToastHelper.getInstance(this@ScriptDetailActivity)
                                                .showResId(R.string.dx_share_error)
                                        })

                                } else {
                                    // For the other platforms, the share URL is fetched and the
                                    // share is started inside map, on the io thread, before
                                    // observeOn switches threads.
                                    io.reactivex.Flowable.just(playerDetail)
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .flatMap { result ->
                                            ShareSettings.getInstance(this@ScriptDetailActivity)
                                                .requestShareUrl(result.id, 1, com.VelriTra.douxi.base.util.getUserId(), platform)
                                        }
                                        .map { result ->
                                            val dxShareContentItem = ShareSettings.getInstance(this@ScriptDetailActivity)
                                                .buildShareContent(
                                                    platform,
                                                    1,
                                                    playerDetail.writerId == com.VelriTra.douxi.base.util.getUserId(),
                                                    Paths.SHARE_LOGO_PATH.toString(),
                                                    playerDetail.title,
                                                    false,
                                                    result.data?.shareUrl ?: "",
                                                    playerDetail.writerName)
                                            // Logs the built item's icon for debugging.
                                            Logger.debug("BaseActivity", "click share platformName is :" + dxShareContentItem.icon)
                                            // The value returned by shareToPlatform is passed on
                                            // but ignored, because onNext is empty.
                                            SharePlatformManager.getInstance(this@ScriptDetailActivity)
                                                .shareToPlatform(dxShareContentItem)
                                        }
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe({ }, { /* 错误处理 */
                                            // Any failure in the URL request, content building or
                                            // sharing shows one generic error toast.
                                            ToastHelper.getInstance(this@ScriptDetailActivity)
                                                .showResId(R.string.dx_share_error)
                                        })
                                }
                            }
                        } catch (e: Exception) {
                            // Only the message is logged; the user sees no toast for these
                            // exceptions.
                            Logger.debug("BaseActivity", "click share e is :" + e.message)
                        }
                    }
                // Without a loaded detail only the share menu is shown.
                mViewDataBinding.scriptDetail?.let {
                    if (it.writerId == com.VelriTra.douxi.base.util.getUserId()) {
                        // The writer of the script gets a delete entry, which goes through
                        // onMessageConfirmed.
                        shareDialogBuilder.setMenu(R.menu.dx_share_menu_delete_second) { d ->
                            requireLogin(this) {
                                onMessageConfirmed()
                            }
                        }
                    }else{
                        // Other users get a report entry instead.
                        shareDialogBuilder.setMenu(R.menu.dx_share_menu_tip_second){
                            // 举报功能
                            requireLogin(this) {
                                onTipOffClicked()
                            }
                        }
                    }
                }
                // Shown even when no detail has loaded yet.
                shareDialogBuilder.show()
            }
        }
    }


    /**
     * Publishes a new comment or a reply on this script.
     */
    override fun onCommentSubmitted(isCommentReply: Boolean, comment: String, replyCommentId: String) {
        // The reply id is parsed with toInt, so a reply needs a numeric comment id; top-level
        // comments send 0.
        mViewDataBinding.commentViewModel?.commentPublish(UuidUtil.getUuid(this@ScriptDetailActivity),com.VelriTra.douxi.base.util.getUserId(),comment,mScriptId,0,if (isCommentReply)replyCommentId.toInt() else 0)
    }



    /**
     * A nested class holding the activity explicitly; it reaches the activity's private binding
     * and its comment-input and popup methods through that reference.
     */
    class CommentItemListener(private val activity: ScriptDetailActivity) : BindRecyclerViewAdapter.OnItemClickListener<CommentDetail> {

        /**
         * Handles clicks on the child views of a comment row, told apart by view id.
         */
        override fun onItemClick(view: View, position: Int, myComment: CommentDetail?) {
            when (view.id) {
                R.id.item_comment_iv_user_ic, R.id.item_comment_tv_username -> {
                    if (FastClickUtils.isFastClick()) return
                    myComment?.userId?.let { playUserId ->
                        activity.startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to playUserId)
                    }
                }
                // 评论列表点赞
                R.id.item_comment_tv_praise_num -> {
                    // Likes or unlikes the tapped comment; the comment must be non-null.
                    requireLogin(activity) {
                        activity.mViewDataBinding.commentViewModel?.toggleLike(myComment!!)
                    }
                }
                // 回复评论
                R.id.item_comment_tv_comment_num -> {
                    // Opens the input as a reply, passing the comment id and the nickname to
                    // answer, with an empty name when none is set.
                    requireLogin(activity) {
                        // 打开评论输入界面
                        activity.showCommentInput(true, myComment!!.id!!, myComment.nickName ?: "")
                    }
                }
                // Tapping the text opens a popup menu with reply, copy and a third action.
                R.id.item_comment_tv_comment-> {
                    // 处理评论菜单
                    val userId = getUserId()
                    // The id and contents must both be present, or this branch throws before any
                    // popup opens.
                    val commentId: String = myComment?.id!!
                    val copyText: String = myComment.contents!!
                    val replyName =myComment.nickName ?: ""

                    // 根据评论者ID显示不同的弹出菜单
                    if (userId == myComment.userId) {
                        // 用户自己的评论，显示回复、拷贝和删除选项
                        activity.showCommentPopup(
                                view, R.layout.dx_pop_comment_self,
                                R.id.item_reply, R.id.item_copy, R.id.item_delete,
                                true, commentId, copyText, replyName
                        )
                    } else {
                        // 用户别人的评论，显示回复、拷贝和举报选项
                        activity.showCommentPopup(
                                view, R.layout.dx_pop_comment_other,
                                R.id.item_reply, R.id.item_copy, R.id.item_tip_off,
                                false, commentId, copyText, replyName
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the operate bar 100 ms after this hook runs, undoing the hide done when the comment
     * input opened.
     */
    override fun registerNetworkReceiver() {
        Handler().postDelayed({ mViewDataBinding.includedOperate?.root?.visibility = View.VISIBLE }, 100)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the LoginState subscription registered in subscribeUserEvents, so no reload
        // reaches this destroyed activity.
        Bus.unregister(this)
    }

}
