/*
 * Adapter for the home feed list. Each row shows an item's blurred cover, duration, comment
 * ticker, role and voice lines and follow button, and all rows share one Cocos2dxPlayerView that
 * plays the item at playPosition. Playback starts in bindPlayView. It uses a cached status from
 * ResourceManagerImpl, or else a server version check passed to handlePlayStatus. It then goes
 * through preparePlayScript (fetch and parse the script) and startPlayer (attach the player,
 * prepare segment text, play, then reveal the controls after 500 ms). Shared state is the player
 * instance, its preparation Disposable, playPosition, the paused flag and bjMaps, which maps item
 * id to binding. Because there is only one player view, bindPlayView calls releasePlayerView to
 * detach it from the previous row before it is attached to a new one.
 */
package com.VelriTra.douxi.ui.home.adapter

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.VelriTra.base.utils.ActivityUtils
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.ImageUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.AppSession
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.home.api.CommentDetail
import com.VelriTra.douxi.core.home.api.ExecuteUploadLike
import com.VelriTra.douxi.core.home.api.HomeListItem
import com.VelriTra.douxi.core.home.api.ResourceVoicesMap
import com.VelriTra.douxi.core.play.ProductPlayPrepareImpl
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.resource.ResourceManagerImpl
import com.VelriTra.douxi.core.resource.marker.PreLoadTaskQueue
import com.VelriTra.douxi.databinding.ItemHomeListBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.customview.CommentsFlipperView
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.PrefsHelper
import com.VelriTra.douxi.utils.ToastHelper
import com.VelriTra.douxi.utils.image.ImageUrlUtils
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.eightbitlab.rxbus.Bus
import com.sflin.csstextview.CSSTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.android.synthetic.main.dx_item_paly_status_cover.view.*
import kotlinx.android.synthetic.main.item_home_list.view.*
import org.cocos2dx.lib.Cocos2dxPlayerView
import org.cocos2dx.lib.OnPlayProgressListener
import org.cocos2dx.lib.OnPlayStateListener
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * The context is cast to Activity at construction, so passing any other Context type throws
 * ClassCastException when the adapter is created.
 */
class HomeListAdapter(
    context: Context,
    clickListener: BindRecyclerViewAdapter.OnItemClickListener<HomeListItem>,
    longClickListener: BindRecyclerViewAdapter.OnItemLongClickListener<HomeListItem>
) : BindRecyclerViewAdapter<HomeListItem>(
    context,
    R.layout.item_home_list,
    16,
    clickListener,
    longClickListener
) {
    /**
     * Used only to dismiss the loading dialog through ActivityUtils once playback has started or
     * finished.
     */
    private var mActivity: Activity = context as Activity
    /**
     * Holds the subscription of the current segment-text preparation. releasePlayView and
     * releasePlayerView dispose it so that a late result cannot start the player for a row that is
     * no longer active.
     */
    private var playDisposable: Disposable? = null
    /**
     * Keyed by item id and holding the last binding bound for that id. An entry is overwritten
     * when that id is bound again, and this class never removes entries. getBindingById and the
     * cover click handler in bindPlayView read it.
     */
    private var bjMaps: ConcurrentHashMap<String, ItemHomeListBinding> = ConcurrentHashMap()
    /**
     * One player for the whole list. startPlayer creates it lazily. releasePlayView stops it and
     * drops it, so the next startPlayer builds a new one. releasePlayerView stops and detaches it
     * but keeps the instance for reuse.
     */
    private var playerView: Cocos2dxPlayerView? = null

    /**
     * Set from outside through setAutoPlayPosition. onBindViewHolder only checks whether it is
     * greater than zero, and only when position 0 is bound.
     */
    private var autoPlayPosition = 0
    var playPosition: Int = 0       //记录当前播放item的position
    /**
     * Toggled by setPaused and clearPaused. It is read only by the 500 ms delayed reveal after
     * play(), which skips showing the controls while it is true.
     */
    private var paused: Boolean = false

    /**
     * Resets the row to its preview state on every bind, because the holder may carry playback
     * visuals from an earlier item. It then fills in cover, duration, comments and roles, and
     * wires up the quick-operate and follow controls.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bjTemp = (holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemHomeListBinding
        val data = getItem(position)

        // Auto-start happens only for row 0 and only when autoPlayPosition > 0. For example, after
        // setAutoPlayPosition(1), binding position 0 calls bindPlayView(bjTemp, 0), while binding
        // position 3 never starts the player here.
        if (position == 0) {
            if (autoPlayPosition > 0) {
                Logger.debug(TAG, "onBindViewHolder position:$position")
                bindPlayView(bjTemp, position)
            }
        }

        // Items without an id are never registered, so getBindingById cannot find them and the
        // cover click path that looks them up fails.
        data?.id?.let { bjMaps.put(it, bjTemp) }

        // The cover loads asynchronously through Glide, and the default cover is used when the URL
        // is empty or the load fails.
        loadCover(bjTemp, data?.staticCover)

        // Hides the progress bar left over from a previous playback in this recycled holder.
        bjTemp.playControlInfo?.progressBar?.visibility = View.INVISIBLE

        // A missing length falls back to 0, so the title then shows formatMillis(0).
        val length = data?.length ?: 0
        bjTemp.playControlInfo?.titleView?.visibility = View.VISIBLE
        bjTemp.playControlInfo?.titleView?.text = "${DurationFormatUtils.formatMillis(length.toLong())}"
        // Hides the action layout so that only the duration title is visible until playback
        // reveals the controls.
        bjTemp.playControlInfo?.actionLayout?.visibility = View.INVISIBLE

        bindComments(data?.comments, bjTemp.commentsFlipper)
        bindRoleInfo(data?.playerResourceMap, bjTemp.roleAudioInfoLayout)

        // The base class binding runs only after the row has been reset and filled in above.
        super.onBindViewHolder(holder, position)

        // Tapping the quick-operate panel hides it, and tapping rephotographImage shows it again.
        bjTemp.root.item_home_cl_operate_quickly.setOnClickListener { bjTemp.root.item_home_cl_operate_quickly.visibility = View.GONE }

        bjTemp.rephotographImage.setOnClickListener { bjTemp.root.item_home_cl_operate_quickly.visibility = View.VISIBLE }

        // Forwards to the long-click listener with the position and item captured at bind time.
        // Returning true consumes the event, so no click follows it.
        bjTemp.rephotographImage.setOnLongClickListener { v ->
            onItemLongClickListener?.onItemLongClick(v, position, data)
            true
        }

        // The director id is compared with the session user id to hide the follow button on the
        // user's own work.
        val dirId = data?.directorId

        //未登录，或非本人作品且未关注时显示关注按钮
        bjTemp.followButton.visibility =
                if (!AppSession.hasUserId() || dirId != AppSession.getUserId() && data != null && data.followStatus == 0) View.VISIBLE
                else View.INVISIBLE
    }

    /**
     * Only a full bind is handled. A notifyItemChanged call that carries a payload leaves the row
     * untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    fun getPlayingPosition(): Int {
        return playPosition
    }

    fun setAutoPlayPosition(autoPlayPosition: Int) {
        this.autoPlayPosition = autoPlayPosition
    }

    /**
     * Returns null for a null or empty id, and also for an id whose row has never been bound.
     */
    fun getBindingById(id: String?): ItemHomeListBinding? {
        if (id.isNullOrEmpty()) {
            return null
        }

        return bjMaps[id]
    }

    //点击播放小人时启动播放器，或恢复
    fun bindPlayView(viewBind: ItemHomeListBinding, position: Int) {
        // Called when a row should start playing, either on auto-play or from the cover click
        // handler. It decides whether to use a cached status or ask the server, and then hands off
        // to preparePlayScript or handlePlayStatus.
        Logger.debug(TAG, "setPlayListener enter")

        // The shared player may still be attached to another row. Detaching it first matters
        // because Android's addView in startPlayer throws if the view already has a parent.
        releasePlayerView()

        // playPosition is recorded before any async work starts, so a delayed reveal from a
        // previously started row sees a different position and does nothing.
        playPosition = position
        //加载图设置无防重点击
        viewBind.loadingLayout.setOnClickListener { Logger.debug(TAG, "onBindViewHolder click load cover") }

        // The item is read at call time. The forced id access further down throws if this position
        // holds no item or an item without an id.
        val data = getItem(position)
        //点击小人播放
        viewBind.coverPlayImage.setOnClickListener {
            // Taps that FastClickUtils reports as too quick are ignored, so a double tap cannot
            // start two preparations.
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            when (playerView?.getPlayerState()) {
                null -> {
                    bindPlayView(bjMaps[data!!.id]!!, position)
                    return@setOnClickListener
                }
                3 -> {
                    playerView?.resume()
                    setPlayStatusCover(viewBind, data?.editStatus ?: 0, false, false)
                    setPlayControlsVisible(viewBind, true)
                    return@setOnClickListener
                }
                7 -> {
                    startPlayback(viewBind, data, position)
                    return@setOnClickListener
                }
                0 -> {
                    bindPlayView(bjMaps[data!!.id]!!, position)
                    return@setOnClickListener
                }
            }
        }

        //显示加载图
        viewBind.loadingLayout.visibility = View.VISIBLE
        // The resource manager keeps a per-id status that startPlayer records with setVersion. It
        // is cached only for statuses 1 and 2.
        val rmi = ResourceManagerImpl.getInstance(BaseApp.getAppContext())
        val id = data!!.id!!
        val index = rmi.getIndex(id)

        //资源脚本id是否在检查状态集合中，有缓存的状态
        if (index != null) {
            // A cached 1 or 2 skips the network check and prepares directly with that status. Any
            // other cached value leads to no further action, and the loading layout stays visible.
            if (index == 1 || index == 2) {
                preparePlayScript(viewBind, data.playContents, data, position, index)
            }
        } else {
            // With no cached status, an online device asks the server with the app version name
            // and item id. The request runs on the io scheduler and the result is observed on the
            // main thread.
            if (NetworkTools.isNetworkAvailable(context)) {
                val version = AppSession.getVersionName()
                ApiClient.getApiService().checkPlayerVersion(version, id).wrapRequest()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { playerVersionCheckResultBaseResult ->
                            val playerVersionCheckResult = playerVersionCheckResultBaseResult?.data

                            // The returned licenseStatus decides the next step in
                            // handlePlayStatus. A null payload falls back to preparing with -1,
                            // which startPlayer does not cache.
                            if (playerVersionCheckResult != null) {
                                val licenseStatus = playerVersionCheckResult.licenseStatus
                                Logger.debug(TAG, "check player licenseStatus:$licenseStatus code:${playerVersionCheckResultBaseResult.code}")

                                handlePlayStatus(viewBind, data.playContents, data, position, licenseStatus)
                            } else {
                                Logger.debug(TAG, "check player data:null")
                                preparePlayScript(viewBind, data.playContents, data, position, -1)
                            }
                        }
            } else {
                Logger.debug(TAG, "newwork is false")
                // When offline, preparation goes ahead with -1, so nothing gets cached for this
                // id.
                preparePlayScript(viewBind, data.playContents, data, position, -1)
            }
        }

        //ap播放动画
        viewBind.playControlInfo?.loadingAnimation?.setAnimation("AILPlayAnimation.json")
        // A repeat count of 0 plays the Lottie animation once. The listener below hides the
        // animation when it ends, and setPlayControlsVisible(true) starts it.
        viewBind.playControlInfo?.loadingAnimation?.setRepeatCount(0)
        viewBind.playControlInfo?.loadingAnimation?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                viewBind.playControlInfo.loadingAnimation?.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * Maps the server status to an action. Statuses 1 and 2 continue to preparation, and status 2
     * first deletes the local copy at getLocalPlayPath. Statuses 3 and 4 hide the loading layout
     * and show their toast. Status 5 does the same and also deletes the local copy. Any other
     * value does nothing, and loading stays visible.
     */
    private fun handlePlayStatus(bjTemp: ItemHomeListBinding, playProduct: Product?, data: HomeListItem?, position: Int, licenseStatus: Int) {
        when (licenseStatus) {
            1, 2 -> {
                if (licenseStatus == 2) {
                    // The forced access to playScriptFile throws if the item has no script file
                    // name.
                    val localPath = ProductHelper.getLocalPlayPath(data?.playScriptFile!!)
                    if (FileUtils2.exists(localPath)) {
                        FileUtils2.deleteFile(localPath)
                    }
                }
                preparePlayScript(bjTemp, playProduct, data, position, licenseStatus)
            }
            3 -> {
                bjTemp.loadingLayout.visibility = View.GONE
                ToastHelper.getInstance(context).showResId(R.string.dx_all_player_check_status_3)
            }
            4 -> {
                bjTemp.loadingLayout.visibility = View.GONE
                ToastHelper.getInstance(context).showResId(R.string.dx_all_player_check_status_4_5)
            }
            5 -> {
                bjTemp.loadingLayout.visibility = View.GONE
                val localPath = ProductHelper.getLocalPlayPath(data?.playScriptFile!!)
                if (FileUtils2.exists(localPath)) {
                    FileUtils2.deleteFile(localPath)
                }
                ToastHelper.getInstance(context).showResId(R.string.dx_all_player_check_status_4_5)
            }
            else -> {
            }
        }
    }

    /**
     * With a blank playScriptFile, it starts the player with the item's existing playContents.
     * Otherwise it fetches the script text and parses it into a Product. It stores the parsed
     * Product in data.playContents, where startPlayback reuses it later, and then starts the
     * player. A failed fetch, an empty text or a failed parse each hide the loading layout and
     * show the play-error toast.
     */
    private fun preparePlayScript(bjTemp: ItemHomeListBinding, playProduct: Product?, data: HomeListItem?, position: Int, licenseStatus: Int) {
        Logger.debug(TAG, "setPlayListener data.playScriptFile:" + data?.playScriptFile)
        val playScriptFile = data?.playScriptFile
        if (playScriptFile.isNullOrBlank()) {
            startPlayer(bjTemp, data?.playContents, data, position, licenseStatus)
        } else {
            ProductHelper.getPlayOrScriptFile(playScriptFile!!) //脚本
                    .subscribe({ string ->
                        Logger.debug(TAG, "setPlayListener it:$string")
                        // Each fetched script is written to a new file under RESOURCE_DIR, named
                        // "homelist_" plus the current millis plus ".json". The write happens
                        // before the blank check, so an empty response is written too.
                        FileUtils2.writeFile(string, Paths.RESOURCE_DIR + "homelist_" + System.currentTimeMillis() + ".json", false)
                        if (string.isNullOrBlank()) {
                            bjTemp.loadingLayout.visibility = View.GONE
                            ToastHelper.getInstance(context).showResId(R.string.dx_product_play_error_hint)
                        } else {
                            ProductHelper.loadProductFromJson(string)
                                    .subscribe({
                                        data?.playContents = it
                                        startPlayer(bjTemp, it, data, position, licenseStatus)
                                    }, { bjTemp.loadingLayout.visibility = View.GONE
                                        ToastHelper.getInstance(context).showResId(R.string.dx_product_play_error_hint) })
                        }
                    }, {
                        bjTemp.loadingLayout.visibility = View.GONE
                        ToastHelper.getInstance(context).showResId(R.string.dx_product_play_error_hint)
                    })
        }
    }

    /**
     * Requires a Product whose playContent has no null sprites. It then records the status,
     * attaches the shared player to this row, wires its listeners, prepares segment text and
     * plays. The controls are revealed 500 ms later, and only if this row is still the active,
     * unpaused one.
     */
    private fun startPlayer(bjTemp: ItemHomeListBinding, playProduct: Product?, data: HomeListItem?, position: Int, licenseStatus: Int) {
        //资源不可用时提示
        if (ProductHelper.hasNullSprite(playProduct?.playContent)) {
            bjTemp.loadingLayout.visibility = View.GONE
            ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
            return
        }

        // Only statuses 1 and 2 are stored. That lets the next bindPlayView for the same id skip
        // the server check; -1 and the other statuses are never cached.
        if (data?.id != null && licenseStatus != -1 && (licenseStatus == 1 || licenseStatus == 2)) {
            val rmi = ResourceManagerImpl.getInstance(BaseApp.getAppContext())
            rmi.setVersion(data?.id!!, licenseStatus)   //替换
        }

        if (playProduct?.playContent == null) {
            bjTemp.loadingLayout.visibility = View.GONE
            ToastHelper.getInstance(context).showResId(R.string.dx_product_loading)
        } else {
            // Sets the logo path on the content before the segment text is prepared from it.
            playProduct?.playContent?.logo = Paths.LOGO_PATH

            //播放器
            if (playerView == null) {
                playerView = Cocos2dxPlayerView(context)
                val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                playerView?.setLayoutParams(lp)
                playerView?.init()
            }
            bjTemp.playViewLayout.addView(playerView)
            bjTemp.playViewLayout.visibility = View.VISIBLE

            // Tapping the player in state 2 pauses it and shows the status cover with its go-on or
            // edit choices. State 3 resumes it, and state 7 replays through startPlayback. Other
            // states are ignored.
            playerView?.setOnClickListener {
                when (playerView?.getPlayerState()) {
                    2 -> {
                        playerView?.pause()
                        setPlayStatusCover(bjTemp, data?.editStatus ?: 0, true, false)
                        setPlayControlsVisible(bjTemp, false)
                    }
                    3 -> {
                        playerView?.resume()
                        setPlayStatusCover(bjTemp, data?.editStatus ?: 0, false, false)
                        setPlayControlsVisible(bjTemp, true)
                    }
                    7 -> {
                        startPlayback(bjTemp, data, position)
                    }
                }
            }

            //播放结束处理方法
            playerView?.setPlayStateListener(object : OnPlayStateListener { override fun onPlayStateChange(state: Int) {
                if (state == OnPlayStateListener.STATE_FINISH) {
                    launch(UI) {
                        ActivityUtils.dismissLoading(mActivity)

                        setBackgroundAlpha(bjTemp, true)
                        setPlayStatusCover(bjTemp, data?.editStatus ?: 0, true, true)
                        setPlayControlsVisible(bjTemp, false)
                        val homeTips = PrefsHelper.getInt("home_tips")
                        Bus.send(homeTips)
                    }
                }
            } })
            //播放进度条处理方法
            playerView?.setPlayProgressListener(object : OnPlayProgressListener { override fun onPlayProgress(currentPlayTime: Long) {
                launch(UI) {
                    bjTemp.playControlInfo?.progressBar?.progress = currentPlayTime.toInt()
                    bjTemp.playControlInfo?.totalTimeView?.text = DurationFormatUtils.formatMillis(currentPlayTime)
                }
            } })

            // Cancels any queued preload for this id so that it does not compete with playback. A
            // null id cancels the id "".
            PreLoadTaskQueue.getInstance().cancelById(data?.id ?: "")

            val playProductPrepare = ProductPlayPrepareImpl(ResourceManagerImpl.getInstance(BaseApp.getAppContext()))
            // An empty segment text means the content cannot be played. The player is stopped, the
            // cover image stays visible and the resource-unavailable toast is shown.
            playDisposable = playProductPrepare.getSegmentText(playProduct?.playContent, 1)
                    .subscribe({
                        if (it.isNullOrEmpty()) {
                            playerView?.stop()
                            bjTemp.coverPlayImage.visibility = View.VISIBLE    //播放图
                            bjTemp.loadingLayout.visibility = View.GONE
                            ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)

                        } else {
                            playerView?.setParams("", it, null)
                            playerView?.play()

                            // Handler() binds to the looper of the thread that runs this callback.
                            // After 500 ms it dismisses the loading dialog. It reveals the
                            // controls only if playPosition still equals this row's position and
                            // paused is false.
                            Handler().postDelayed({
                                ActivityUtils.dismissLoading(mActivity)
                                if (position == playPosition && !paused) {
                                    setBackgroundAlpha(bjTemp, false)
                                    setPlayControlsVisible(bjTemp, true)

                                    // The total time comes from the sprite end time. It sets both
                                    // the status text and the progress bar's max, so the progress
                                    // callback values fit that range.
                                    val playTotalTime = ProductHelper.getSpriteEndTime(playProduct?.playContent!!)
                                    bjTemp.playControlInfo?.statusView?.text = "${DurationFormatUtils.formatMillis(playTotalTime.toLong())}"
                                    bjTemp.playControlInfo?.statusView?.visibility = View.VISIBLE
                                    bjTemp.playControlInfo?.progressBar?.max = playTotalTime
                                    bjTemp.coverPlayImage.visibility = View.GONE
                                    bjTemp.loadingLayout.visibility = View.GONE
                                }
                            }, 500)
                        }
                    }, {
                        playerView?.stop()
                        bjTemp.coverPlayImage.visibility = View.VISIBLE
                        bjTemp.loadingLayout.visibility = View.GONE
                        ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
                    })
        }
    }

    /**
     * Does something only when a player exists and reports state 3. It then resumes and hides the
     * status cover, the same way the cover click handles state 3.
     */
    fun resumeIfPlaying(viewBind: ItemHomeListBinding, data: HomeListItem?) {
        playerView?.let {
            if (playerView?.getPlayerState() == 3) {
                playerView?.resume()
                setPlayStatusCover(viewBind, data?.editStatus ?: 0, false, false)
                setPlayControlsVisible(viewBind, true)
            }
        }
    }

    /**
     * Replays on the existing shared player without creating or attaching one, so a player must
     * already have been set up by startPlayer. It shows loading, hides the status cover and shows
     * the cover image, then prepares segment text and plays as startPlayer does.
     */
    fun startPlayback(viewBind: ItemHomeListBinding, data: HomeListItem?, position: Int) {

        viewBind.loadingLayout.visibility = View.VISIBLE
        //脚本
        Logger.debug(TAG, "setPlayListener data.playScriptFile:" + data?.playScriptFile)
        setPlayStatusCover(viewBind, data?.editStatus ?: 0, false, false)
        viewBind.coverPlayImage.visibility = View.VISIBLE //播放图
        val playScriptFile = data?.playScriptFile
        if (!playScriptFile.isNullOrBlank()) {
            // When a script file is named, it is fetched again and parsed with Jackson into
            // data.playContents. The check below reads data.playContents as it stands when
            // subscribe returns.
            ProductHelper.getPlayOrScriptFile(playScriptFile!!)    //脚本
                    .subscribe({ string ->
                        Logger.debug(TAG, "setPlayListener it:" + string)
                        if (string.isNullOrBlank()) {
                            viewBind.loadingLayout.visibility = View.GONE
                            ToastHelper.getInstance(context).showResId(R.string.dx_product_play_error_hint)
                        } else {
                            data?.playContents = JacksonUtils.shareJacksonUtils().parseJson2Obj(string, Product::class.java)
                        }
                    }, {
                        viewBind.loadingLayout.visibility = View.GONE
                        ToastHelper.getInstance(context).showResId(R.string.dx_product_play_error_hint)
                    })
        }

        val playContent = data?.playContents?.playContent
        // Without playContent, the product-loading toast is shown and nothing is played.
        if (playContent == null) {
            viewBind.loadingLayout.visibility = View.GONE
            ToastHelper.getInstance(context).showResId(R.string.dx_product_loading)
        } else {
            data!!.playContents?.playContent?.logo = Paths.LOGO_PATH

            PreLoadTaskQueue.getInstance().cancelById(data.id ?: "")

            val playProductPrepare = ProductPlayPrepareImpl(ResourceManagerImpl.getInstance(BaseApp.getAppContext()))
            playDisposable = playProductPrepare.getSegmentText(data.playContents?.playContent, 1)
                    .subscribe({
                        // On empty segment text, the player is stopped and the cover image is
                        // hidden. The status cover then appears with overflow set to true,
                        // offering replay for editStatus 0.
                        if (it.isNullOrEmpty()) {
                            playerView!!.stop()
                            viewBind.coverPlayImage.visibility = View.GONE
                            viewBind.loadingLayout.visibility = View.GONE
                            setPlayStatusCover(viewBind, data.editStatus, true, true)
                            ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
                        } else {
                            playerView?.setParams("", it, null)
                            playerView?.play()

                            //延时500毫秒后关闭加载图并隐藏封面
                            Handler().postDelayed({
                                // The same 500 ms reveal as in startPlayer, gated on position and
                                // paused, except that here the loading dialog is not dismissed.
                                if (position == playPosition && !paused) {
                                    setBackgroundAlpha(viewBind, false)
                                    setPlayControlsVisible(viewBind, true)

                                    val playTotalTime = ProductHelper.getSpriteEndTime(data.playContents?.playContent!!)
                                    viewBind.playControlInfo?.statusView?.text = "${DurationFormatUtils.formatMillis(playTotalTime.toLong())}"
                                    viewBind.playControlInfo?.statusView?.visibility = View.VISIBLE
                                    viewBind.playControlInfo?.progressBar?.max = playTotalTime
                                    viewBind.loadingLayout.visibility = View.GONE
                                    viewBind.coverPlayImage.visibility = View.GONE
                                }
                            }, 500)
                        }

                    }, {
                        playerView?.stop()
                        viewBind.loadingLayout.visibility = View.GONE
                        setPlayStatusCover(viewBind, data.editStatus, true, true)
                        ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
                    })
        }
    }

    //取消播放，恢复预览缩略图
    fun releasePlayView(viewBind: ItemHomeListBinding) {
        // Fully tears playback down for one row. It removes the player from this row's layout,
        // stops it and drops the instance, so the next startPlayer creates a fresh one. It then
        // disposes the preparation and resets the row to its preview state.
        Logger.debug(TAG, "0826_2>>>>releasePlayView enter")
        viewBind.playViewLayout.removeAllViews()

        if (playerView != null) {
            playerView?.stop()
            playerView = null
        }
        playDisposable?.dispose()
        viewBind.loadingLayout.visibility = View.GONE
        viewBind.coverPlayImage.visibility = View.VISIBLE
        setPlayControlsVisible(viewBind, false)
        setCoverVisible(viewBind, false)
        setBackgroundAlpha(viewBind, true)
    }

    fun clearPaused() {
        paused = false
    }

    /**
     * Only sets the flag that the delayed reveals consult. It does not pause the player itself.
     */
    fun setPaused() {
        paused = true
    }

    //暂停播放小人，恢复预览小人
    fun releasePlayerView() {
        // Stops the player and cancels preparation, but keeps the instance for reuse. This version
        // works on whatever row currently holds the player by walking the view tree, so the caller
        // does not need that row's binding. A player that was never attached returns right after
        // being stopped.
        playDisposable?.dispose()
        playerView?.stop()
        if (playerView == null || playerView?.parent == null) {
            return
        }

        // The player's parent is the layout it was added to. That layout's own parent holds the
        // row's cover, loading, control and overlay views that are reset below.
        val itemView = playerView?.parent as ViewGroup
        itemView.removeView(playerView)

        val bg = itemView.parent as ViewGroup
        val childCount = bg.childCount
        // Visits each child of that container. The cover is shown, loading is hidden, and the
        // control include goes back to the duration view. Every child with any other id is set to
        // GONE.
        for (i in 0..childCount - 1) {

            val childAt = bg.getChildAt(i)
            when (childAt.id) {
                R.id.item_home_list_cover ->
                    //                恢复预览图
                    childAt.visibility = View.VISIBLE

                R.id.item_home_play_load ->
                    //                隐藏加载
                    childAt.visibility = View.GONE

                R.id.item_play_control_info_include -> {
                    //                隐藏底部ap动画
                    setPlayViewVisible(childAt, false)
                    //                显示小图片布局
                    setTimeViewsVisible(childAt, true)
                }

                R.id.item_home_list_view_cover ->
                    //                遮蔽
                    childAt.visibility = View.GONE
                else ->
                    //                遮蔽
                    childAt.visibility = View.GONE
            }
        }
    }

    //利用布局加载状态；true为加载展示时间，false为ap
    private fun setBackgroundAlpha(bjTemp: ItemHomeListBinding, bg: Boolean) {
        // true restores the preview look, with the duration title shown and the action layout and
        // progress bar hidden. false shows the playback look, with the title gone and the action
        // layout and progress bar visible.
        if (bg) {
            bjTemp.playControlInfo?.titleView?.visibility = View.VISIBLE
            bjTemp.playControlInfo?.actionLayout?.visibility = View.GONE
            bjTemp.playControlInfo?.progressBar?.visibility = View.INVISIBLE
        } else {
            bjTemp.playControlInfo?.titleView?.visibility = View.GONE
            bjTemp.playControlInfo?.actionLayout?.visibility = View.VISIBLE
            bjTemp.playControlInfo?.progressBar?.visibility = View.VISIBLE
        }
    }

    //显示小图片布局
    private fun setTimeViewsVisible(view: View, visible: Boolean) {
        // Looks the views up by id because releasePlayerView only holds a raw child View, not a
        // binding. The casts throw if those ids are missing or have other types.
        if (visible) {
            (view.findViewById<View>(R.id.item_play_view_speed_tv) as TextView).visibility = View.VISIBLE   //播放时长
            (view.findViewById<View>(R.id.item_play_status_ll) as LinearLayout).visibility = View.GONE
            (view.findViewById<View>(R.id.item_play_bar) as ProgressBar).visibility = View.INVISIBLE
        } else {
            (view.findViewById<View>(R.id.item_play_view_speed_tv) as TextView).visibility = View.GONE   //播放时长
            (view.findViewById<View>(R.id.item_play_status_ll) as LinearLayout).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.item_play_bar) as ProgressBar).visibility = View.VISIBLE
        }
    }

    //隐藏暂停小图片布局；隐藏小人，显示ap动画
    private fun setPlayControlsVisible(bjTemp: ItemHomeListBinding, visible: Boolean) {
        // true hides the paused-state layout and the icon and shows and starts the one-shot Lottie
        // animation. false shows the layout and icon again and hides the animation without
        // stopping it.
        if (visible) {
            bjTemp.playControlInfo?.actionLayout?.visibility = View.GONE       //暂停状态布局，遮蔽
            bjTemp.playControlInfo?.iconView?.visibility = View.INVISIBLE      //连接箭头，小人遮蔽
            bjTemp.playControlInfo?.loadingAnimation?.visibility = View.VISIBLE  //ap动画显示
            bjTemp.playControlInfo?.loadingAnimation?.playAnimation()

        } else {
            bjTemp.playControlInfo?.actionLayout?.visibility = View.VISIBLE
            bjTemp.playControlInfo?.iconView?.visibility = View.VISIBLE        //显示小人
            bjTemp.playControlInfo?.loadingAnimation?.visibility = View.GONE  //ap遮蔽
        }
    }

    //    播放时调用隐藏小人,显示ap动画layout
    private fun setPlayViewVisible(view: View, visible: Boolean) {
        // The same toggle as setPlayControlsVisible, but by id lookup on a raw view. In this file
        // it is called only with false, from releasePlayerView.
        if (visible) {
            (view.findViewById<View>(R.id.item_play_status_ll) as LinearLayout).visibility = View.GONE
            (view.findViewById<View>(R.id.item_play_status_tv) as ImageView).visibility = View.INVISIBLE
            (view.findViewById<View>(R.id.item_play_iv_status) as LottieAnimationView).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.item_play_iv_status) as LottieAnimationView).playAnimation()

        } else {  //隐藏ap动画显示小人
            (view.findViewById<View>(R.id.item_play_status_ll) as LinearLayout).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.item_play_status_tv) as ImageView).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.item_play_iv_status) as LottieAnimationView).visibility = View.GONE
        }
    }

    /**
     * Updates the count and icon before sending the request. With "cancel", a previousLike of 5
     * shows "4", switches to the unselected icon and posts a cancel ExecuteUploadLike on the Bus.
     * With "new", 5 becomes "6". Any other status changes nothing.
     */
    fun showPraiseAnimation(viewBind: ItemHomeListBinding, status: String, previousLike: Int, id: String) {
        Logger.debug(TAG, "showPraiseAnimation status:$status")
        if ("cancel" == status) {
            viewBind.likeCountText.text = "" + (previousLike - 1)
            viewBind.praiseIconImage.setImageResource(R.drawable.dx_ic_home_praise_n)
            Bus.send(ExecuteUploadLike(id, "cancel", ExecuteUploadLike.HOME_LIST))
        } else if ("new" == status) {
            viewBind.likeCountText.text = "" + (previousLike + 1)
            viewBind.praiseIconImage.setImageResource(R.drawable.dx_ic_home_praise_s)
            Bus.send(ExecuteUploadLike(id, "new", ExecuteUploadLike.HOME_LIST))
        }
    }

    /**
     * Only the icon depends on praise. Both branches set the count text to currentLike unchanged.
     */
    fun setPraiseState(viewBind: ItemHomeListBinding, praise: Boolean, currentLike: Int) {
        if (praise) {
            viewBind.praiseIconImage.setImageResource(R.drawable.dx_ic_home_praise_s)
            viewBind.likeCountText.text = currentLike.toString()
        } else {
            viewBind.praiseIconImage.setImageResource(R.drawable.dx_ic_home_praise_n)
            viewBind.likeCountText.text = currentLike.toString()
        }
    }

    /**
     * With show set to false, it just hides the cover. With show set to true, an editStatus that
     * is null or non-zero shows the edit controls and hides both replay and go-on, whatever
     * overflow is. With editStatus 0, the edit controls are hidden and overflow picks replay
     * (true, used after finishing) or go-on (false, used on pause).
     */
    private fun setPlayStatusCover(bjTemp: ItemHomeListBinding, editStatus: Int?, show: Boolean, overflow: Boolean) {
        Logger.debug(TAG, "showPlayStatusCover editStatus:$editStatus")
        if (show) {
            setCoverVisible(bjTemp, true)
            if (editStatus == null || editStatus != 0) {
                bjTemp.statusCoverLayout.dx_item_play_status_cover_edit_ll.visibility = View.VISIBLE
                // This edit-script view is looked up through the row's root rather than
                // statusCoverLayout.
                bjTemp.root.dx_item_play_status_cover_edit_script_ll.visibility = View.VISIBLE
                bjTemp.statusCoverLayout.dx_item_play_status_cover_replay_ll.visibility = View.GONE
                bjTemp.statusCoverLayout.dx_item_play_status_cover_go_on_ll.visibility = View.GONE
            } else {
                bjTemp.statusCoverLayout.dx_item_play_status_cover_edit_ll.visibility = View.GONE
                bjTemp.root.dx_item_play_status_cover_edit_script_ll.visibility = View.GONE
                if (overflow) {
                    bjTemp.statusCoverLayout.dx_item_play_status_cover_go_on_ll.visibility = View.GONE
                    bjTemp.statusCoverLayout.dx_item_play_status_cover_replay_ll.visibility = View.VISIBLE

                } else {
                    bjTemp.statusCoverLayout.dx_item_play_status_cover_go_on_ll.visibility = View.VISIBLE
                    bjTemp.statusCoverLayout.dx_item_play_status_cover_replay_ll.visibility = View.GONE
                }
            }
        } else {
            setCoverVisible(bjTemp, false)
        }
    }

    //暂停状态蒙层显示
    private fun setCoverVisible(bjTemp: ItemHomeListBinding, visible: Boolean) {
        // The status cover and the dark overlay always switch together, so they never disagree.
        bjTemp.statusCoverLayout.visibility = if (visible) View.VISIBLE else View.GONE
        bjTemp.coverOverlayView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun loadCover(bjTemp: ItemHomeListBinding, staticCover: String?) {
        Logger.debug(TAG, "0826_7>>>>setBgAndStaticCover enter")
        // A null or empty cover URL goes straight to the bundled default cover.
        if (staticCover.isNullOrEmpty()) setDefaultCover(bjTemp)
        else {
            // The URL is resolved through ImageUrlUtils and decoded by Glide as a Bitmap, with
            // DiskCacheStrategy.RESULT caching the transformed result. Both a failed load and a
            // null bitmap fall back to the default cover.
            val result = ImageUrlUtils.getImageUrl(staticCover!!)
            Glide.with(context)
                    .load(result)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            setDefaultCover(bjTemp)
                        }

                        override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            if (bitmap == null) {
                                setDefaultCover(bjTemp)
                            } else {
                                setCoverBitmap(bjTemp, bitmap)
                            }
                        }
                    })
        }
    }

    private fun setDefaultCover(bjTemp: ItemHomeListBinding) {
        // The default resource is decoded again on every call. Nothing here caches it.
        val defaultCover = BitmapFactory.decodeResource(context.resources, R.drawable.dx_bg_play_cover_def)
        setCoverBitmap(bjTemp, defaultCover)
    }

    private fun setCoverBitmap(bjTemp: ItemHomeListBinding, bitmap: Bitmap) {
        // The sharp bitmap goes to coverPlayImage, and a blurred copy becomes the background of
        // writeRightLayout.
        val bgBitmap = ImageUtils2.blurBitmap(context, bitmap, 0.03f, 5)
        bjTemp.coverPlayImage.setImageBitmap(bitmap)
        bjTemp.writeRightLayout.background = BitmapDrawable(bgBitmap)
    }

    /**
     * Builds one "nickName:contents" line per comment, with a null field written as "". For
     * example, nickName "A" and contents "hi" give "A:hi". A null or empty list gives the flipper
     * a single placeholder string, so it is never handed an empty array.
     */
    private fun bindComments(comments: List<CommentDetail>?, commentsFlipper: CommentsFlipperView) {
        val contents = ArrayList<String>()
        if (comments != null && !comments.isEmpty()) {
            //评论处理
            for (commentDetail in comments) {
                Logger.debug(TAG, "setComment contents " + commentDetail.contents)
                contents.add("${commentDetail.nickName ?: ""}:${commentDetail.contents ?: ""}")
            }
            commentsFlipper.setData(contents.toTypedArray())
        } else {
            Logger.debug(TAG, "setComment null")
            contents.add(context.getString(R.string.dx_home_list_comment_null))
            commentsFlipper.setData(contents.toTypedArray())
        }
    }

    /**
     * Rebuilds the role lines from scratch because rows are recycled, so clearing first avoids
     * stacking lines from earlier items. Each entry shows its key followed by a prompt in
     * full-width parentheses. The prompt is the voice label plus the voices joined with "、", or
     * the no-voice string when voices is null or empty. For example, key "K" with voices
     * ["v1","v2"] gives "K（<label>v1、v2）".
     */
    private fun bindRoleInfo(playerImages: Map<String, ResourceVoicesMap>?, roleLayout: LinearLayout) {
        roleLayout.removeAllViews()
        if (playerImages != null) {
            for ((key, value) in playerImages) {
                val textView = CSSTextView(context)

                val voices = value.voices

                val prompt = if (voices != null && !voices.isEmpty()) {
                    val sb = StringBuilder()
                    sb.append("（").append(context.resources.getString(R.string.dx_product_voice)).append(TextUtils.join("、", voices)).append("）")

                    sb.toString()
                } else {
                    "（" + context.resources.getString(R.string.dx_product_voice_null) + "）"
                }

                textView.text = "$key$prompt"
                textView.setTextColor(context.resources.getColor(R.color.dx_color_all_99_ffffff))
                // The prompt and key.length are passed as the start offset, and the highlight
                // colour is the same as the base text colour.
                textView.setTextArrColor(prompt, context.resources.getColor(R.color.dx_color_all_99_ffffff), key.length)

                textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                roleLayout.addView(textView)
            }
        } else {
            // A null map shows one no-role line. An empty map adds nothing, so the layout stays
            // blank.
            val textView = CSSTextView(context)

            val prompt = context.resources.getString(R.string.dx_item_home_list_no_role)
            textView.text = prompt
            textView.setTextColor(context.resources.getColor(R.color.dx_color_all_99_ffffff))
            textView.setTextArrColor(prompt, context.resources.getColor(R.color.dx_color_all_99_ffffff), 0)

            textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            roleLayout.addView(textView)
        }
    }

    companion object {
        private val TAG = "HomeListAdapter"
    }
}
