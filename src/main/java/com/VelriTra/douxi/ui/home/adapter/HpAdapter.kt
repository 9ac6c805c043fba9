/*
 * Binds home-feed items to row layouts and plays "play" items inline, using one Cocos2dxPlayerView
 * that moves from row to row. A tap on a row's cover resolves playable content, either the item's
 * own contents or a script file fetched and parsed into a Product. startPlayback then attaches the
 * shared player to that row and reveals playback controls after a short delay. The fields
 * playerView, position, playDisposable and coverShown are shared by all rows: they record which
 * row owns the player and whether its controls may be revealed. Other taps open activities, open
 * the editor or post HomePageItemEvent codes 1 to 4 on the Bus. The host drives the player from
 * outside through onVisibleRangeChanged, detachPlayerView, clearCoverFlag and stopPlayer.
 */
package com.VelriTra.douxi.ui.home.adapter

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.VelriTra.base.utils.ActivityUtils
import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.core.home.api.HomePageItem
import com.VelriTra.douxi.core.play.ProductPlayPrepareImpl
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.resource.ResourceManagerImpl
import com.VelriTra.douxi.databinding.ItemHomePageBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.EditorLauncher
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.home.activity.HomePageActivity
import com.VelriTra.douxi.ui.home.activity.ProductDetailActivity
import com.VelriTra.douxi.ui.home.activity.ScriptDetailActivity
import com.VelriTra.douxi.ui.home.event.HomePageItemEvent
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.cocos2dx.lib.Cocos2dxPlayerView
import org.cocos2dx.lib.OnPlayProgressListener
import org.cocos2dx.lib.OnPlayStateListener
import org.jetbrains.anko.startActivity

class HpAdapter(context: Context, val homePageType: Int, val homePageUserId: String) : BindRecyclerViewAdapter<HomePageItem>(context, R.layout.dx_item_home_page, 19) {

    /**
     * One player instance is shared by every row. startPlayback creates it on first use and moves
     * it into whichever row is played next.
     */
    private var playerView: Cocos2dxPlayerView? = null

    private var position: Int = 0

    /**
     * Subscription to segment-text preparation. detachPlayerView disposes it so a late result
     * cannot call play() on a player that has already left the row.
     */
    private var playDisposable: Disposable? = null

    /**
     * The constructor throws ClassCastException unless the context is an Activity. The Activity is
     * needed for ActivityUtils.hideLoading.
     */
    private val activity: Activity = context as Activity
    /**
     * Set by detachPlayerView(coverVisible) and reset by clearCoverFlag. While it is true, the
     * delayed reveal in startPlayback leaves the row's controls untouched.
     */
    private var coverShown: Boolean = false

    /**
     * Rows are recycled, so every listener is set again on each bind. Each closure captures this
     * bind's item and position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemBinding = (holder as BindViewHolder).binding as ItemHomePageBinding
        val item = getItem(position) as HomePageItem

        //处理视频播放布局
        if (item.isTypePlay) {
            // item.length is formatted as milliseconds and shown as the total duration before
            // playback starts.
            itemBinding.playInfoLayout?.endTimeText?.text = DurationFormatUtils.formatMillis(item.length.toLong()).toString()

            // 加载层拦截点击
            itemBinding.loadLayout.setOnClickListener { }

            //点击底部封面播放
            itemBinding.coverImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (FastClickUtils.isFastClick()) {
                        return
                    }

                    // Later checks compare against this value: the 500 ms reveal callback and
                    // onVisibleRangeChanged.
                    this@HpAdapter.position = position//设置当前要播放的位置

                    itemBinding.loadLayout.visibility = View.VISIBLE
                    setInfoVisibility(itemBinding, false)

                    // With no script file, the item's own contents are played. Otherwise two
                    // asynchronous steps run: fetch the play file text, then parse it as JSON into
                    // a Product. A blank result or an error at either step hides the loading layer
                    // and shows the play-error toast.
                    val playScriptFile = item.playScriptFile
                    if (playScriptFile.isNullOrBlank()) {
                        startPlayback(itemBinding, item.playContents, item.length, item.editStatus, position)
                    } else {
                        ProductHelper.getPlayOrScriptFile(item.playScriptFile!!)
                                .subscribe(Consumer { playFile ->
                                    if (playFile.isNullOrBlank()) {
                                        itemBinding.loadLayout.visibility = View.GONE
                                        ToastHelper.getInstance(context).showResId(R.string.dx_product_play_error_hint)
                                    } else {
                                        ProductHelper.loadProductFromJson(playFile)
                                                .subscribe(Consumer { product ->
                                                    startPlayback(itemBinding, product, item.length, item.editStatus, position)
                                                }, Consumer { error ->
                                                    itemBinding.loadLayout.visibility = View.GONE
                                                    ToastHelper.getInstance(context).showResId(R.string.dx_product_play_error_hint)
                                                })
                                    }
                                }, Consumer { error ->
                                    itemBinding.loadLayout.visibility = View.GONE
                                    ToastHelper.getInstance(context).showResId(R.string.dx_product_play_error_hint)
                                })
                    }
                }
            })

            //初始化播放动画
            val playViewLottie = itemBinding.playInfoLayout?.playViewLottie
            // repeatCount 0 plays the animation once. Old listeners are removed first so that
            // rebinding a recycled row does not stack duplicate end listeners.
            playViewLottie?.setAnimation("AILPlayAnimation.json")
            playViewLottie?.repeatCount = 0//播放一次
            playViewLottie?.removeAllAnimatorListeners()
            playViewLottie?.addAnimatorListener(object : Animator.AnimatorListener {
                // Hides the animation view when it ends, so the view stays visible only while the
                // animation is running.
                override fun onAnimationEnd(animator: Animator) {
                    itemBinding.playInfoLayout?.playViewLottie?.let {
                        it.visibility = View.GONE
                    }
                }

                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }
            })


            //根据状态
            itemBinding.coverStatusText.setOnClickListener(object : View.OnClickListener {
                // The action is chosen by comparing the label currently shown with string
                // resources, so the text written by setCoverState also serves as state. The
                // one-step label opens the editor, replay re-triggers the cover tap, and go-on
                // resumes the player.
                override fun onClick(v: View) {
                    val type = itemBinding.coverStatusText.text
                    if (FastClickUtils.isFastClick()) {
                        return
                    }
                    if (type.toString() == context.resources.getString(R.string.dx_rephotograph_one_step)) {
                        showModifyDialog(true, item.id!!)
                    } else if (type.toString() == context.resources.getString(R.string.dx_item_home_list_replay)) {
                        itemBinding.coverImage.performClick()
                    } else if (type.toString() == context.resources.getString(R.string.dx_item_home_list_go_on)) {
                        resumePlayer(itemBinding, item.editStatus)
                    }
                }
            })

            //查看文本按钮
            itemBinding.modifyScriptText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (FastClickUtils.isFastClick()) {
                        return
                    }

                    // Does nothing when the item has no scriptId.
                    item.scriptId?.let { EditorLauncher.viewScript(context, it) }
                }
            })
        }

        //数字显示情况处理
        if (item.status == 0 || item.status == -1 || item.status == 4) {
            if (item.isTypePlay) {
                itemBinding.operateLayout?.operateText?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.dx_ic_rephotograph_small_unenable, 0, 0, 0)
                itemBinding.operateLayout?.operateText?.setText(R.string.dx_rephotograph)
            } else {
                itemBinding.operateLayout?.operateText?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.dx_ic_modify_small_unenable, 0, 0, 0)
                itemBinding.operateLayout?.operateText?.setText(R.string.dx_modify)
            }
        } else {
            if (item.isTypePlay) {
                itemBinding.operateLayout?.operateText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dx_ic_rephotograph_small_n, 0, 0, 0)
                if (item.modifyNum == 0) {
                    itemBinding.operateLayout?.operateText?.setText(R.string.dx_rephotograph)
                } else {
                    itemBinding.operateLayout?.operateText?.text = item.modifyNum.toString()
                }
            } else {
                itemBinding.operateLayout?.operateText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dx_ic_modify_small_n, 0, 0, 0)
                if (item.modifyNum == 0) {
                    itemBinding.operateLayout?.operateText?.setText(R.string.dx_modify)
                } else {
                    itemBinding.operateLayout?.operateText?.text = item.modifyNum.toString()
                }
            }
        }

        //处理用户信息布局（显示与点击）
        itemBinding.userAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FastClickUtils.isFastClick()) {
                    return
                }
                openHomePage(item)
            }
        })
        itemBinding.writerNameText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FastClickUtils.isFastClick()) {
                    return
                }
                openHomePage(item)
            }
        })
        itemBinding.userInfoBackground.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FastClickUtils.isFastClick()) {
                    return
                }

                openDetail(context, item)
            }
        })

        itemBinding.titleText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FastClickUtils.isFastClick()) {
                    return
                }

                openDetail(context, item)
            }
        })
        itemBinding.progressText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FastClickUtils.isFastClick()) {
                    return
                }

                openDetail(context, item)
            }
        })

        // Event code 3 carries the page type and item to whichever Bus subscriber handles it.
        itemBinding.moreIcon.setOnClickListener { Bus.send(HomePageItemEvent(3, homePageType, item)) }

        //处理点赞评论修改发布状态
        val home_page_operate = itemBinding.operateLayout
        // The operate layout can be missing from the binding, so none of its listeners are wired
        // in that case.
        if (home_page_operate != null) {
            //点赞
            home_page_operate.likeText?.setOnClickListener { view ->
                requireLogin(context) { toggleLike(item, view as TextView) }
            }
            //评论
            home_page_operate.commentText?.setOnClickListener {
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // Event code 2 is sent for comment taps.
                Bus.send(HomePageItemEvent(2, homePageType, item))
            }

            home_page_operate.operateText?.setOnClickListener {
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                val isTypePlay = item.isTypePlay
                // item.id is asserted non-null here, so an item without an id throws on this tap.
                showModifyDialog(isTypePlay, item.id!!)
            }
        }

        //发布
        itemBinding.statusText.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Event code 4 is sent for taps on the publish status text.
            Bus.send(HomePageItemEvent(4, homePageType, item))
        }
    }

    /**
     * Opens no dialog. After the requireLogin guard it launches the editor, opening the product
     * for play items and editing the script otherwise.
     */
    private fun showModifyDialog(isPlay: Boolean, id: String) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        requireLogin(context) {
            if (isPlay) {
                EditorLauncher.openProduct(context, id)
            } else {
                EditorLauncher.editScript(context, id)
            }
        }
    }

    /**
     * Checks the content, mounts the shared player in this row, wires its listeners, prepares
     * segment text, plays, and reveals controls 500 ms later. Every failure path hides the loading
     * layer and shows a toast.
     */
    private fun startPlayback(binding: ItemHomePageBinding, playContent: Product?, length: Int, editStatus: Int, position: Int) {
        if (ProductHelper.hasNullSprite(playContent?.playContent)) {
            binding.loadLayout.visibility = View.GONE
            ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
            return
        }
        if (playContent?.playContent == null) {
            binding.loadLayout.visibility = View.GONE
            ToastHelper.getInstance(context).showResId(R.string.dx_product_loading)
        } else {
            // The first call creates the player to fill its parent and calls init(). Later calls
            // detach it from its previous row first, with coverVisible false, because addView
            // throws IllegalStateException for a view that still has a parent.
            if (playerView == null) {
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                playerView = Cocos2dxPlayerView(context)
                playerView?.layoutParams = params
                playerView?.init()
            } else {
                detachPlayerView(false)
            }

            binding.playViewLayout.addView(playerView)
            binding.playViewLayout.visibility = View.VISIBLE
            playerView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // State 2 pauses and shows the cover with the go-on label, or the one-step
                    // label when editStatus is 1. State 3 resumes. Any other state ignores the
                    // tap.
                    val playerState = playerView?.getPlayerState()
                    if (playerState == 2) {
                        playerView?.pause()
                        //暂停播放
                        setCoverState(binding, editStatus, true, false)
                    } else if (playerState == 3) {
                        //继续播放
                        resumePlayer(binding, editStatus)
                    }
                }
            })
            playerView?.setPlayStateListener(object : OnPlayStateListener {
                override fun onPlayStateChange(state: Int) {
                    // The view work is dispatched to the UI context because it touches views.
                    // hideReplay is true here, so the cover offers replay and the begin time stays
                    // hidden.
                    if (state == OnPlayStateListener.STATE_FINISH) {
                        launch(UI) {
                            ActivityUtils.hideLoading(activity)
                            playerView?.stop()
                            binding.coverImage.visibility = View.VISIBLE
                            setCoverState(binding, editStatus, true, true)
                            binding.playInfoLayout?.progressBar?.visibility = View.GONE
                        }
                    }
                }
            })
            //设置进度条
            playerView?.setPlayProgressListener(object : OnPlayProgressListener {
                override fun onPlayProgress(currentPlayTime: Long) {
                    launch(UI) {
                        // Progress is in milliseconds, matching the max set to playLength during
                        // the reveal.
                        binding.playInfoLayout?.progressBar?.progress = currentPlayTime.toInt()
                        binding.playInfoLayout?.beginTimeText?.text = DurationFormatUtils.formatMillis(currentPlayTime) + "/"
                    }
                }
            })
            playDisposable =
                    ProductPlayPrepareImpl(ResourceManagerImpl.getApplication(VelriTraApp.application))
                            .getSegmentText(playContent?.playContent, 1)
                            .subscribe(Consumer { segmentText ->
                                if (segmentText.isNullOrBlank()) {
                                    binding.coverImage.visibility = View.VISIBLE
                                    setCoverState(binding, editStatus, true, false, true)
                                    binding.loadLayout.visibility = View.GONE
                                    ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
                                } else {
                                    //获取播放时长，给进度条赋值
                                    val playLength =
                                            if (0 == length) {
                                                ProductHelper.getSpriteEndTime(playContent.playContent!!)
                                            } else {
                                                length
                                            }
                                    playerView?.setParams("", segmentText, null)

                                    playerView?.play()

                                    // The delayed reveal runs only if no other row has taken
                                    // playback since and the player was not detached with its
                                    // cover kept. Otherwise the row's current state is left as it
                                    // is.
                                    Handler().postDelayed({
                                        ActivityUtils.hideLoading(activity)
                                        if (this@HpAdapter.position == position && !coverShown) {
                                            //设置时长
                                            binding.playInfoLayout?.endTimeText?.text = DurationFormatUtils.formatMillis(playLength.toLong()).toString()
                                            //设置覆盖层状态
                                            setCoverState(binding, editStatus, false, false)
                                            //设置进度条
                                            binding.playInfoLayout?.progressBar?.visibility = View.VISIBLE
                                            binding.playInfoLayout?.progressBar?.max = playLength
                                            binding.coverImage.visibility = View.GONE
                                            binding.loadLayout.visibility = View.GONE
                                        }
                                    }, 500)
                                }
                            }, Consumer { error ->
                                binding.coverImage.visibility = View.VISIBLE
                                setCoverState(binding, editStatus, true, false, true)
                                binding.loadLayout.visibility = View.GONE
                                ToastHelper.getInstance(context).showResId(R.string.dx_resource_unavailable)
                            })
        }
    }

    /**
     * Hides the cover overlays and starts the play animation before resuming the player.
     */
    private fun resumePlayer(binding: ItemHomePageBinding, editStatus: Int) {
        setCoverState(binding, editStatus, false, false)
        playerView?.resume()
    }

    /**
     * The event is sent first, then the item is updated locally before any reply. Any likeStatus
     * other than 1 counts as not liked. For example, status 2 with 5 likes becomes status 1 with
     * "6" and the selected icon.
     */
    private fun toggleLike(item: HomePageItem, view: TextView) {
        Bus.send(HomePageItemEvent(1, homePageType, item))

        //处理点赞逻辑，前端乐观处理
        val isLike = item.likeStatus != 1
        item.likeStatus = if (isLike) 1 else 2
        item.likeNum = if (isLike) item.likeNum + 1 else item.likeNum - 1
        // Keeps the count from going negative. For example, status 1 with 0 likes becomes status 2
        // with 0, and the label falls back to the like text.
        if (item.likeNum < 0) {
            item.likeNum = 0
        }
        //设置数字显示
        view.text = if (item.likeNum == 0) context.resources.getString(R.string.dx_like) else item.likeNum.toString()
        //设置图标显示
        val drawable = context.resources
                .getDrawable(if (isLike) R.drawable.dx_ic_like_small_s else R.drawable.dx_ic_like_small_n)
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * A play item without an id opens nothing. A script item passes its id even when that id is
     * null.
     */
    fun openDetail(context: Context, data: HomePageItem) {
        if (data.isTypePlay) {
            data.id?.let { context.startActivity<ProductDetailActivity>("KEY_PRODUCT_ID" to it) }
        } else {
            context.startActivity<ScriptDetailActivity>("KEY_SCRIPT_ID" to data.id)
        }
    }

    /**
     * Uses the director for play items and the writer otherwise, and does nothing when that id is
     * null.
     */
    fun openHomePage(data: HomePageItem) {
        //进入个人页逻辑
        val userId = if (data.isTypePlay) data.directorId else data.writerId
        userId?.let {
            // When the author is the user whose page this already is, the item's detail opens
            // instead of reopening the same home page.
            if (it != homePageUserId) {
                context.startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to it)
            } else {
                openDetail(context, data)
            }
        }
    }

    /**
     * The bounds are inclusive. For example, a player at position 7 with visible range 2 to 6 is
     * detached, while one at position 6 stays.
     */
    fun onVisibleRangeChanged(start: Int, end: Int) {
        if (playerView != null && (position < start || position > end)) {
            detachPlayerView(false)
        }
    }

    /**
     * Uses onlyText false, so when the cover is shown its mask and buttons are shown as well.
     */
    private fun setCoverState(binding: ItemHomePageBinding, editStatus: Int, show: Boolean, hide: Boolean) {
        setCoverState(binding, editStatus, show, hide, false)
    }

    /**
     * When editStatus is 1, the one-step label takes precedence over hideReplay. For example, show
     * true with hideReplay false gives the go-on label, the mask and both times. Show false hides
     * the play icon, plays the animation and hides the mask and both times.
     */
    private fun setCoverState(binding: ItemHomePageBinding, editStatus: Int, showCover: Boolean, hideReplay: Boolean, onlyText: Boolean) {
        //设置播放按钮显示
        if (showCover) {
            binding.playInfoLayout?.let {
                //停止动画
                it.playViewLottie?.visibility = View.GONE
                //显示播放图标
                it.playIcon?.visibility = View.VISIBLE
                it.playIcon?.setImageResource(R.drawable.dx_playview_stop)
            }
            //设置重播等文本
            if (editStatus == 1) {
                binding.coverStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dx_home_edit_play, 0, 0, 0)
                binding.coverStatusText.setText(R.string.dx_rephotograph_one_step)
            } else if (hideReplay) {
                binding.coverStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dx_home_replay, 0, 0, 0)
                binding.coverStatusText.setText(R.string.dx_item_home_list_replay)
            } else {
                binding.coverStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dx_home_go_on_play, 0, 0, 0)
                binding.coverStatusText.setText(R.string.dx_item_home_list_go_on)
            }
        } else {
            binding.playInfoLayout?.let {
                //隐藏播放图标
                it.playIcon?.visibility = View.GONE
                it.playViewLottie?.visibility = View.VISIBLE
                it.playViewLottie?.playAnimation()
            }
        }
        // The mask and buttons appear only when the cover is shown and not in text-only mode.
        setInfoVisibility(binding, showCover && !onlyText)
        //时间
        binding.playInfoLayout?.beginTimeText?.visibility = if (showCover && !hideReplay && !onlyText) View.VISIBLE else View.GONE
        binding.playInfoLayout?.endTimeText?.visibility = if (showCover) View.VISIBLE else View.GONE
    }

    /**
     * The status button, the view-script button and the mask are always shown or hidden together.
     */
    private fun setInfoVisibility(binding: ItemHomePageBinding, show: Boolean) {
        //按钮
        binding.coverStatusText.visibility = if (show) View.VISIBLE else View.GONE
        binding.modifyScriptText.visibility = if (show) View.VISIBLE else View.GONE
        //蒙层
        binding.coverView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun clearCoverFlag() {
        coverShown = false
    }

    /**
     * Records coverVisible into coverShown even when the player is not mounted. When it is
     * mounted, pending preparation is disposed, playback stops, the view is removed, and the row
     * root's children are reset to their idle state by id.
     */
    fun detachPlayerView(coverVisible: Boolean) {
        coverShown = coverVisible
        // 播放器已挂载时，释放播放器
        if (playerView?.parent != null) {
            playDisposable?.dispose()
            playerView?.stop()//停止播放
            // Both casts assume the player sits in a container that is a direct child of the row
            // root. The loop below walks that root.
            val parent = playerView?.parent as ViewGroup
            parent.removeView(playerView)
            val parentParent = parent.parent as ViewGroup
            val childCount = parentParent.childCount//恢复系列元素的显示
            for (i in 0 until childCount) {
                val view = parentParent.getChildAt(i)
                when (view.id) {
                    R.id.item_hp_iv_cover -> view.visibility = View.VISIBLE//恢复结束封面
                    // Overlays stay visible only when coverVisible is true and they were already
                    // visible. Otherwise they are hidden.
                    R.id.item_hp_view_cover -> view.visibility = if (coverVisible && view.visibility == View.VISIBLE) View.VISIBLE else View.GONE//恢复状态覆盖层
                    R.id.item_hp_tv_cover_status -> view.visibility = if (coverVisible && view.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                    R.id.item_hp_tv_cover_modify_script -> view.visibility = if (coverVisible && view.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                    R.id.item_hp_ll_load -> view.visibility = View.GONE
                    // Resets the play info children to idle: the play icon shown, progress at 0
                    // and hidden, begin time at zero and hidden, and end time shown.
                    R.id.item_hp_include_play_info -> {
                        //遍历子元素控件
                        val playInfoParent = view as ViewGroup
                        val playInfoChildCount = playInfoParent.childCount
                        for (j in 0 until playInfoChildCount) {
                            val playInfoView = playInfoParent.getChildAt(j)
                            when (playInfoView.id) {
                                R.id.sub_iv_play -> {
                                    playInfoView.visibility = View.VISIBLE
                                    (playInfoView as ImageView).setImageResource(R.drawable.dx_playview_stop)
                                }
                                R.id.sub_play_progress -> {
                                    playInfoView.visibility = View.GONE
                                    (playInfoView as ProgressBar).progress = 0
                                }
                                R.id.sub_begin_time -> {
                                    playInfoView.visibility = View.GONE
                                    (playInfoView as TextView).text = DurationFormatUtils.formatMillis(0L).toString()
                                }
                                R.id.sub_end_time -> playInfoView.visibility = View.VISIBLE
                            }
                        }
                    }
                    else -> view.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Stops playback but leaves the player attached to its current row, so the shared state is
     * unchanged.
     */
    fun stopPlayer() {
        playerView?.stop()
    }
}
