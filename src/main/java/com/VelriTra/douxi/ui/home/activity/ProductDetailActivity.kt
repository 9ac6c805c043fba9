package com.VelriTra.douxi.ui.home.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.VelriTra.base.utils.ActivityUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.checkLogin
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.home.api.CommentDetail
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.core.home.api.ShareUrlResule
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ShareSettings
import com.VelriTra.douxi.ui.share.OnItemClickListener
import com.VelriTra.douxi.ui.share.ShareMenuItem
import com.VelriTra.douxi.ui.share.SharePlatformManager
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.j
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.cocos2dx.lib.OnPlayProgressListener
import org.cocos2dx.lib.OnPlayStateListener
import org.jetbrains.anko.startActivity

class ProductDetailActivity {
    inner class ClipboardCopier(private val listener: Any?, private val type: Int) : Consumer<BaseResult<ShareUrlResule>> {
        override fun accept(it: BaseResult<ShareUrlResule>) {
            val clipboard = getSystemService("clipboard") as ClipboardManager
            // When the result has no data or no shareUrl, an empty string is copied and the toast
            // still shows.
            clipboard.setPrimaryClip(ClipData.newPlainText("copy text", it.data?.shareUrl ?: ""))
            ToastHelper.getInstance(this@ProductDetailActivity).showText("复制链接");
        }
    }
    inner class CommentItemClickListener : BindRecyclerViewAdapter.OnItemClickListener<CommentDetail> {
        override fun onItemClick(view: View, viewType: Int, data: CommentDetail?) {
            when (view.getId()) {
                R.id.item_comment_iv_user_ic, R.id.item_comment_tv_username -> {
                    // Repeated taps in quick succession are dropped so the profile page is not
                    // opened twice.
                    if (FastClickUtils.isFastClick()) return
                    data?.userId?.run { this@ProductDetailActivity.startActivity<HomePageActivity>(*arrayOf(("KEY_HOME_PAGE_USERID" to this))) }
                }
                R.id.item_comment_tv_comment_num -> {
                    // Replying requires the tapped comment and its id to be non-null.
                    checkLogin(this@ProductDetailActivity) { showCommentInput(fromParentId = true, replyId = data!!.id!!, replyName = data.nickName ?: "") }

                }
                R.id.item_comment_tv_praise_num -> checkLogin(this@ProductDetailActivity) {
                    this@ProductDetailActivity.viewDataBinding.commentViewModel?.toggleLike(data!!)
                }
                R.id.item_comment_tv_comment -> {
                    // Compares against the comment's author. Both popups share the reply and copy
                    // ids; the third slot is delete for your own comment and tip-off for anyone
                    // else's.
                    if (getUserId() == data?.userId)
                        this@ProductDetailActivity.showCommentPopup(
                            view = view,
                            layoutId = R.layout.dx_pop_comment_self,
                            replyId = R.id.item_reply,
                            copyId = R.id.item_copy,
                            deleteId = R.id.item_delete,
                            selfOnwer = true,
                            parentId = data?.id!!,
                            content = data?.contents!!,
                            nickName = data?.nickName ?: ""
                        )
                    else
                        this@ProductDetailActivity.showCommentPopup(
                            view = view,
                            layoutId = R.layout.dx_pop_comment_other,
                            replyId = R.id.item_reply,
                            copyId = R.id.item_copy,
                            deleteId = R.id.item_tip_off,
                            selfOnwer = false,
                            parentId = data?.id!!,
                            content = data?.contents!!,
                            nickName = data?.nickName ?: ""
                        )

                }
            }
        }
    }

    inner class PlayProgressListener : OnPlayProgressListener {
        override fun onPlayProgress(currentPlayTime: Long) {
            // Player callbacks are posted to the UI coroutine context because the progress bar and
            // time text are views.
            launch(UI) {
                // The Long position is narrowed to Int, so positions above 2,147,483,647 ms (about
                // 24.8 days) would wrap.
                viewDataBinding.playInfo?.progressBar?.progress = (currentPlayTime).toInt()
                // The elapsed time ends with a slash.
                viewDataBinding.playInfo?.beginTimeText?.setText("${DurationFormatUtils.formatMillis(currentPlayTime)}/")
            }
        }
    }

    inner class PlayStateListener : OnPlayStateListener {
        override fun onPlayStateChange(state: Int) {
            // Only state 7 is handled; every other state is ignored.
            when(state){
                // Stops the player and puts the view back to its idle look: cover shown, controls
                // updated and progress bar hidden.
                7->{
                    launch(UI) {
                        ActivityUtils.onPlaybackEnd(this@ProductDetailActivity)
                        playerView?.stop()
                        viewDataBinding.actProdDetailIvCover.visibility = View.VISIBLE
                        updatePlaybackControls(isPlay = true, isShowVideoToolbar = true)
                        viewDataBinding.playInfo?.let {
                            it.progressBar?.visibility = View.GONE
                        }
                    }
                }
            }
        }

    }

    /**
     * Returning true marks the double tap as handled, and it triggers nothing else.
     */
    class DoubleTapDetector : GestureDetector.SimpleOnGestureListener() {
         override fun onDoubleTap(e: MotionEvent?): Boolean {
            return true
        }

    }

    /**
     * Both share-menu handlers run their action only after the login check passes.
     */
    inner class ShareResultRefresh(private val refHolder: Ref.ObjectRef<*>) : OnItemClickListener {
        override fun onItemClick(item: ShareMenuItem) {
            checkLogin(this@ProductDetailActivity){onMessageConfirmed()}
        }
    }

    inner class ShareResultReset(private val refHolder: Ref.ObjectRef<*>) : OnItemClickListener {
        override fun onItemClick(item: ShareMenuItem) {
            checkLogin(this@ProductDetailActivity){ onTipOffClicked() }
        }
    }

    inner class ShareUrlFetcher(private val listener: Any?, private val type: Int) : Function<ProductDetail, j<BaseResult<ShareUrlResule>>> {
        /**
         * Requests the share URL for this product, passing 0 as the second argument and the
         * caller's type.
         */
        override fun apply(it: ProductDetail): j<BaseResult<ShareUrlResule>> = ShareSettings.getInstance(this@ProductDetailActivity).requestShareUrl(it.id, 0, getUserId(), type)
    }

    inner class ShareUrlRequester(private val listener: Any?, private val type: Int) : Function<ProductDetail, j<BaseResult<ShareUrlResule>>> {
        override fun apply(it: ProductDetail): j<BaseResult<ShareUrlResule>> = ShareSettings.getInstance(this@ProductDetailActivity).requestShareUrl(it.id, 0, getUserId(), type)
    }

    /**
     * Builds the share content from the fetched URL and sends it to the chosen platform.
     */
    inner class SharePoster(private val detail: ProductDetail, private val listener: Any?, private val type: Int) : Function<BaseResult<ShareUrlResule>, Unit> {
        override fun apply(it: BaseResult<ShareUrlResule>) {
            // The share is flagged as the user's own when the director id matches the current
            // user. The default share logo is used when there is no static cover, and an empty URL
            // when the result has none.
            val shareModel = ShareSettings.getInstance(this@ProductDetailActivity)
                .buildShareContent(type, 0,
                        detail.directorId == getUserId(),
                        detail.staticCover
                                ?: Paths.SHARE_LOGO_PATH.toString(),
                        detail.title, detail.staticCover != null, it?.data?.shareUrl ?: "", detail.directorName
                )
            Logger.debug("BaseActivity", "click share platformName is :" + shareModel.platformName);
            SharePlatformManager.getInstance(this@ProductDetailActivity).shareToPlatform(shareModel)
        }

    }

    inner class ShareErrorHandler(private val listener: Any?, private val type: Int) : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            ToastHelper.getInstance(this@ProductDetailActivity)
                .showResId(R.string.dx_share_error)
            // A throwable with no message is logged as the text "null".
            Logger.debug("BaseActivity", it.message.toString());
        }
    }
    /**
     * The private constructor means the single INSTANCE is the only one, and clicks on it do
     * nothing.
     */
    class NoOpClickListener private constructor() : View.OnClickListener {
        companion object {
            val INSTANCE = NoOpClickListener()
        }

        override fun onClick(view: View) {}
    }

    /**
     * Discards the Unit result.
     */
    object UnitConsumer : Consumer<Unit> {
        override fun accept(it: Unit) {}
    }
}
