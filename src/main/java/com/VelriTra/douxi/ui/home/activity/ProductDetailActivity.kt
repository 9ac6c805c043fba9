/*
 * Shows one product's detail page, plays the product in an embedded player on demand, and lists
 * its comments with paging. It also offers sharing, saving a long picture, reporting or deleting.
 * onCreate reads the product id and builds the binding and view model, then wires the comment
 * list, LiveData observers and a bus subscription. The view model fills productDetail on the
 * binding, and most handlers read that value and do nothing until it is set. Tapping the cover
 * runs setupPlayer, then either loads play content from a script file or uses the embedded
 * content; playContentInternal prepares segment JSON and starts the player. onPause stops and
 * detaches the player and resets the controls, and the next cover tap re-attaches it.
 */
package com.VelriTra.douxi.ui.home.activity

import android.animation.Animator
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.databinding.Observable
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.SimpleItemAnimator
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import com.VelriTra.base.utils.SystemUiUtils
import com.VelriTra.base.widget.FullyLinearLayoutManager
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.base.util.UserUtil
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.core.other.TipOffInfo
import com.VelriTra.douxi.core.play.ProductPlayPrepareImpl
import com.VelriTra.douxi.core.resource.ResourceManagerImpl
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.databinding.ProductDetailBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.EditorLauncher
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.home.model.ProductDetailViewModel
import com.VelriTra.douxi.ui.other.activity.TipOffActivity
import com.VelriTra.douxi.ui.share.BottomDialogBuilder
import com.VelriTra.douxi.ui.user.event.UserInfoSaveEvent
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.ToastHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.sflin.csstextview.CSSTextView

import gdut.bsx.share2.FileUtil
import gdut.bsx.share2.Share2

import io.reactivex.disposables.Disposable

import java.io.File

import org.cocos2dx.lib.Cocos2dxPlayerView
import org.cocos2dx.lib.OnPlayProgressListener
import org.cocos2dx.lib.OnPlayStateListener
import org.jetbrains.anko.startActivity

import pub.devrel.easypermissions.EasyPermissions
import android.content.ClipData
import android.content.ClipboardManager
import com.VelriTra.base.utils.ActivityUtils
import com.VelriTra.douxi.base.guard.checkLogin
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.home.api.CommentDetail
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.core.home.api.ShareUrlResule
import com.VelriTra.douxi.ui.helper.ShareSettings
import com.VelriTra.douxi.ui.share.OnItemClickListener
import com.VelriTra.douxi.ui.share.ShareMenuItem
import com.VelriTra.douxi.ui.share.SharePlatformManager
import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Flowable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Extends BaseCommentActivity and overrides its hooks for deleting, sharing, reporting, confirming
 * and submitting comments. It is also the single click listener for the header views and receives
 * the EasyPermissions callbacks.
 */
class ProductDetailActivity : BaseCommentActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {
    companion object {
        /**
         * Request code used by checkStoragePermission; onPermissionsGranted continues only when a
         * result carries this same code.
         */
        private const val PERMISSION_REQUEST_CODE = 5
    }

    private lateinit var viewDataBinding: ProductDetailBinding
    /**
     * Set in onCreate from the KEY_PRODUCT_ID extra and passed to every comment, like and delete
     * request made here.
     */
    private lateinit var productId: String
    private lateinit var layoutManager: FullyLinearLayoutManager
    /**
     * Stays null until showLongPic inflates the view stub, which is why setScrollVisible and
     * onBackPressed use safe calls on scrollView.
     */
    private var longPicView: SubsamplingScaleImageView? = null
    private var scrollView: ScrollView? = null
    /**
     * Created by showLoadingDialog. It is dismissed only from the Glide and save callbacks, which
     * run after that call.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Cache path of the long picture. saveAndShareLongPic sets it before sharing, showing or
     * inflating, and the stub's inflate listener and shareLongPic read it with that expectation.
     */
    private var imagePath: String? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * Playback length in milliseconds, set by updateDuration and used as the progress bar maximum,
     * so progress values in the same unit map straight onto the bar.
     */
    private var duration = 0
    /**
     * Created once by setupPlayer and reused. onPause detaches it from its parent, and setupPlayer
     * treats a null parent as the signal to add it back.
     */
    private var playerView: Cocos2dxPlayerView? = null
    /**
     * Subscription from the segment preparation in playContentInternal. onPause disposes it so
     * that a result arriving later does not start playback on a paused screen.
     */
    private var disposable: Disposable? = null
    /**
     * True between onPause and onResume. The delayed callback in playContentInternal checks it, so
     * the controls do not switch to the playing state if the user left during the 500 ms wait.
     */
    private var paused = false
    private var pendingTitle: String? = null
    /**
     * Records whether the pending permission request came from sharing (true) or from showing the
     * long picture (false), so onPermissionsGranted resumes the same action.
     */
    private var pendingShowShare = true

    /**
     * Order matters: initViews creates the binding and the view model, and every later call
     * dereferences viewDataBinding, which is lateinit and would throw if read before initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required; a missing one fails at this assignment because the property is a
        // non-null String.
        productId = intent.getStringExtra("KEY_PRODUCT_ID")
        initViews()
        setupCommentList()
        observeViewModel()
        subscribeRxBus()
        bindCommentModel()
    }

    /**
     * Base class hook run once the toolbar exists; enables up navigation with a black back arrow.
     */
    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Clears the toolbar title in onPostCreate, which Android calls after onCreate has
        // finished.
        viewDataBinding.toolbar.title = ""
    }

    private fun initViews() {
        // Gives the binding a view model from the shared factory; observeViewModel and
        // bindCommentModel read it back through viewDataBinding.viewModel.
        viewDataBinding = ProductDetailBinding.inflate(layoutInflater).apply {
            viewModel = ViewModelFactory.getInstance(application).create(ProductDetailViewModel::class.java)
        }
        setContentView(viewDataBinding.root)
        // Retry from the error state shows the loading view and asks the view model to load
        // comments again; emptyEvent later switches the status view to content, empty or error.
        viewDataBinding.statusView.setOnRetryClickListener {
            viewDataBinding.statusView.showLoading()
            viewDataBinding.viewModel?.loadComments(productId, 1, 1)
        }
        // Swallow clicks on the loading overlay
        viewDataBinding.llLoad.setOnClickListener { }
        // All of these views share onClick, which dispatches on view id.
        viewDataBinding.tvLabelB.setOnClickListener(this)
        viewDataBinding.tvWriter.setOnClickListener(this)
        viewDataBinding.btnBack.setOnClickListener(this)
        viewDataBinding.tvModifyTitle.setOnClickListener(this)
        viewDataBinding.coverImage.setOnClickListener(this)
        viewDataBinding.btnAction.setOnClickListener(this)
        viewDataBinding.avatarImage.setOnClickListener(this)
        viewDataBinding.tvDirectorName.setOnClickListener(this)
        viewDataBinding.btnSecondary.setOnClickListener(this)
        viewDataBinding.btnTertiary.setOnClickListener(this)

        // Runs once, when showLongPic first inflates the stub. It finds the picture and scroll
        // views, loads the cached file at imagePath and shows the container, so imagePath must be
        // set before inflation, as saveAndShareLongPic ensures.
        viewDataBinding.vsPic.setOnInflateListener { _, inflated: View ->
            longPicView = inflated.findViewById(R.id.view_stub_long_pic)
            scrollView = inflated.findViewById(R.id.view_stub_sv)

            // Touches go to gestureDetector first, and the listener returns its result. Events the
            // detector reports as handled, which include double taps per DoubleTapDetector, count
            // as consumed by this listener.
            longPicView?.setOnTouchListener { _: View, event: MotionEvent -> gestureDetector!!.onTouchEvent(event) }
            longPicView?.setMinimumScaleType(3)
            longPicView?.setImage(ImageSource.uri(imagePath!!))
            // Shows the container, then adds a tap that hides it and a long press that offers
            // saving. The long-press lambda returns true so the press is marked consumed.
            setScrollVisible(true)
            longPicView?.setOnClickListener { setScrollVisible(false) }
            longPicView?.setOnLongClickListener {
                showSaveLongPicDialog(productId, imagePath!!)
                true
            }
        }
        // The comment bar buttons from the included layout also route through onClick.
        viewDataBinding.commentActions?.let { inc ->
            inc.modifyView.setOnClickListener(this)
            inc.commentView.setOnClickListener(this)
            inc.likeView.setOnClickListener(this)
        }
        // Used only by the long picture's touch listener; its DoubleTapDetector reports every
        // double tap as handled.
        gestureDetector = GestureDetector(this, DoubleTapDetector())
    }

    /**
     * Prepares the player before each play. On the first call it creates a full-size player and
     * adds it to containerLayout. After onPause has detached it (parent null), it stops it and
     * adds it back. The listeners below are set on every call.
     */
    private fun setupPlayer() {
        if (playerView == null) {
            // -1 is MATCH_PARENT, so the player fills the container in both directions.
            val layoutParams = ConstraintLayout.LayoutParams(-1, -1)
            playerView = Cocos2dxPlayerView(this).also {
                it.layoutParams = layoutParams
                it.init()
            }
            viewDataBinding.containerLayout.addView(playerView)
        } else if (playerView!!.parent == null) {
            playerView!!.stop()
            viewDataBinding.containerLayout.addView(playerView)
        }

        // Tapping the player acts on its state: state 2 pauses and shows the go-on controls, state
        // 3 resumes, and any other state is ignored.
        playerView!!.setOnClickListener {
            when (playerView?.getPlayerState()) {
                2 -> {
                    playerView?.pause()
                    updatePlayButtons(true, false)
                }
                3 -> resumePlayback()
            }
        }
        // Acts only on STATE_ERROR and STATE_FINISH. Both handlers apply their view changes
        // through runOnUiThread.
        playerView!!.setPlayStateListener(object : OnPlayStateListener {
            override fun onPlayStateChange(state: Int) {
                when (state) { OnPlayStateListener.STATE_ERROR -> onFailure(); OnPlayStateListener.STATE_FINISH -> onComplete() }
            }
            fun onPlaying() {}
            fun onPause() {}
            fun onStop() {}
            // On error the cover comes back with stopped controls, a resource-unavailable toast is
            // shown and the loading overlay is hidden.
            fun onFailure() {
                runOnUiThread {
                    viewDataBinding.coverImage.visibility = View.VISIBLE
                    updatePlayButtons(true, true)
                    ToastHelper.getInstance(this@ProductDetailActivity).showResId(R.string.dx_resource_unavailable)
                    viewDataBinding.llLoad.visibility = View.GONE
                }
            }

            // On finish the controls switch to the replay or edit label, and the progress bar
            // resets to 0.
            fun onComplete() {
                runOnUiThread {
                    updatePlayButtons(true, true)
                    viewDataBinding.playInfo?.progressBar?.progress = 0
                }
            }
        })
        playerView!!.setPlayProgressListener(object : OnPlayProgressListener {
            // Progress is in milliseconds, the same unit as duration, which is the bar's max. For
            // example, progress 12500 puts the bar at 12500 of duration and sets the start label
            // to the formatted time plus "/", to sit before endTimeText.
            override fun onPlayProgress(progress: Long) {
                val bindingPlayInfo = viewDataBinding.playInfo
                bindingPlayInfo?.progressBar?.progress = progress.toInt()
                bindingPlayInfo?.beginTimeText?.text =
                    (DurationFormatUtils.formatMillis(progress) + "/")
            }
        })

        // Loads the play animation with repeatCount 0, so it runs a single pass, and hides it when
        // it ends. Clearing earlier listeners first keeps repeated setupPlayer calls from adding
        // duplicate end listeners.
        viewDataBinding.playInfo?.playViewLottie?.also { lottieView ->
            lottieView.setAnimation("AILPlayAnimation.json")
            lottieView.repeatCount = 0
            lottieView.removeAllAnimatorListeners()
            lottieView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    viewDataBinding.playInfo?.playViewLottie?.visibility = View.GONE
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
        // Dispatches on the label text that updatePlayButtons last set: rephotograph opens the
        // editor, replay goes through the cover click path again, and go-on resumes the paused
        // player.
        viewDataBinding.tvCoverStatus.setOnClickListener {
            val statusText = viewDataBinding.tvCoverStatus.text.toString()
            when (statusText) {
                resources.getString(R.string.dx_rephotograph_one_step) -> editProduct()
                resources.getString(R.string.dx_item_home_list_replay) -> viewDataBinding.coverImage.performClick()
                resources.getString(R.string.dx_item_home_list_go_on) -> resumePlayback()
            }
        }
        // Opens the script viewer only when the detail and its scriptId are both present.
        viewDataBinding.tvModifyScript.setOnClickListener {
            viewDataBinding.productDetail?.let { detail ->
                detail.scriptId?.let {
                    EditorLauncher.viewScript(this, it)
                }
            }
        }
    }

    /**
     * Switches the controls to the playing look (animation shown, cover overlay hidden) before
     * asking the player to resume.
     */
    private fun resumePlayback() {
        updatePlayButtons(false, false)
        playerView?.resume()
    }

    /**
     * Observes the view model's LiveData with this activity as the lifecycle owner, and listens to
     * the refreshing observable field to gate load-more.
     */
    private fun observeViewModel() {
        viewDataBinding.viewModel?.let { vm ->
            vm.refreshEvent.observe(this, Observer {
                showVoiceList()
                viewDataBinding.playInfo?.endTimeText?.text =
                    DurationFormatUtils.formatMillis(viewDataBinding.productDetail?.length?.toLong() ?: 0L)
            })
            // emptyEvent carries whether a comment load succeeded. Both refresh indicators are
            // stopped first, so the spinner ends on success and on failure.
            vm.emptyEvent.observe(this, Observer { success ->
                viewDataBinding.refreshLayout.finishLoadMore()
                viewDataBinding.refreshLayout.finishRefresh()
                if (success!!) {
                    // On success, the status view shows content when at least one comment exists
                    // and the empty state otherwise.
                    val count = viewDataBinding.viewModel?.comments?.size
                    if (count!! > 0) viewDataBinding.statusView.showContent() else viewDataBinding.statusView.showEmpty()
                    // -1 means there is no further page to load
                    if (viewDataBinding.viewModel?.page == -1) {
                        viewDataBinding.refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    viewDataBinding.statusView.showError()
                }
            })
            // resultEvent shows the delete-success toast and closes the screen.
            vm.resultEvent.observe(this, Observer {
                ToastHelper.getInstance(this@ProductDetailActivity).showResId(R.string.dx_delete_success)
                finish()
            })
            // likedPosition is the adapter position whose like changed, and only that row is
            // redrawn.
            vm.likedPosition.observe(this, Observer {
                viewDataBinding.recyclerView.adapter!!.notifyItemChanged(it!!)
            })
        }
        // While refreshing is true, load-more is disabled so that a page fetch cannot overlap a
        // full refresh.
        viewDataBinding.viewModel?.refreshing?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable, i: Int) {
                viewDataBinding.viewModel?.refreshing?.let {
                    viewDataBinding.refreshLayout.setEnableLoadMore(!it.get())
                }
            }
        })
    }

    /**
     * Each UserInfoSaveEvent reloads the comments. registerInBus ties the subscription to this
     * activity, and onDestroy unregisters it.
     */
    private fun subscribeRxBus() {
        Bus.observe<UserInfoSaveEvent>()
            .subscribe {
                viewDataBinding.viewModel?.loadComments(productId, 1)
            }
            .registerInBus(this)
    }

    /**
     * Vertical list (orientation 1 is VERTICAL) with scrolling enabled on the layout manager.
     */
    private fun setupCommentList() {
        layoutManager = FullyLinearLayoutManager(this).also {
            it.orientation = 1
            it.setScrollEnabled(true)
        }
        (viewDataBinding.recyclerView.itemAnimator as SimpleItemAnimator).changeDuration = 0L
        viewDataBinding.recyclerView.layoutManager = layoutManager
        // Each row uses dx_item_comment, and taps inside a row go to CommentItemClickListener.
        viewDataBinding.recyclerView.adapter =
            BindRecyclerViewAdapter(this, R.layout.dx_item_comment, 5, CommentItemClickListener())
        // Pull to refresh reloads comments and load-more fetches the next page; emptyEvent then
        // stops whichever indicator is running.
        viewDataBinding.refreshLayout.setOnRefreshListener {
            viewDataBinding.viewModel?.loadComments(productId, 1) }
        viewDataBinding.refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            viewDataBinding.viewModel?.loadMoreComments(productId, 1) })
    }

    /**
     * Uses the detail's length when it is non-zero, otherwise the sprite end time from
     * ProductHelper.getSpriteEndTime. For example, length 0 with a sprite end time of 8000 gives a
     * duration of 8000, and the end label shows 8000 ms formatted. With length 0 the play contents
     * must be present, or the !! throws.
     */
    private fun updateDuration() {
        duration = (viewDataBinding.productDetail?.length?.toInt() ?: 0).let { len ->
            if (len == 0) {
                val playContent = viewDataBinding.productDetail?.playContents!!.playContent
                ProductHelper.getSpriteEndTime(playContent!!)
            } else len
        }
        viewDataBinding.playInfo?.let { pi ->
            pi.endTimeText?.text = DurationFormatUtils.formatMillis(duration.toLong())
            pi.endTimeText?.visibility = View.VISIBLE
        }
    }

    /**
     * Hands the binding to the view model, which then fills productDetail and the comment data on
     * it.
     */
    private fun bindCommentModel() {
        viewDataBinding.viewModel?.bindComment(productId, viewDataBinding)
    }

    /**
     * Deletes a comment under this product, sending the device uuid and the logged-in user id.
     */
    override fun onDeleteComment(commentId: String) {
        viewDataBinding.viewModel?.deleteComment(UuidUtil.getUuid(this), UserUtil.getUserId(), productId, 1, commentId)
    }

    /**
     * Share from the base class menu goes through the storage permission check with share set to
     * true, ending in shareLongPic.
     */
    override fun onShareClicked() {
        checkStoragePermission(true)
    }

    /**
     * Builds the report payload from the loaded detail, with an empty third field and type 1.
     * Nothing happens while the detail is not loaded.
     */
    override fun onTipOffClicked() {
        viewDataBinding.productDetail?.let { detail ->
            val tipOffInfo = TipOffInfo(
                detail.directorName,
                detail.directorPhoto,
                "",
                detail.staticCover,
                detail.title,
                1,
                productId
            )
            startActivity<TipOffActivity>("KEY_TIP_OFF_INFO" to tipOffInfo)
        }
    }

    /**
     * Reached from the delete menu through ShareResultRefresh. It calls onCommentHandled with the
     * uuid, the director id (which must be non-null) and the product id.
     */
    override fun onMessageConfirmed() {
        viewDataBinding.productDetail?.let { detail ->
            viewDataBinding.viewModel?.let { vm ->
                vm.onCommentHandled(UuidUtil.getUuid(this), detail.directorId!!, productId)
            }
        }
    }

    /**
     * Runs only when vm.anchor is 0. Each role in playerResourceMap adds a line: "A（<voice
     * label>x、y）" when role A has voices x and y, or the no-voice label in the same brackets when
     * it has none. A missing or empty map adds a single no-roles line. hasEmpty stays true unless
     * at least one role has voices, and its final value is written to loadingMore.
     */
    private fun showVoiceList() {
        viewDataBinding.productDetail?.let { detail ->
            viewDataBinding.viewModel?.let { vm ->
                if (vm.anchor == 0) {
                    var hasEmpty = true
                    val resourceMap = detail.playerResourceMap
                    if (resourceMap != null && !resourceMap.isEmpty()) {
                        var index = 0
                        for ((key, value) in detail.playerResourceMap!!.entries) {
                            val textView = CSSTextView(this)
                            val voices = value.voices
                            val voiceInfo = if (voices != null && !voices.isEmpty()) {
                                hasEmpty = false
                                "（" + resources.getString(R.string.dx_product_voice) +
                                TextUtils.join("、", voices) + "）"
                            } else {
                                "（" + resources.getString(R.string.dx_product_voice_null) + "）"
                            }
                            // The line is the role name followed by the voice info, so the voice
                            // text starts at offset key.length, which the highlight below uses as
                            // its start.
                            textView.text = key + voiceInfo
                            // Highlight the voice part after the role name
                            textView.setTextArrColor(voiceInfo,
                                resources.getColor(R.color.yf_fc04), key.length)
                            addVoiceView(index, textView)
                            index++
                        }
                    } else {
                        addVoiceView(0, CSSTextView(this).apply {
                            text = getString(R.string.dx_role_empty)
                        })
                    }
                    viewDataBinding.viewModel?.loadingMore?.set(hasEmpty)
                }
            }
        }
    }

    /**
     * Appends to llModify in call order. Every line after index 0 gets a 5dp top margin, so the
     * first line has no top margin. -2 is WRAP_CONTENT.
     */
    private fun addVoiceView(index: Int, textView: CSSTextView) {
        textView.setTextColor(resources.getColor(R.color.yf_fc02))
        val layoutParams = LinearLayout.LayoutParams(-2, -2)
        if (index != 0) {
            layoutParams.topMargin = DensityUtils.dp2px(this, 5f)
        }
        textView.layoutParams = layoutParams
        viewDataBinding.llModify.addView(textView)
    }

    /**
     * Takes the file name produced by getPlayOrScriptFile and loads play content from it. On
     * success it stores the content on the detail and plays it. On a load error, or a null or
     * blank name, it hides the overlay and shows the play-error toast.
     */
    private fun showMessageDialog(fileName: String?) {
        if (fileName != null && !fileName.isBlank()) {
            ProductHelper.loadProductFromJson(fileName).subscribe(
                { product ->
                    viewDataBinding.productDetail!!.playContents = product
                    playContentInternal(product?.playContent)
                }
            ) {
                viewDataBinding.llLoad.visibility = View.GONE
                ToastHelper.getInstance(this)
                    .showResId(R.string.dx_product_play_error_hint)
            }
        } else {
            viewDataBinding.llLoad.visibility = View.GONE
            ToastHelper.getInstance(this).showResId(R.string.dx_product_play_error_hint)
        }
    }

    /**
     * Checks for a null sprite first and then for null content, hiding the overlay with a
     * different toast in each case. Otherwise it asks ProductPlayPrepareImpl for segment JSON: a
     * blank result brings back the cover, and a non-blank one is passed to the player and played.
     */
    private fun playContentInternal(playContent: PlayContent?) {
        if (ProductHelper.hasNullSprite(playContent)) {
            viewDataBinding.llLoad.visibility = View.GONE
            ToastHelper.getInstance(this).showResId(R.string.dx_resource_unavailable)
            return
        }
        if (playContent == null) {
            viewDataBinding.llLoad.visibility = View.GONE
            ToastHelper.getInstance(this).showResId(R.string.dx_product_play_error_hint)
            return
        }
        val resourceManager = ResourceManagerImpl.getInstance(application)
        // Kept in disposable so onPause can cancel a preparation that has not finished yet.
        disposable = ProductPlayPrepareImpl(resourceManager)
            .getSegmentText(playContent, 1)
            .subscribe({ jsonFile ->
                if (jsonFile.isNullOrBlank()) {
                    viewDataBinding.coverImage.visibility = View.VISIBLE
                    viewDataBinding.llLoad.visibility = View.GONE
                    ToastHelper.getInstance(this@ProductDetailActivity).showResId(R.string.dx_resource_unavailable)
                } else {
                    playerView?.setParams("", jsonFile, null)
                    playerView?.play()
                    // Give the player a moment to start before swapping the cover out
                    Handler().postDelayed({
                            SystemUiUtils.hideSystemUi(this)
                            // If onPause ran during the delay, the controls stay as onPause left
                            // them instead of switching to playing.
                            if (!paused) {
                                updateDuration()
                                updatePlayButtons(false, false)
                                viewDataBinding.playInfo?.progressBar?.visibility = View.VISIBLE
                                // updateDuration runs first in this block, so max is set from the
                                // current duration.
                                viewDataBinding.playInfo?.progressBar?.max = duration
                                viewDataBinding.coverImage.visibility = View.GONE
                                viewDataBinding.llLoad.visibility = View.GONE
                            }
                    }, 500L)
                }
            }, {
                viewDataBinding.llLoad.visibility = View.GONE
                ToastHelper.getInstance(this@ProductDetailActivity).showResId(R.string.dx_product_play_error_hint)
            })
    }

    /**
     * With forceShowCover true, it shows the cover overlay and picks a status label in this order:
     * editStatus 1 (rephotograph), then showReplayIcon (replay), then go-on. With false, it hides
     * the play icon and runs the animation. For example, onPause passes (true, true), giving
     * replay with only the end time visible; the player's pause passes (true, false), giving go-on
     * with both times visible.
     */
    private fun updatePlayButtons(forceShowCover: Boolean, showReplayIcon: Boolean) {
        if (forceShowCover) {
            viewDataBinding.playInfo?.playViewLottie?.visibility = View.GONE
            viewDataBinding.playInfo?.playIcon?.visibility = View.VISIBLE
            viewDataBinding.playInfo?.playIcon?.setImageResource(R.drawable.dx_playview_stop)
            val detail = viewDataBinding.productDetail
            when {
                detail != null && detail.editStatus == 1 -> {
                    viewDataBinding.tvCoverStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dx_home_edit_play, 0, 0, 0)
                    viewDataBinding.tvCoverStatus.setText(R.string.dx_rephotograph_one_step)
                }
                showReplayIcon -> {
                    viewDataBinding.tvCoverStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dx_home_replay, 0, 0, 0)
                    viewDataBinding.tvCoverStatus.setText(R.string.dx_item_home_list_replay)
                }
                else -> {
                    viewDataBinding.tvCoverStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dx_home_go_on_play, 0, 0, 0)
                    viewDataBinding.tvCoverStatus.setText(R.string.dx_item_home_list_go_on)
                }
            }
        } else {
            viewDataBinding.playInfo?.playIcon?.visibility = View.GONE
            viewDataBinding.playInfo?.playViewLottie?.visibility = View.VISIBLE
            viewDataBinding.playInfo?.playViewLottie?.playAnimation()
        }
        setCoverVisibility(forceShowCover)
        // 0x0 and 0x8 are View.VISIBLE and View.GONE.
        viewDataBinding.playInfo?.beginTimeText?.visibility =
            if (forceShowCover && !showReplayIcon) 0x0 else 0x8
        viewDataBinding.playInfo?.endTimeText?.visibility =
            if (forceShowCover) 0x0 else 0x8
    }

    /**
     * Shows or hides the status label, the script button and the cover view together.
     */
    private fun setCoverVisibility(visible: Boolean) {
        viewDataBinding.tvCoverStatus.visibility = if (visible) 0x0 else 0x8
        viewDataBinding.tvModifyScript.visibility = if (visible) 0x0 else 0x8
        viewDataBinding.viewCover.visibility = if (visible) 0x0 else 0x8
    }

    /**
     * Dispatches on view id. Most branches first drop rapid repeats through FastClickUtils and act
     * only when productDetail is loaded.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Builds a bottom sheet with the share menu, then adds a second menu: delete when the
            // director id equals the current user, report otherwise. Without a loaded detail, only
            // the share menu is shown.
            R.id.act_prod_detail_btn_more -> {
                val dialogBuilder = BottomDialogBuilder(this)
                    .setLayoutMode(0)
                    .setMenu(R.menu.dx_share_menu_pro_detail_main, ShareListener(this))

                viewDataBinding.productDetail?.let { detail ->
                    // Own products offer deletion, others can be reported
                    if (detail.directorId == UserUtil.getUserId()) {
                        dialogBuilder.setMenu(R.menu.dx_share_menu_delete_second, ShareResultRefresh(this, dialogBuilder))
                    } else {
                        dialogBuilder.setMenu(R.menu.dx_share_menu_tip_second, ShareResultReset(this, dialogBuilder))
                    }
                }
                dialogBuilder.show()
            }

            // The avatar, the nickname and the director name all open the director's home page.
            R.id.act_prod_detail_iv_ic,
            R.id.act_prod_detail_tv_nickname,
            R.id.act_prod_detail_tv_direct_name -> {
                if (FastClickUtils.isFastClick()) return
                viewDataBinding.productDetail?.let { detail ->
                    detail.directorId?.let {
                        startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to it)
                    }
                }
            }

            // Opens another detail screen for modifyPlayId; the !! throws if the detail has none.
            R.id.act_prod_detail_tv_modify_title -> {
                if (FastClickUtils.isFastClick()) return
                viewDataBinding.productDetail?.let {
                    startActivity<ProductDetailActivity>("KEY_PRODUCT_ID" to it.modifyPlayId!!)
                }
            }

            // Cover tap starts playback. It hides the overlay first and needs a loaded detail,
            // otherwise it shows a loading toast. With a script file it loads the play content
            // from that file; without one it plays the embedded playContents directly.
            R.id.act_prod_detail_iv_cover -> {
                if (FastClickUtils.isFastClick()) return
                setCoverVisibility(false)
                if (viewDataBinding.productDetail == null) {
                    ToastHelper.getInstance(this).showResId(R.string.dx_product_loading)
                    return
                }
                viewDataBinding.productDetail?.let { detail ->
                    viewDataBinding.llLoad.visibility = View.VISIBLE
                    setupPlayer()
                    if (detail.playScriptFile.isNullOrBlank()) {
                        playContentInternal(viewDataBinding.productDetail?.playContents?.playContent)
                    } else {
                        ProductHelper.getPlayOrScriptFile(detail.playScriptFile!!)
                            .subscribe({ fileContent -> showMessageDialog(fileContent) }, { showMessageDialog(null) })
                    }
                }
            }

            // Follows the same permission path as share, but with false, so the picture is shown
            // instead of shared.
            R.id.act_prod_detail_btn_long_pic -> checkStoragePermission(false)

            // Opens the script detail; scriptId must be non-null.
            R.id.act_prod_detail_btn_script -> {
                if (FastClickUtils.isFastClick()) return
                viewDataBinding.productDetail?.let {
                    startActivity<ScriptDetailActivity>("KEY_SCRIPT_ID" to it.scriptId!!)
                }
            }

            R.id.act_prod_detail_tv_write_name -> {
                if (FastClickUtils.isFastClick()) return
                viewDataBinding.productDetail?.let {
                    it.writerId?.let {
                        startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to it)
                    }
                }
            }

            R.id.act_prod_detail_btn_add_voice, R.id.sub_tv_modify -> {
                // editProduct guards against a fast repeat itself; a second check here took the
                // click for a repeat of itself, so the editor never opened.
                editProduct()
            }

            // Opens the base class comment menu with the director id and title, which must both be
            // non-null.
            R.id.sub_ib_more -> viewDataBinding.productDetail?.let { detail ->
                showCommentActions(detail.directorId!!, detail.title!!, true)
            }
            // Requires login; it hides the action bar and opens the comment input without a reply
            // target.
            R.id.sub_tv_comment -> {
                requireLogin(this) {
                    viewDataBinding.commentActions?.root?.visibility = View.GONE
                    showCommentInput(false, "", "")
                }
            }
            // Toggles the like on the product itself through the view model, with fixed arguments
            // 2 and 2.
            R.id.sub_tv_like -> {
                requireLogin(this) {
                    viewDataBinding.viewModel?.toggleLike(UuidUtil.getUuid(this), UserUtil.getUserId(), productId, 2, 2)
                }
            }
        }
    }

    /**
     * Drops rapid repeats once, then requires login and opens the editor with the detail's id and
     * the detail itself.
     */
    private fun editProduct() {
        if (FastClickUtils.isFastClick()) return
        requireLogin(this) {
            viewDataBinding.productDetail?.let { detail ->
                EditorLauncher.openProductWithDetail(this, detail.id!!, detail)
            }
        }
    }

    /**
     * Chooses between the system share sheet and the in-app viewer; imagePath must already point
     * at the saved file.
     */
    fun shareOrShowLongPic(showShareDialog: Boolean) {
        if (showShareDialog) shareLongPic()
        else showLongPic()
    }

    /**
     * Uses the cached file CACHE_IMAGE_DIR + productId + ".jpg" when it exists; for example,
     * product abc maps to abc.jpg in that directory. Otherwise it shows the progress dialog, loads
     * stripeUrl as a bitmap with Glide, saves it to that path and then continues.
     */
    fun saveAndShareLongPic(showShareDialog: Boolean) {
        imagePath = "${Paths.CACHE_IMAGE_DIR}$productId.jpg"
        if (File(imagePath).exists()) shareOrShowLongPic(showShareDialog)
        else {
            showLoadingDialog()
            Glide.with(this).load(viewDataBinding.productDetail?.stripeUrl)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        progressDialog.dismiss()
                        ToastHelper.getInstance(applicationContext).showResId(R.string.dx_load_failed)
                    }

                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        if (resource == null) {
                            ToastHelper.getInstance(applicationContext).showResId(R.string.dx_load_failed)
                        } else {
                            // Saves in the background; when saving reports, the dialog closes, and
                            // the share or view step continues only on success.
                            ProductHelper.saveBitmapAsync(resource, imagePath!!)
                                .subscribe { success ->
                                    progressDialog.dismiss()
                                    if (success!!) shareOrShowLongPic(showShareDialog)
                                    else ToastHelper.getInstance(applicationContext)
                                        .showResId(R.string.dx_load_failed)
                                }
                        }
                    }
                })
        }
    }

    fun shareLongPic() {
        Share2.Builder(this).setContentType("image/*")
            .setShareFileUri(FileUtil.getFileUri(this, "image/*", File(imagePath)))
            .setTitle(getString(R.string.dx_share_product)).build().shareBySystem()
    }

    /**
     * The first call inflates the stub, whose inflate listener loads and shows the image; later
     * calls only show the existing container.
     */
    fun showLongPic() {
        if (!viewDataBinding.vsPic.isInflated) {
            viewDataBinding.vsPic.viewStub?.inflate()
        } else setScrollVisible(true)
    }

    private fun setScrollVisible(visible: Boolean) {
        scrollView?.visibility = if (visible) 0x0 else 0x8
    }

    /**
     * The dialog can be dismissed with back, but not by touching outside it.
     */
    private fun showLoadingDialog() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.dx_prod_detail_load_stripe))
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(true)
    }

    /**
     * Publishes a comment on this product. Replies send the parent id parsed as an integer and
     * top-level comments send 0, so parentId must be numeric when isReply is true, or parseInt
     * throws.
     */
    override fun onCommentSubmitted(isReply: Boolean, commentContent: String, parentId: String) {
        viewDataBinding.viewModel?.commentPublish(UuidUtil.getUuid(this), UserUtil.getUserId(), commentContent,
            productId, 1, if (isReply) Integer.parseInt(parentId) else 0)
    }

    /**
     * Shows the comment action bar again 100 ms after this hook runs.
     */
    override fun registerNetworkReceiver() {
        Handler().postDelayed({ viewDataBinding.commentActions?.root?.visibility = View.VISIBLE }, 100L)
    }

    /**
     * Back first closes the long picture viewer if it is visible, and leaves the screen only when
     * the viewer is hidden or was never inflated.
     */
    override fun onBackPressed() {
        if (scrollView != null && scrollView!!.visibility == View.VISIBLE) setScrollVisible(false)
        else super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    /**
     * When the player is attached, this cancels a pending preparation, stops the player and
     * detaches it, then resets the controls to replay with progress 0. removeAllViews clears every
     * child of that parent, and the null parent is what makes setupPlayer add the player back.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        val vpParent = playerView?.parent
        if (vpParent != null) {
            disposable?.dispose()
            playerView!!.stop()
            (vpParent as ViewGroup).removeAllViews()
            viewDataBinding.coverImage.visibility = View.VISIBLE
            updatePlayButtons(true, true)
            viewDataBinding.playInfo?.progressBar?.visibility = View.GONE
            viewDataBinding.playInfo?.progressBar?.progress = 0
            viewDataBinding.playInfo?.beginTimeText?.text =
                DurationFormatUtils.formatMillis(0L) + "/"
        }
    }

    /**
     * Stops the player, cancels the animation and unregisters from the bus that subscribeRxBus
     * joined.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerView?.stop()
        viewDataBinding.playInfo?.playViewLottie?.cancelAnimation()
        Bus.unregister(this)
    }

    /**
     * Continues at once when the permission is held. Otherwise it records the intended action in
     * pendingShowShare and requests the permission, resuming in onPermissionsGranted.
     */
    private fun checkStoragePermission(withShare: Boolean) {
        val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            saveAndShareLongPic(withShare)
        } else {
            pendingShowShare = withShare
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        // Only PERMISSION_REQUEST_CODE continues, and it passes the requested action to
        // saveAndShareLongPic.
        if (requestCode == PERMISSION_REQUEST_CODE) saveAndShareLongPic(pendingShowShare)
    }

    /**
     * A denial does nothing, so the pending action is dropped.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {}

    /**
     * Final step of the copy-link share: puts the returned share URL, or an empty string when
     * there is none, on the clipboard as plain text and shows a toast.
     */
    inner class ClipboardCopier(private val listener: Any?, private val type: Int) : Consumer<BaseResult<ShareUrlResule>> {
        override fun accept(it: BaseResult<ShareUrlResule>) {
            val clipboard = getSystemService("clipboard") as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("copy text", it.data?.shareUrl ?: ""))
            ToastHelper.getInstance(this@ProductDetailActivity).showText("复制链接");
        }
    }
    /**
     * Handles taps inside comment rows by view id. The avatar or name opens that user's page, the
     * count starts a reply and the praise toggles the comment like (both after checkLogin), and
     * the text opens a popup.
     */
    inner class CommentItemClickListener : BindRecyclerViewAdapter.OnItemClickListener<CommentDetail> {
        override fun onItemClick(view: View, viewType: Int, data: CommentDetail?) {
            when (view.getId()) {
                R.id.item_comment_iv_user_ic, R.id.item_comment_tv_username -> {
                    if (FastClickUtils.isFastClick()) return
                    data?.userId?.run { this@ProductDetailActivity.startActivity<HomePageActivity>(*arrayOf(("KEY_HOME_PAGE_USERID" to this))) }
                }
                R.id.item_comment_tv_comment_num -> {
                    // A reply needs the comment's id; the nickname falls back to an empty string.
                    checkLogin(this@ProductDetailActivity) { showCommentInput(isReply = true, commentId = data!!.id!!, nickName = data.nickName ?: "") }

                }
                R.id.item_comment_tv_praise_num -> checkLogin(this@ProductDetailActivity) {
                    this@ProductDetailActivity.viewDataBinding.viewModel?.toggleLike(data!!)
                }
                R.id.item_comment_tv_comment -> {
                    // Comments by the current user get a popup whose third action is delete, and
                    // other comments get report. Both pass the comment id and contents, which must
                    // be non-null.
                    if (com.VelriTra.douxi.base.util.getUserId() == data?.userId)
                        this@ProductDetailActivity.showCommentPopup(
                            itemView = view,
                            layoutRes = R.layout.dx_pop_comment_self,
                            replyId = R.id.item_reply,
                            copyId = R.id.item_copy,
                            tipOffId = R.id.item_delete,
                            isOwn = true,
                            commentId = data?.id!!,
                            comment = data?.contents!!,
                            nickName = data?.nickName ?: ""
                        )
                    else
                        this@ProductDetailActivity.showCommentPopup(
                            itemView = view,
                            layoutRes = R.layout.dx_pop_comment_other,
                            replyId = R.id.item_reply,
                            copyId = R.id.item_copy,
                            tipOffId = R.id.item_tip_off,
                            isOwn = false,
                            commentId = data?.id!!,
                            comment = data?.contents!!,
                            nickName = data?.nickName ?: ""
                        )

                }
            }
        }
    }

    /**
     * Updates the progress bar and start label from a progress value in milliseconds, applying the
     * changes in a coroutine launched on the UI dispatcher.
     */
    inner class PlayProgressListener : OnPlayProgressListener {
        override fun onPlayProgress(currentPlayTime: Long) {
            launch(UI) {
                viewDataBinding.playInfo?.progressBar?.progress = (currentPlayTime).toInt()
                viewDataBinding.playInfo?.beginTimeText?.setText("${DurationFormatUtils.formatMillis(currentPlayTime)}/")
            }
        }
    }

    /**
     * On finish it notifies ActivityUtils, stops the player, restores the cover with replay
     * controls and hides the progress bar, all on the UI dispatcher. Other states are ignored.
     */
    inner class PlayStateListener : OnPlayStateListener {
        override fun onPlayStateChange(state: Int) {
            when(state){
                OnPlayStateListener.STATE_FINISH->{
                    launch(UI) {
                        ActivityUtils.onPlaybackEnd(this@ProductDetailActivity)
                        playerView?.stop()
                        viewDataBinding.coverImage.visibility = View.VISIBLE
                        updatePlayButtons(forceShowCover = true, showReplayIcon = true)
                        viewDataBinding.playInfo?.let {
                            it.progressBar?.visibility = View.GONE
                        }
                    }
                }
            }
        }

    }

    /**
     * Reports every double tap as handled; the long picture's touch listener returns that result.
     */
    class DoubleTapDetector : GestureDetector.SimpleOnGestureListener() {
         override fun onDoubleTap(e: MotionEvent?): Boolean {
            return true
        }

    }

    /**
     * Delete menu item: checks login, then runs onMessageConfirmed.
     */
    inner class ShareResultRefresh(private val listener: Any?, private val refHolder: BottomDialogBuilder) : OnItemClickListener {
        override fun onItemClick(item: ShareMenuItem) {
            checkLogin(this@ProductDetailActivity){onMessageConfirmed()}
        }
    }

    /**
     * Report menu item: checks login, then opens the report screen through onTipOffClicked.
     */
    inner class ShareResultReset(private val listener: Any?, private val refHolder: BottomDialogBuilder) : OnItemClickListener {
        override fun onItemClick(item: ShareMenuItem) {
            checkLogin(this@ProductDetailActivity){ onTipOffClicked() }
        }
    }

    /**
     * Maps the detail to a share URL request for the given platform type, sending 0 and the
     * current user id.
     */
    inner class CopyTextMapper(private val listener: Any?, private val type: Int) : Function<ProductDetail, Flowable<BaseResult<ShareUrlResule>>> {
        override fun apply(it: ProductDetail): Flowable<BaseResult<ShareUrlResule>> = ShareSettings.getInstance(this@ProductDetailActivity).requestShareUrl(it.id, 0, com.VelriTra.douxi.base.util.getUserId(), type)
    }

    /**
     * Makes the same request as CopyTextMapper; it is the first step of the non-copy share chain.
     */
    inner class ShareUrlRequester(private val listener: Any?, private val type: Int) : Function<ProductDetail, Flowable<BaseResult<ShareUrlResule>>> {
        override fun apply(it: ProductDetail): Flowable<BaseResult<ShareUrlResule>> = ShareSettings.getInstance(this@ProductDetailActivity).requestShareUrl(it.id, 0, com.VelriTra.douxi.base.util.getUserId(), type)
    }

    /**
     * Builds the share content. The owner flag compares the director with the current user, and
     * the image is staticCover or else the share logo path. A flag says whether a cover exists,
     * and the URL is the returned one or an empty string. It then passes the content to
     * SharePlatformManager. It runs inside map, before observeOn, so on the io scheduler.
     */
    inner class SharePoster(private val detail: ProductDetail, private val listener: Any?, private val type: Int) : Function<BaseResult<ShareUrlResule>, Unit> {
        override fun apply(it: BaseResult<ShareUrlResule>) {
            val shareModel = ShareSettings.getInstance(this@ProductDetailActivity)
                .buildShareContent(type, 0,
                        detail.directorId == com.VelriTra.douxi.base.util.getUserId(),
                        detail.staticCover
                                ?: Paths.SHARE_LOGO_PATH.toString(),
                        detail.title, detail.staticCover != null, it?.data?.shareUrl ?: "", detail.directorName
                )
            Logger.debug("BaseActivity", "click share platformName is :" + shareModel.label);
            SharePlatformManager.getInstance(this@ProductDetailActivity).shareToPlatform(shareModel)
        }

    }

    /**
     * Error path for both share chains: shows the share-error toast and logs the message.
     */
    inner class ShareErrorHandler(private val listener: Any?, private val type: Int) : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            ToastHelper.getInstance(this@ProductDetailActivity)
                .showResId(R.string.dx_share_error)
            Logger.debug("BaseActivity", it.message.toString());
        }
    }
    /**
     * Shared do-nothing click listener; the private constructor limits it to the single INSTANCE.
     */
    class NoOpClickListener private constructor() : View.OnClickListener {
        companion object {
            val INSTANCE = NoOpClickListener()
        }

        override fun onClick(view: View) {}
    }

    /**
     * Ignores the Unit that SharePoster returns, leaving only errors for the subscriber to handle.
     */
    object UnitConsumer : Consumer<Unit> {
        override fun accept(it: Unit) {}
    }


    /**
     * 分享监听
     * @param activity ProductDetailActivity
     */
    inner class ShareListener(private val activity: ProductDetailActivity) : OnItemClickListener {
        /**
         * Maps the menu title to a platform constant. Value 8 takes the copy-link chain, which
         * requests the URL and then fills the clipboard on the main thread; any other value
         * requests the URL and shares it. Both chains start on io and are skipped when the detail
         * is missing. The try catches only exceptions thrown while building the chains, and errors
         * inside a chain go to ShareErrorHandler.
         */
        override fun onItemClick(menuItem: ShareMenuItem) {
            Logger.debug("BaseActivity", "click share title is :" + menuItem.title)
            try {
                val share_platform = ShareSettings.getInstance(activity).getShareConstant(menuItem.title)
                Logger.debug("BaseActivity", "click share platform is :$share_platform")
                val productDetail = activity.viewDataBinding.productDetail
                if (productDetail != null) {
                    if (share_platform == 8) {
                        io.reactivex.Flowable.just(productDetail).subscribeOn(Schedulers.io())
                                .flatMap(CopyTextMapper(activity, share_platform))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ClipboardCopier(activity, share_platform), ShareErrorHandler(activity, share_platform))
                    } else {
                        io.reactivex.Flowable.just(productDetail)
                                .subscribeOn(Schedulers.io())
                                .flatMap(ShareUrlRequester(activity, share_platform))
                                .map(SharePoster(productDetail, activity, share_platform))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(UnitConsumer, ShareErrorHandler(activity, share_platform))
                    }
                }
            } catch (e: Exception) {
                Logger.debug("BaseActivity", "click share e is :" + e.message)
            }
        }

    }
}
