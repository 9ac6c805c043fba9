/*
 * Runs the product editing screen. It plays the work's product JSON in a Cocos2dx player view,
 * hosts a preview fragment, opens editing fragments from a grid panel into one shared container,
 * and runs a camera capture flow. When the base class delivers a WorkCompound, onWorkCompoundReady
 * takes one of two routes: entry kind 1 uploads the script, then calls uploadScript and
 * loadProductAndScreenShot; every other kind prepares quick-operation paths and calls
 * loadProductForChange. Each product load gates the Next button on playFinished, shows a preparing
 * overlay and hands JSON to the player, then switches to the playing state after a 300 ms delay.
 * Player callbacks, RxBus events and WorkEventManager events all feed the shared state held in
 * playState, playMode and playFinished, and the camera runs animateCocosView(true), initCamera,
 * takePic, saveCapturedImage and then animateCocosHide.
 */
package com.VelriTra.douxi.ui.work.activity

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.VelriTra.base.utils.ActivityUtils
import com.VelriTra.base.utils.ImageUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.ActionGuard
import com.VelriTra.douxi.base.listener.OnItemActionListener
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.helper.SessionUtils
import com.VelriTra.douxi.ui.helper.camerahelper.CameraBitmapUtils
import com.VelriTra.douxi.ui.other.activity.WebViewActivity
import com.VelriTra.douxi.ui.user.activity.LoginActivity
import com.VelriTra.douxi.ui.work.adapter.ProductEditRVAdapter
import com.VelriTra.douxi.ui.work.customview.ZoomImagesView
import com.VelriTra.douxi.ui.work.event.BgmOperateEvent
import com.VelriTra.douxi.ui.work.event.DataContentEvent
import com.VelriTra.douxi.ui.work.event.DubbingStatusEvent
import com.VelriTra.douxi.ui.work.event.MediaPlayMutexEvent
import com.VelriTra.douxi.ui.work.event.PicPathEvent
import com.VelriTra.douxi.ui.work.event.PlayTimeEvent
import com.VelriTra.douxi.ui.work.event.RateChangedEvent
import com.VelriTra.douxi.ui.work.event.RecapPicEvent
import com.VelriTra.douxi.ui.work.event.ToneChangedEvent
import com.VelriTra.douxi.ui.work.fragment.BaseWorkFragment
import com.VelriTra.douxi.ui.work.fragment.KeyBoardTipsFragment
import com.VelriTra.douxi.ui.work.fragment.ProductActorFragment
import com.VelriTra.douxi.ui.work.fragment.ProductAdjustToneFragment
import com.VelriTra.douxi.ui.work.fragment.ProductAdvancedFragment
import com.VelriTra.douxi.ui.work.fragment.ProductBgmOperateFragment
import com.VelriTra.douxi.ui.work.fragment.ProductEditMusicFragment
import com.VelriTra.douxi.ui.work.fragment.ProductMusicCutFragment
import com.VelriTra.douxi.ui.work.fragment.ProductNewPreviewFragment
import com.VelriTra.douxi.ui.work.fragment.ProductNewTimeLineFragment
import com.VelriTra.douxi.ui.work.fragment.ProductRoleDubbingFragment
import com.VelriTra.douxi.ui.work.fragment.ProductSceneFragment
import com.VelriTra.douxi.ui.work.manager.WorkEventListener
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.EmojiFilter
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.airbnb.lottie.LottieAnimationView
import com.camera.kit.CameraHelper
import com.camera.kit.CameraPreview
import com.common.util.error.ThrowableFormatter
import com.github.florent37.viewanimator.ViewAnimator

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import org.cocos2dx.lib.Cocos2dxPlayerView
import org.cocos2dx.lib.OnPlayIdListener
import org.cocos2dx.lib.OnPlayProgressListener
import org.cocos2dx.lib.OnPlayStateListener
import org.cocos2dx.lib.OnScreenshotListener
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

class ProductEditActivity : ProductEditTipActivity(), View.OnClickListener, OnItemActionListener,
    WorkEventListener, OnPlayIdListener, OnPlayProgressListener, OnPlayStateListener,
    OnScreenshotListener, AnkoLogger {

    /**
     * The first load sets this to 1 and nothing sets it back. While it is non-zero, a
     * screenshot-mode load clears the preview layout before loading, so only the very first load
     * leaves the layout untouched.
     */
    private var loadCount: Int = 0
    /**
     * Becomes true when the player reports STATE_FINISH, and the screenshot-mode loads reset it to
     * false. While it is true, the product loads enable Next instead of disabling it, and
     * onCapturePngFilepath ignores captured screenshots.
     */
    private var playFinished: Boolean = false
    /**
     * The first camera preview frame sets this to true, and later frames then skip building a
     * CameraPreview. setCameraBusy lets other code change it.
     */
    private var cameraBusy: Boolean = false

    fun isCameraBusy(): Boolean {
        return cameraBusy
    }

    fun setCameraBusy(value: Boolean) {
        cameraBusy = value
    }
    /**
     * This SurfaceView is created each time the play area finishes sliding up. It is removed from
     * its container and set to null when the area slides back down.
     */
    private var previewSurface: SurfaceView? = null
    /**
     * Only initCamera assigns this, and only for a non-null surface. takePic, releaseCamera and
     * saveImage read it, so they need initCamera to have run first; otherwise the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mCameraHelper: CameraHelper
    private var cameraPreview: CameraPreview? = null
    /**
     * Stays null in quick-operation mode because initPanel returns before building the adapter. In
     * that case the safe call in refreshPanelAdapter does nothing.
     */
    private var panelAdapter: ProductEditRVAdapter? = null
    /**
     * onWorkCompoundReady sets this for a newUser entry or a quick-operation entry.
     * showRoleDubbing passes it to the role dubbing fragment.
     */
    private var homeQuickOperate: Boolean = false
    /**
     * Found inside the advanced ViewStub when the stub inflates, so it is null until
     * setAdvancedVisible(true) runs for the first time. Every use is therefore a safe call.
     */
    private var zoomView: ZoomImagesView? = null
    /**
     * Makes sure the stub is inflated only once. ViewStub.inflate cannot run a second time,
     * because the stub removes itself from the hierarchy when it inflates.
     */
    private var advancedInflated: Boolean = false
    /**
     * Tab index last reported by ProductAdvancedFragment. applyAdvancedTab applies it again when
     * the overlay inflates or is shown again.
     */
    private var advancedTab: Int = 0
    /**
     * Mode 0 works with actor sprites and any other value with camera sprites. Mode -1 from
     * onItemSelected hides the zoom overlay.
     */
    private var advancedMode: Int = 0
    /**
     * Set by onShotSelected. While it is null, applyAdvancedTab in camera mode asks the preview
     * fragment to select its current shot instead.
     */
    private var shotId: String? = null
    /**
     * Created in onWorkCompoundReady. The screenshot loads, onCapturePngFilepath, selectPreviewTab
     * and applyAdvancedTab all use it, so none of them may run before the work compound arrives.
     */
    private lateinit var previewFragment: ProductNewPreviewFragment
    /**
     * Each load stores its subscription here, replacing the previous one, and onDestroy disposes
     * the one held last.
     */
    private var loadDisposable: Disposable? = null
    /**
     * initPlayerView builds this lazily, onPause stops it and detaches it, and the next onResume
     * attaches it again. onDestroy stops it and sets it to null, so every later call on it becomes
     * a no-op.
     */
    private var playerView: Cocos2dxPlayerView? = null
    private var roleDubbingFragment: ProductRoleDubbingFragment? = null
    private var adjustToneFragment: ProductAdjustToneFragment? = null
    private var bgmOperateFragment: ProductBgmOperateFragment? = null
    private var advancedFragment: ProductAdvancedFragment? = null
    private var editMusicFragment: ProductEditMusicFragment? = null
    private var musicCutFragment: ProductMusicCutFragment? = null
    private var timeLineFragment: ProductNewTimeLineFragment? = null
    private var actorFragment: ProductActorFragment? = null
    private var sceneFragment: ProductSceneFragment? = null

    /**
     * Holds the sprite end time read while the progress bar is set up. The Next button passes it
     * to SaveProductActivity as KEY_SAVE_PRODUCT_TIME.
     */
    private var savedTime: Long = 0L

    // 上传结果码，如 "10001"、"10002"
    private var uploadState: String = ""

    /**
     * Written by setOperateType and setEditType with the flag the panel reports.
     */
    private var sourceFlag: String = "DEFAULT"

    /**
     * Starts at playModeResume (2) and changes to 7 when playback finishes. A screenshot-mode load
     * puts it back to 2. The tap handler, setPlayViewPause and onPlayStateChange check for 7 to
     * decide whether to load with screenshots and whether to send RecapPicEvent.
     */
    private var playMode: Int = 2

    /**
     * Read from the KEY_ENTER_PRO_EDIT_ACT_KIND extra, defaulting to 1. Kind 1 uploads the script
     * and deletes the work on back. Any other kind skips the upload and saves a draft on back, and
     * newUser, or a kind accepted by ProductHelper.isDubbingType, also sets up quick operation.
     */
    private var enterKind: Int = 1

    /**
     * Stays -1 until onShotSelected stores a shot. applyAdvancedTab reuses it, together with
     * sceneIndex, when the camera overlay is drawn again.
     */
    private var shotIndex: Int = -1

    /**
     * Parsed from the sceneId string in onShotSelected.
     */
    private var sceneIndex: Int = -1

    // "T" 表示停止/暂停，"P" 表示播放中
    private var playState: String = "P"

    /**
     * Many call sites in the body use string literals such as "T", "P", "TL" and "SPT" instead of
     * these constants. Changing a constant's value therefore does not change what those call sites
     * compare or pass.
     */
    companion object {
        private const val TAG = "ProductEditActivity"
        private const val STATE_STOPPED = "T"
        private const val STATE_PLAYING = "P"
        const val FLAG_TIME_LINE = "TL"
        const val FLAG_ACTOR = "AC"
        const val FLAG_SCENE = "SC"
        const val FLAG_PRO_TITLE = "SPT"
        const val SOURCE_DEFAULT = "DEFAULT"
        const val TYPE_VIDEO = "video"
        const val TYPE_IMAGE = "image"
        /**
         * Value that the screenshot-mode loads assign to playMode, which is also its starting
         * value.
         */
        private const val playModeResume: Int = 2
        /**
         * Entry kinds that onWorkCompoundReady matches to open the music, dubbing, actor or scene
         * panel at start, each after resolving a different set of paths on the time lines.
         */
        private const val quickMusic = 60
        private const val quickDubbing = 61
        private const val quickActor = 62
        private const val quickScene = 63
        /**
         * A newUser entry turns on quick operation but matches no panel case, so it reaches the
         * branch that clears audio and sound files.
         */
        private const val newUser = 6
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_product_edit)
        // The retry dialog has two buttons: one restarts the upload chain from uploadScriptJson,
        // and the other runs analyzeProduct, which loads the product on success.
        findViewById<View>(R.id.dialog_show_btn_re).setOnClickListener { uploadScriptJson() }
        findViewById<View>(R.id.dialog_show_btn_con).setOnClickListener { analyzeProduct() }
        // playMode still holds its starting value 2 at this point, so this branch always disables
        // Next on create. bindListeners then disables it again.
        if (playMode != 7) {
            disableNextButton()
        } else {
            enableNextButton()
        }

        // initPanel (through isQuickOperate), onWorkCompoundReady and the back dialog all read
        // this value.
        enterKind = intent.getIntExtra("KEY_ENTER_PRO_EDIT_ACT_KIND", 1)
        bindListeners()
        initPanel()
        observeEvents()
        // Registers this activity for onWorkEvent. onDestroy unregisters it.
        WorkEventManager.getInstance().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume because onPause detaches the player. This either builds the
        // player or puts the existing one back into its container.
        initPlayerView()
    }

    fun initPlayerView() {
        // Creates and initializes the player only once. Later calls reuse the same instance and do
        // not call init again.
        if (playerView == null) {
            val p: ConstraintLayout.LayoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.FILL_PARENT,
                    ConstraintLayout.LayoutParams.FILL_PARENT
                )
            playerView = Cocos2dxPlayerView(this)
            playerView?.layoutParams = p
            playerView?.init()
        }
        val playWindow: LinearLayout? =
            findViewById(R.id.act_prod_edit_ll_play_view)
        // Adds the player only when it has no parent. ViewGroup.addView throws if the child
        // already has a parent, and onPause leaves the player detached, so this branch reattaches
        // it after each pause.
        if (playerView?.parent == null) {
            playWindow?.addView(playerView)
        }

        // A tap acts on the state the player reports. State 0 sets "T" and reloads, with
        // screenshots unless playback has finished (playMode 7). State 2 pauses, state 3 resumes,
        // and state 7 sets "T" and reloads without screenshots. Any other state does nothing.
        playerView?.setOnClickListener {
            val status = playerView?.getPlayerState()
            Logger.debug("ProductEditActivity", "playViewInit status:$status")

            when (status) {
                0 -> {
                    applyPlayState("T")
                    if (playMode != 7) {
                        loadProductAndScreenShot(true)
                    } else {
                        loadProductAndScreenShot(false)
                    }
                }
                2 -> {
                    playerView?.pause()
                    applyPlayState("T")
                }
                3 -> {
                    playerView?.resume()
                    applyPlayState("P")
                }
                7 -> {
                    applyPlayState("T")
                    loadProductAndScreenShot(false)
                }
            }
        }

        // Registers this activity for the player's screenshot, progress, state and play-id
        // callbacks each time the player is set up.
        playerView?.setScreenshotListener(this)
        playerView?.setPlayProgressListener(this)
        playerView?.setPlayStateListener(this)
        playerView?.setPlayProgressIdListener(this)
    }

    private fun bindListeners() {
        findViewById<Button>(R.id.act_pro_edit_next).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.act_pro_edit_title_rl).setOnClickListener(this)
        disableNextButton()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.act_pro_edit_pro_title_rl).setOnClickListener(this)
        findViewById<ImageView>(R.id.act_pro_edit_pro_title_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.act_pro_edit_pro_title_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.act_pro_edit_pro_title_tv).setOnClickListener(this)
        // With repeatCount 0 the play animation runs once for each playAnimation call. The
        // listener below hides the view when it ends, so showPlayIcon(true) shows a short one-shot
        // effect instead of a looping icon.
        findViewById<LottieAnimationView>(R.id.item_play_view_lav)?.setAnimation("AILPlayAnimation.json")
        findViewById<LottieAnimationView>(R.id.item_play_view_lav).repeatCount = 0
        findViewById<LottieAnimationView>(R.id.item_play_view_lav)
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.item_play_view_lav).visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        // This listener runs once, when setAdvancedVisible first inflates the stub. It captures
        // zoomView and applies the stored tab, because the first-show branch of setAdvancedVisible
        // does not call applyAdvancedTab itself.
        findViewById<ViewStub>(R.id.act_pro_edit_vs_advanced).setOnInflateListener { _, inflated ->
            zoomView = inflated.findViewById(R.id.view_stub_zoom_advanced)
            applyAdvancedTab(advancedTab)
        }
    }

    /**
     * The answer depends only on the entry kind, so it stays the same for the whole life of the
     * activity.
     */
    override fun isQuickOperate(): Boolean {
        return ProductHelper.isDubbingType(enterKind)
    }

    private fun initPanel() {
        if (isQuickOperate()) {
            // 快速操作模式：隐藏帮助图标和作品标题栏
            findViewById<TextView>(R.id.act_pro_edit_title)
                .setText(R.string.dx_act_pro_edit_quickly_title)
            findViewById<ImageView>(R.id.act_pro_edit_title_help_icon).visibility = View.GONE
            findViewById<LinearLayout>(R.id.act_pro_edit_pro_title_ll).visibility = View.GONE
            return
        }

        // The icons and the labels are listed in the same order, one per panel entry. onItemAction
        // dispatches on label text rather than position, so a new entry needs a label here and a
        // matching case there.
        val img = arrayOf(
            R.drawable.dx_pro_edit_sc,
            R.drawable.dx_pro_edit_dubbing_all,
            R.drawable.dx_pro_edit_music,
            R.drawable.dx_pro_edit_actor,
            R.drawable.dx_pro_edit_scene,
            R.drawable.dx_ic_pro_edit_advanced
        )
        val text = arrayOf(
            resources.getString(R.string.dx_act_pro_edit_panel_sc),
            resources.getString(R.string.dx_act_pro_edit_panel_dubbing),
            resources.getString(R.string.dx_act_pro_edit_panel_music),
            resources.getString(R.string.dx_act_pro_edit_panel_actor),
            resources.getString(R.string.dx_act_pro_edit_panel_scene),
            resources.getString(R.string.dx_act_pro_edit_panel_advanced)
        )
        panelAdapter = ProductEditRVAdapter(text, img, this, this)
        // Three columns, so the six entries form two rows.
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.act_pro_edit_panel).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.act_pro_edit_panel).adapter = panelAdapter
    }

    /**
     * Matches the tapped title against the same string resources the panel was built from. A title
     * that matches nothing is ignored. Every panel opened from here uses normal mode, with its
     * quick flag false.
     */
    override fun onItemAction(view: View?, position: Int, title: String?) {
        when (title) {
            resources.getString(R.string.dx_act_pro_edit_panel_sc) -> showTimeLine()
            resources.getString(R.string.dx_act_pro_edit_panel_dubbing) -> showRoleDubbing(false)
            resources.getString(R.string.dx_act_pro_edit_panel_music) -> showMusic(false)
            resources.getString(R.string.dx_act_pro_edit_panel_actor) -> showActor(false)
            resources.getString(R.string.dx_act_pro_edit_panel_scene) -> showScene(false)
            resources.getString(R.string.dx_act_pro_edit_panel_advanced) -> showAdvanced()
        }
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        // Toolbar navigation shows the same confirm dialog as the back key.
        toolbar.setNavigationOnClickListener { showBackDialog() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Clears the toolbar's own title. The screen shows its title in the act_pro_edit_title
        // TextView instead.
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onWorkCompoundReady(workCompound: WorkCompound) {
        super.onWorkCompoundReady(workCompound)
        Logger.debug("ProductEditActivity", "onCreateByWorkCompound " + this.workCompound)

        // An existing workId is kept, and the compound's id is used only when the current value is
        // negative.
        if (workId < 0) {
            workId = workCompound.workId
        }
        val content = workCompound.controller.playContent
        // The title is resolved in order: play content title, then script title, then a default
        // title created on the script, then an empty string. For example, a null play title and a
        // blank script title lead to createDefaultTitle, and the script title is read again.
        var title = content?.playTitle
        if (title == null || title.isEmpty()) {
            title = workCompound.script.getTitle()
            if (title == null || title.isBlank()) {
                workCompound.createDefaultTitle()
                title = workCompound.script.getTitle()
                if (title == null) {
                    title = ""
                }
            }
        }
        findViewById<TextView>(R.id.act_pro_edit_pro_title).text = title
        Logger.debug("ProductEditActivity", "onCreateByWorkCompound workId: " + workId)
        // The preview fragment is added once, here. The screenshot loads, selectPreviewTab and
        // camera-mode selection in applyAdvancedTab depend on it existing.
        previewFragment = BaseWorkFragment.newInstance(workId, ProductNewPreviewFragment::class) as ProductNewPreviewFragment
        val fm = supportFragmentManager
        fm.beginTransaction().add(R.id.preview_fragment_container, previewFragment).commit()
        // Kind 1 goes through uploadScriptJson, then uploadScript, then loadProductAndScreenShot,
        // with analyzeProduct offered on retry. Every other kind skips the upload and loads
        // through loadProductForChange.
        if (enterKind == 1) {
            uploadScriptJson()
        } else {
            if (enterKind == newUser || isQuickOperate()) {
                homeQuickOperate = true
                // enterAudio is true for the music, actor and scene entries and false for dubbing
                // and for the fallback branch. updateActors receives it together with the queue
                // title, or an empty string when that title is null.
                var enterAudio = false
                // Each quick kind resolves a different set of paths on the time lines before its
                // panel opens: sound paths for music, audio sources for dubbing, and all paths for
                // actor and scene. Other kinds clear the audio and sound files.
                when (enterKind) {
                    quickMusic -> {
                        ProductHelper.resolveSoundPaths(workCompound.controller.timeLines, workCompound.currentContent)
                        showMusic(true)
                        enterAudio = true
                    }
                    quickDubbing -> {
                        ProductHelper.resolveAudioSources(workCompound.controller.timeLines, workCompound.currentContent)
                        showRoleDubbing(true)
                    }
                    quickActor -> {
                        ProductHelper.resolveAllPaths(workCompound.controller.timeLines, workCompound.currentContent)
                        showActor(true)
                        enterAudio = true
                    }
                    quickScene -> {
                        ProductHelper.resolveAllPaths(workCompound.controller.timeLines, workCompound.currentContent)
                        showScene(true)
                        enterAudio = true
                    }
                    else -> {
                        ProductHelper.clearAudioAndSoundFiles(workCompound.controller.timeLines, workCompound.currentContent)
                    }
                }
                ProductHelper.updateActors(workCompound.controller, enterAudio, workCompound.queue.getTitle() ?: "")
            }
            // Runs for every kind other than 1, including kinds that are neither newUser nor quick
            // operations. Those kinds skip the path handling above.
            loadProductForChange(true)
        }
    }

    private fun uploadScriptJson() {
        // Hides the retry dialog and the content and shows the spinner with the upload message. A
        // failure restores the dialog, and success hands over to uploadScript, which keeps the
        // spinner until its result comes back.
        findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.content_view).visibility = View.GONE
        findViewById<TextView>(R.id.loading_show_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.loading_show_content).setText(R.string.dx_pro_edit_upload_script_tips)
        // The result is handled on the main thread. The literal string "10001" counts as failure
        // and shows the retry dialog with the upload-fail text. Any other string is passed to
        // uploadScript as its input.
        workCompound.uploadScriptJson().observeOn(AndroidSchedulers.mainThread()).subscribe({ s ->
            Logger.debug("ProductEditActivity", "uploadScriptJson it:" + s)
            if (s == "10001") {
                uploadState = "10001"
                findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.loading_show_content).setText(R.string.dx_pro_eit_upload_script_fail)
                findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.VISIBLE
            } else {
                uploadScript(s)
            }
        }, {
            // An error is treated the same as the "10001" result, so the user always ends up at
            // the retry dialog.
            info("error " + ThrowableFormatter.format(it))
            uploadState = "10001"
            findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.loading_show_content).setText(R.string.dx_pro_eit_upload_script_fail)
            findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.VISIBLE
        })
    }

    private fun uploadScript(s: String) {
        // Second upload step. It sends the string returned by uploadScriptJson and branches on the
        // response code on the main thread.
        workCompound.uploadScript(s).observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
            Logger.debug("ProductEditActivity", "uploadScript it code:" + it.code)
            // An invalid session clears the stored user and opens login. Code 10003 copies the
            // shown title into the play content and the work, and loads the product. Any other
            // code shows the server message, and the retry dialog is hidden only for 1211. Every
            // failure records "10002".
            if (SessionUtils.isSessionInvalidCode(it.code)) {
                findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.VISIBLE
                uploadState = "10002"
                UserPrefs.saveUser(null)
                startActivity<LoginActivity>()
            } else if (it.code != 10003) {
                if (it.code == 1211) {
                    findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.INVISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.VISIBLE
                }
                uploadState = "10002"
                findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.loading_show_content).text = it.msg
            } else {
                val c = workCompound.controller.playContent
                if (c != null) {
                    c.playTitle = findViewById<TextView>(R.id.act_pro_edit_pro_title).text.toString()
                    workCompound.getPlayer().setTitle(c.playTitle!!)
                }
                loadProductAndScreenShot(true)
            }
        }, {
            // A thrown error records "10002" and shows the retry dialog, but leaves the loading
            // text as it was.
            info("error " + ThrowableFormatter.format(it))
            uploadState = "10002"
            findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.VISIBLE
        })
    }

    fun analyzeProduct() {
        // Started from the retry dialog's continue button. It swaps the dialog for the spinner and
        // the analysis message while analyze runs.
        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.loading_show_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.loading_show_content).setText(R.string.dx_pro_edit_analysis)

        findViewById<LinearLayout>(R.id.content_view).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.GONE
        val j = workCompound.analyze().observeOn(AndroidSchedulers.mainThread())
        // On false or on error the retry dialog is shown again.
        j?.subscribe({
            // A true result loads with screenshots, which clears the analysis overlay through the
            // delayed hideLoading.
            if (it) {
                loadProductAndScreenShot(true)
            } else {
                findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.loading_show_content).setText(R.string.dx_pro_edit_analysis_fail)
                findViewById<LinearLayout>(R.id.content_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.VISIBLE
            }
        }, {
            info("error " + ThrowableFormatter.format(it))
            findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.loading_show_content).setText(R.string.dx_pro_edit_analysis_fail)
            findViewById<LinearLayout>(R.id.content_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.dialog_show_rl).visibility = View.VISIBLE
        })
    }

    fun loadProductAndScreenShot(isNotScreenShot: Boolean) {
        Logger.debug("ProductEditActivity", "loadProductAndScreenShot enter isNot ScreenShot:$isNotScreenShot")
        var imagePath: String? = null
        // When the flag is true, a preview directory is required. A null or empty directory
        // returns before any load, leaving the current playback, loadCount and Next button
        // untouched.
        if (isNotScreenShot) {
            imagePath = workCompound.getControlManager().previewDir

            if (imagePath == null || imagePath.isEmpty()) {
                Logger.debug("ProductEditActivity", "loadProductAndScreenShot the screen shot path is null")
                return
            }
            // The first load skips clearing the preview layout. Later screenshot-mode loads clear
            // it, so captures from the new playback replace the old ones.
            if (loadCount != 0) {
                previewFragment.clearPreviewLayout()
            }

            // A screenshot-mode load restarts the finish cycle. playMode goes back to 2 and
            // playFinished to false, so the next finish callback sends RecapPicEvent again and
            // Next stays disabled until then.
            playMode = playModeResume
            playFinished = false
        }
        loadCount = 1
        // When the flag is false, imagePath stays null. The player then gets no preview directory,
        // and playFinished and playMode keep their values, so Next keeps the state it had.
        loadProductJson(imagePath)
    }

    /**
     * Applies the same preview-directory check and state reset as loadProductAndScreenShot, but
     * loads through loadProductByIndex instead of the full product JSON.
     */
    fun loadProductForChange(isNotScreenShot: Boolean) {
        Logger.debug("ProductEditActivity", "loadProductForChange enter isNot ScreenShot:$isNotScreenShot")
        var imagePath: String? = null
        if (isNotScreenShot) {
            imagePath = workCompound.getControlManager().previewDir

            if (imagePath == null || imagePath.isEmpty()) {
                Logger.debug("ProductEditActivity", "loadProductForChange the screen shot path is null")
                return
            }
            if (loadCount != 0) {
                previewFragment.clearPreviewLayout()
            }

            playMode = playModeResume
            playFinished = false
        }
        loadCount = 1
        loadProductByIndex(imagePath)
    }

    /**
     * Shows the spinner and the prepare-resources message. hideLoading undoes this from the
     * delayed post that follows each load.
     */
    private fun showPrepareRes() {
        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.loading_show_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.loading_show_content).setText(R.string.dx_pro_edit_prepare_res)
    }

    private fun hideLoading() {
        findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
        // The content view is switched to visible only when it is GONE, so a content view left
        // INVISIBLE stays invisible.
        if (findViewById<LinearLayout>(R.id.content_view).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.content_view).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.loading_show_content).visibility = View.GONE
    }

    private fun resetPlayState() {
        applyPlayState("T")
    }

    private fun updatePlayViewProgress() {
        if (playerView != null) {
            // The time row and progress range are set up only when the player reports state 2. In
            // any other state both the time row and the progress bar are hidden. Without a player,
            // only the bar is hidden.
            if (playerView!!.getPlayerState() == 2) {
                findViewById<LinearLayout>(R.id.item_play_view_time_ll).visibility = View.VISIBLE
                val pc = workCompound.currentContent!!
                // The sprite end time of the current content becomes the progress maximum and
                // savedTime. For example, an end time of 65000 gives a bar max of 65000, the end
                // label shows 65000 ms formatted by DurationFormatUtils, and the begin label shows
                // 0.
                val maxPlayTime = ProductHelper.getSpriteEndTime(pc)
                savedTime = maxPlayTime.toLong()

                findViewById<TextView>(R.id.item_play_view_end_time).text =
                    DurationFormatUtils.formatMillis(maxPlayTime.toLong())
                findViewById<TextView>(R.id.item_play_view_begin_time).text =
                    DurationFormatUtils.formatMillis(0L)
                findViewById<ProgressBar>(R.id.item_play_view_progress).max = maxPlayTime
                findViewById<TextView>(R.id.item_play_view_all_time).text =
                    DurationFormatUtils.formatMillis(maxPlayTime.toLong())
                // The all-time label gets its text but stays invisible. updatePlayMaxDuration
                // rewrites that text after edits.
                findViewById<TextView>(R.id.item_play_view_all_time).visibility = View.INVISIBLE
            } else {
                findViewById<LinearLayout>(R.id.item_play_view_time_ll).visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.item_play_view_progress).visibility = View.INVISIBLE
            }
        } else {
            findViewById<ProgressBar>(R.id.item_play_view_progress).visibility = View.INVISIBLE
        }
    }

    private fun showPlayTimeLayout() {
        // The time row is shown only when a player exists.
        findViewById<LinearLayout>(R.id.item_play_view_time_ll).visibility =
            if (playerView != null) View.VISIBLE else View.INVISIBLE
    }

    private fun hidePlayTimeLayout() {
        findViewById<LinearLayout>(R.id.item_play_view_time_ll).visibility = View.INVISIBLE
    }

    private fun applyPlayState(state: String) {
        playState = state
        // "T" shows the static play icon and the time row. "P" first sends MediaPlayMutexEvent(3)
        // and then runs the play animation. Any other string only removes the static icon.
        if ("T" == state) {
            showPlayIcon(false)
        } else if ("P" == playState) {
            // Type 3 is the one type that observeEvents ignores, so this announcement does not
            // pause the player it is sent for.
            Bus.send(MediaPlayMutexEvent(3))
            showPlayIcon(true)
        } else {
            findViewById<ImageView>(R.id.item_play_view_iv).visibility = View.GONE
        }
    }

    fun isPlayingState(): Boolean {
        return "P" == playState
    }

    /**
     * true hides the time row and the static icon and runs the one-shot animation. false shows the
     * time row (only if a player exists) and the static icon, and removes the animation view.
     */
    private fun showPlayIcon(isShow: Boolean) {
        if (isShow) {
            hidePlayTimeLayout()
            findViewById<ImageView>(R.id.item_play_view_iv)?.visibility = View.INVISIBLE
            findViewById<LottieAnimationView>(R.id.item_play_view_lav)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.item_play_view_lav)?.playAnimation()
        } else {
            showPlayTimeLayout()
            findViewById<ImageView>(R.id.item_play_view_iv)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.item_play_view_lav)?.visibility = View.GONE
        }
    }

    private fun loadProductJson(imagePath: String?) {
        // Next follows playFinished. It stays enabled after a complete playback and disabled until
        // the first finish.
        if (playFinished) {
            enableNextButton()
        } else {
            disableNextButton()
        }
        showPrepareRes()
        // A null or empty product JSON shows a toast and closes the screen, so the remaining steps
        // run only with non-empty JSON.
        loadDisposable = workCompound.loadProductJson().subscribe { it ->
            if (it == null || it.isEmpty()) {
                ToastHelper.getInstance(this).showResId(R.string.dx_pro_edit_json_empty_tips)
                finish()
            } else {
                // A load can arrive while the player is detached, for example after a pause. In
                // that case it is attached again before receiving parameters.
                if (playerView?.parent == null) {
                    initPlayerView()
                }
                // The JSON goes to the player with the preview directory, which is null outside
                // screenshot mode, and playback starts at once.
                playerView?.setParams("", it, imagePath)
                playerView?.play()
                // The UI switches to playing 300 ms after play starts: keep the screen on, set up
                // progress (which reads the player state), set "P", hide loading, then call
                // onIndex(1).
                Handler().postDelayed({
                    ActivityUtils.keepScreenOn(this@ProductEditActivity)
                    updatePlayViewProgress()
                    applyPlayState("P")
                    hideLoading()
                    onIndex(1)
                }, 300)
            }
        }
    }

    /**
     * Reloads the product without a preview directory and without keeping the screen on. After the
     * 300 ms delay it seeks the player to progress with seekId.
     */
    private fun loadProductJsonSeek(progress: Int) {
        if (playFinished) {
            enableNextButton()
        } else {
            disableNextButton()
        }
        showPrepareRes()
        loadDisposable = workCompound.loadProductJson().subscribe { it ->
            if (it == null || it.isEmpty()) {
                ToastHelper.getInstance(this).showResId(R.string.dx_pro_edit_json_empty_tips)
                finish()
            } else {
                if (playerView?.parent == null) {
                    initPlayerView()
                }
                playerView?.setParams("", it, null)
                playerView?.play()
                Handler().postDelayed({
                    updatePlayViewProgress()
                    applyPlayState("P")
                    hideLoading()
                    onIndex(1)
                    // The seek runs after the state has been set to "P", on a player that has
                    // already started.
                    playerView?.seekId(progress)
                }, 300)
            }
        }
    }

    /**
     * Works like loadProductJson, but asks the compound for the product JSON of index 1.
     */
    private fun loadProductByIndex(imagePath: String?) {
        if (playFinished) {
            enableNextButton()
        } else {
            disableNextButton()
        }
        showPrepareRes()
        loadDisposable = workCompound.loadProductJsonByIndex(1).subscribe { it ->
            if (it == null || it.isEmpty()) {
                ToastHelper.getInstance(this).showResId(R.string.dx_pro_edit_json_empty_tips)
                finish()
            } else {
                if (playerView?.parent == null) {
                    initPlayerView()
                }
                playerView?.setParams("", it, imagePath)
                playerView?.play()
                Handler().postDelayed({
                    ActivityUtils.keepScreenOn(this@ProductEditActivity)
                    updatePlayViewProgress()
                    applyPlayState("P")
                    hideLoading()
                    onIndex(1)
                }, 300)
            }
        }
    }

    /**
     * The enabled flag, background and text colour change together. setNextEnabled, the product
     * loads and the finish callback choose between this method and enableNextButton.
     */
    private fun disableNextButton() {
        findViewById<Button>(R.id.act_pro_edit_next).setEnabled(false)
        findViewById<Button>(R.id.act_pro_edit_next).setBackground(
            resources.getDrawable(R.drawable.dx_pro_edit_next_no_enable_btn)
        )

        findViewById<Button>(R.id.act_pro_edit_next).textColor =
            resources.getColor(R.color.dx_color_all_1a_ffffff)
    }

    private fun enableNextButton() {
        findViewById<Button>(R.id.act_pro_edit_next).setEnabled(true)
        findViewById<Button>(R.id.act_pro_edit_next).setBackground(
            resources.getDrawable(R.drawable.dx_pro_edit_next_btn)
        )

        findViewById<Button>(R.id.act_pro_edit_next).textColor =
            resources.getColor(R.color.dx_color_all_ff_ffffff)
    }

    private fun observeEvents() {
        // Each subscription is tied to this activity with registerInBus and released by
        // Bus.unregister in onDestroy. A dubbing status change resets playback and refreshes the
        // panel's selected mode.
        Bus.observe<DubbingStatusEvent>().subscribe {
            resetPlayProgress()
            refreshPanelAdapter()
        }.registerInBus(this)
        // Rate and tone changes only reset playback, leaving the panel untouched.
        Bus.observe<RateChangedEvent>().subscribe { resetPlayProgress() }.registerInBus(this)
        Bus.observe<ToneChangedEvent>().subscribe { resetPlayProgress() }.registerInBus(this)
        // Any mutex event other than type 3 pauses this player when it reports state 2 and marks
        // the state "T". The type 3 event that applyPlayState sends is ignored.
        Bus.observe<MediaPlayMutexEvent>().subscribe {
            if (it.type != 3) {
                val status = playerView?.getPlayerState()
                if (status != null && status == 2) {
                    playerView?.pause()
                    applyPlayState("T")
                }
            }
        }.registerInBus(this)
        // After a background-music change, playback is reset, and performClick then runs the
        // player's tap handler. That handler reloads, pauses or resumes according to the state the
        // player reports after the stop.
        Bus.observe<BgmOperateEvent>().subscribe {
            resetPlayProgress()
            playerView?.performClick()
        }.registerInBus(this)
    }

    private fun refreshPanelAdapter() {
        // Does nothing in quick-operation mode, where no adapter exists.
        panelAdapter?.updateSelectedMode(workCompound)
    }

    private fun resetPlayProgress() {
        // The order matters. The new maximum is read while the player can still report state 2,
        // before stopAndReset stops it.
        updatePlayMaxDuration()
        findViewById<ProgressBar>(R.id.item_play_view_progress).progress = 0
        stopAndReset()
    }

    private fun stopAndReset() {
        // Stops the player and shows the static play icon, leaving playMode and playFinished
        // unchanged.
        playerView?.stop()
        applyPlayState("T")
    }

    private fun updatePlayMaxDuration() {
        if (playerView != null) {
            // The all-time text and progress maximum are updated only in player state 2. In any
            // other state this method changes nothing.
            if (playerView!!.getPlayerState() == 2) {
                val pc = workCompound.currentContent!!
                val maxPlayTime = ProductHelper.getSpriteEndTime(pc)
                findViewById<TextView>(R.id.item_play_view_all_time).text =
                    DurationFormatUtils.formatMillis(maxPlayTime.toLong())
                findViewById<ProgressBar>(R.id.item_play_view_progress).max = maxPlayTime
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        info("onAttachedToWindow")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Back shows the confirm dialog. The method returns false for every key, including back,
        // and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog()
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the player and drops it, disposes the last load subscription, and unregisters from
        // both WorkEventManager and RxBus.
        playerView?.stop()
        playerView = null
        loadDisposable?.dispose()
        WorkEventManager.getInstance().unregister(this)
        Bus.unregister(this)
    }

    override fun onPlayStateChange(state: Int) {
        // Only the finish state is handled. Its UI work is posted to the main thread with
        // launch(UI).
        if (state == OnPlayStateListener.STATE_FINISH) {
            playFinished = true
            launch(UI) {
                ActivityUtils.clearKeepScreenOn(this@ProductEditActivity)
                // Broadcasting time 0 returns time-driven listeners to the start.
                Bus.send(PlayTimeEvent(0L))
                enableNextButton()
                resetPlayState()
                // RecapPicEvent is sent only on the first finish after a screenshot-mode load.
                // playMode 7 then blocks it until such a load resets playMode to 2.
                if (playMode != 7) {
                    Bus.send(RecapPicEvent(1, false))
                }
                playMode = 7
            }
        }
    }

    override fun onPlayProgress(currentPlayTime: Long) {
        launch(UI) {
            // Moves the progress bar and the begin label and rebroadcasts the time as
            // PlayTimeEvent. The progress value is narrowed with toInt, so times beyond
            // Int.MAX_VALUE milliseconds would wrap.
            findViewById<ProgressBar>(R.id.item_play_view_progress).progress =
                currentPlayTime.toInt()
            findViewById<TextView>(R.id.item_play_view_begin_time).text =
                DurationFormatUtils.formatMillis(currentPlayTime)
            Bus.send(PlayTimeEvent(currentPlayTime))
        }
    }

    override fun onCapturePngFilepath(filepath: String) {
        Logger.debug("ProductEditActivity", "onCapturePngFilepath filepath: $filepath")
        // Screenshots are used only before playback finishes. The control manager reloads its
        // image files, and the preview fragment reloads from the new file.
        if (!playFinished) {
            workCompound.getControlManager().loadImageFiles()
            previewFragment.reloadPreviews(filepath)
        }
    }

    override fun onPlayId(id: Int) {
        Logger.debug("ProductEditActivity", "onPlayId id: $id")
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.act_pro_edit_title_rl -> {
                // The help row opens a web page whose address is the server_url string resource
                // plus a fixed path.
                startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/detail/24")
            }
            R.id.act_pro_edit_next -> {
                // Passes the work id and the sprite end time stored in savedTime to
                // SaveProductActivity, wrapped in ActionGuard.run.
                ActionGuard.run(this) {
                    startActivity<SaveProductActivity>(
                        "KEY_WORK_ID" to workId,
                        "KEY_SAVE_PRODUCT_TIME" to savedTime
                    )
                }
            }
            // Any of the four title views opens the keyboard fragment with the current play title,
            // or an empty string, under data type "proTitle". onWorkEvent later matches that data
            // type.
            R.id.act_pro_edit_pro_title_rl, R.id.act_pro_edit_pro_title_btn, R.id.act_pro_edit_pro_title_iv, R.id.act_pro_edit_pro_title_tv -> {
                val c = workCompound.controller.playContent
                val title: String? = c?.playTitle
                val keyboardTips =
                    KeyBoardTipsFragment.newInstance(workCompound.workId, title ?: "", "proTitle")
                keyboardTips.show(supportFragmentManager, "")
            }
        }
    }

    override fun onWorkEvent(event: Any?) {
        if (event is DataContentEvent) {
            if ("proTitle" == event.dataType) {
                // The edited title is emoji-filtered and then written to the label, the play
                // content and the player, in that order, before the reload.
                val title = EmojiFilter.filter(event.content)
                findViewById<TextView>(R.id.act_pro_edit_pro_title)
                    .setText(title)
                val c = workCompound.controller.playContent
                c?.playTitle = title
                workCompound.getPlayer().setTitle(title)

                // Pauses first. "SPT" does not trigger setPlayViewPause's own reload, so the
                // screenshot reload below is the only one.
                setPlayViewPause("SPT")
                loadProductAndScreenShot(true)
            }
        }
    }

    fun seekPlayView(value: Int) {
        Logger.debug("", "setPlayViewSeek progress:$value")
        // Seeks to a sprite id and marks the state "T". The begin label and PlayTimeEvent use that
        // sprite's start time from ProductHelper, not a position read back from the player.
        playerView?.seekId(value)
        applyPlayState("T")

        findViewById<ProgressBar>(R.id.item_play_view_progress)
            .visibility = View.VISIBLE
        val startProgress = ProductHelper.getSpriteStartTime(workCompound.currentContent, value)

        findViewById<TextView>(R.id.item_play_view_begin_time).text =
            DurationFormatUtils.formatMillis(startProgress.toLong())
        Bus.send(PlayTimeEvent(startProgress.toLong()))
    }

    fun selectPreviewTab(tabText: String) {
        // Forwards the tab text to the preview fragment, so it needs onWorkCompoundReady to have
        // run.
        previewFragment.selectTab(tabText)
    }

    fun onShotSelected(sceneId: String, shotId: String, shotIndex: Int) {
        // sceneId must be a decimal integer string, or toInt throws NumberFormatException. The
        // shot is stored for later camera-mode redraws and shown right away with the last flag
        // true.
        sceneIndex = sceneId.toInt()
        this.shotId = shotId
        this.shotIndex = shotIndex
        zoomView?.showCamera(sceneIndex, this.shotId, this.shotIndex, true)
    }

    private fun showBackDialog() {
        CustomAlertDialog.AlertDialogBuilder(this)
            .setMessage(R.string.dx_pro_edit_back_tips)
            .setNegativeButton(R.string.dx_pro_edit_back_cancel, View.OnClickListener {
            })
            .setPositiveButton(R.string.dx_pro_edit_back_ok, View.OnClickListener {
                // Kind 1 deletes the work and any other kind saves a draft. finish runs right
                // after subscribing, without waiting for either result. A removal error is only
                // logged, and the draft result shows a toast.
                if (enterKind == 1) {
                    workCompound.removeWork()
                        .subscribe({ }, { info("error " + ThrowableFormatter.format(it)) })
                } else {
                    workCompound.saveToDraft()
                        .subscribe({ ToastHelper.getInstance(this).showResId(R.string.dx_save_product_to_draft) },
                            { ToastHelper.getInstance(this).showResId(R.string.dx_save_product_wrong) })
                }
                finish()
            })
            .create().show()
    }

    override fun onPause() {
        super.onPause()
        val parent = playerView?.parent
        // Each pause stops the player and empties its container with removeAllViews. onResume then
        // calls initPlayerView, which attaches the same player again.
        if (parent != null) {
            playerView?.stop()
            (parent as ViewGroup).removeAllViews()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves the work state with argument 2 and ignores the result.
        workCompound.saveState(2).subscribe { }
    }

    fun setPlayViewPause(flag: String) {
        Logger.debug("ProductEditActivity", "setPlayViewPause flag:$flag")
        if (playerView != null) {
            // Pauses only from state 2. Among all flags, only "TL" then reloads, with screenshots
            // unless playback has already finished.
            if (playerView!!.getPlayerState() == 2) {
                playerView!!.pause()
            }
        }

        // 如果是时间轴，则立刻刷新预览图
        if (flag == "TL") {
            if (playMode != 7) {
                loadProductAndScreenShot(true)
            } else {
                loadProductAndScreenShot(false)
            }
        }
    }

    /**
     * Each show creates a new fragment, adds it to the shared audio content container and makes
     * that container visible. The matching hide removes the fragment and sets the container to
     * GONE. commitAllowingStateLoss lets these transactions run after state is saved, but the
     * change is then not kept if the activity is recreated.
     */
    fun showTimeLine() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        timeLineFragment = BaseWorkFragment.newInstance(
            workId,
            ProductNewTimeLineFragment::class
        ) as ProductNewTimeLineFragment
        fragmentTransaction.add(R.id.act_prod_edit_fl_audio_content, timeLineFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.VISIBLE
    }

    /**
     * Setting the field to null even when no fragment was held makes sure the next show never
     * reuses an old reference.
     */
    fun hideTimeLine() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (timeLineFragment != null) {
            fragmentTransaction.remove(timeLineFragment!!)
        }
        timeLineFragment = null
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.GONE
    }

    fun showActor(quickActor: Boolean) {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        // The quick flag goes to the fragment. onWorkCompoundReady passes true for the quickActor
        // entry, and the panel passes false.
        actorFragment = ProductActorFragment.newInstance(workId, quickActor)
        fragmentTransaction.add(R.id.act_prod_edit_fl_audio_content, actorFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.VISIBLE
    }

    fun hideActor() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (actorFragment != null) {
            fragmentTransaction.remove(actorFragment!!)
        }
        actorFragment = null
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.GONE
    }

    fun showScene(quickScene: Boolean) {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        sceneFragment = ProductSceneFragment.newInstance(workId, quickScene)
        fragmentTransaction.add(R.id.act_prod_edit_fl_audio_content, sceneFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.VISIBLE
    }

    /**
     * The field is cleared only inside the null check. In that case the result is the same as
     * clearing it unconditionally.
     */
    fun hideScene() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (sceneFragment != null) {
            fragmentTransaction.remove(sceneFragment!!)
            sceneFragment = null
        }
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.GONE
    }

    /**
     * enterAudio is true when onWorkCompoundReady opens this panel for the quickMusic entry, and
     * false from the panel.
     */
    fun showMusic(enterAudio: Boolean) {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        editMusicFragment = ProductEditMusicFragment.newInstance(workId, enterAudio)
        fragmentTransaction.add(R.id.act_prod_edit_fl_audio_content, editMusicFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.VISIBLE
    }

    fun hideMusic() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (editMusicFragment != null) {
            fragmentTransaction.remove(editMusicFragment!!)
        }
        editMusicFragment = null
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.GONE
    }

    /**
     * The music fragment is hidden rather than removed, so hideMusicCut can show it again in its
     * current state. The container stays visible while cutting.
     */
    fun showMusicCut(bgmPath: String, start: Int, sec: Int) {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (editMusicFragment != null) {
            fragmentTransaction.hide(editMusicFragment!!)
        }
        musicCutFragment = ProductMusicCutFragment.newInstance(workId, bgmPath, start, sec)
        fragmentTransaction.add(R.id.act_prod_edit_fl_audio_content, musicCutFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun hideMusicCut(startSec: Int) {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (musicCutFragment != null) {
            fragmentTransaction.remove(musicCutFragment!!)
        }
        musicCutFragment = null
        if (editMusicFragment != null) {
            fragmentTransaction.show(editMusicFragment!!)
            // A positive start second is passed to the music fragment through
            // setClippedSoundEfect. A value of 0 or less just shows the fragment again with no
            // change.
            if (startSec > 0) {
                editMusicFragment?.setClippedSoundEfect(startSec)
            }
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun showRoleDubbing(quickDubbing: Boolean) {
        val fm = this.supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        // Uses the compound's workId rather than the workId field, and passes homeQuickOperate to
        // the fragment.
        roleDubbingFragment = ProductRoleDubbingFragment.newInstance(
            workCompound.workId,
            quickDubbing,
            homeQuickOperate
        )
        fragmentTransaction.add(R.id.act_prod_edit_fl_audio_content, roleDubbingFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.VISIBLE
    }

    fun hideRoleDubbing() {
        val fm = this.supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (roleDubbingFragment != null) {
            fragmentTransaction.remove(roleDubbingFragment!!)
            roleDubbingFragment = null
        }
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.GONE
    }

    fun showAdjustTone(role: String, startSec: Int) {
        val fm = this.supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        // The tone panel is stacked over the dubbing fragment, which is hidden here and shown
        // again by hideAdjustTone.
        if (roleDubbingFragment != null) {
            fragmentTransaction.hide(roleDubbingFragment!!)
        }
        adjustToneFragment = ProductAdjustToneFragment.newInstance(
            workCompound.workId,
            role,
            startSec
        )
        fragmentTransaction.add(R.id.act_prod_edit_fl_audio_content, adjustToneFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun hideAdjustTone() {
        val fm = this.supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (adjustToneFragment != null) {
            fragmentTransaction.remove(adjustToneFragment!!)
            adjustToneFragment = null
        }
        // Shows the dubbing fragment again in the same transaction that removes the tone panel, so
        // both changes commit together.
        if (roleDubbingFragment != null) {
            fragmentTransaction.show(roleDubbingFragment!!)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun showAdvanced() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        // Each show creates a new instance with getInstance and attaches a new listener before
        // adding it to the container.
        advancedFragment = ProductAdvancedFragment.getInstance(workId)
        advancedFragment?.setAdvancedListener(object : ProductAdvancedFragment.AdvancedListener {
            // Confirm copies the sprites of the active overlay into the fragment: the actor map
            // for mode 0, the camera map for any other mode. It then hides the overlay.
            override fun onConfirm() {
                if (advancedMode == 0) {
                    advancedFragment?.addActorSprites(zoomView?.getActorSpriteInfoMap())
                } else {
                    advancedFragment?.addCameraSprites(zoomView?.getCameraSpriteInfoMap())
                }
                setAdvancedVisible(false)
                // 确认后重新加载预览
                loadProductAndScreenShot(true)
            }

            override fun onTabSelected(tabIndex: Int) {
                applyAdvancedTab(tabIndex)
            }

            // Selecting an item records the mode and tab and clears the overlay. Mode -1 hides the
            // overlay. Any other mode shows it, which inflates the stub the first time.
            override fun onItemSelected(mode: Int, tabIndex: Int) {
                advancedMode = mode
                advancedTab = tabIndex
                zoomView?.clearAll()
                // Hiding also turns the overlay's play control back on, through
                // setAdvancedVisible(false).
                if (advancedMode == -1) {
                    setAdvancedVisible(false)
                } else {
                    setAdvancedVisible(true)
                }
            }
        })
        fragmentTransaction.add(R.id.act_prod_edit_fl_audio_content, advancedFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.VISIBLE
    }

    fun hideAdvanced() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (advancedFragment != null) {
            fragmentTransaction.remove(advancedFragment!!)
            advancedFragment = null
        }
        fragmentTransaction.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.act_prod_edit_fl_audio_content).visibility = View.GONE
        // Closing the panel also hides the zoom overlay and turns its play control back on, so it
        // never stays open without its panel.
        setAdvancedVisible(false)
    }

    private fun setAdvancedVisible(visible: Boolean) {
        if (visible) {
            // The first show only inflates the stub. The inflate listener then assigns zoomView
            // and applies the tab, because zoomView is still null in this branch.
            if (!advancedInflated) {
                advancedInflated = true
                findViewById<ViewStub>(R.id.act_pro_edit_vs_advanced).inflate()
            } else {
                zoomView?.visibility = View.VISIBLE
                applyAdvancedTab(advancedTab)
            }
        } else {
            // Hiding turns the overlay's play control back on. applyAdvancedTab turns it off each
            // time the overlay is drawn.
            zoomView?.visibility = View.GONE
            zoomView?.setPlayEnabled(true)
        }
    }

    private fun applyAdvancedTab(tabIndex: Int) {
        // Turns off the overlay's play control, sets the mode, and gives the overlay the play
        // content's sprites and the role map. Both playContent and its sprite must be non-null
        // here, or the !! operators throw.
        zoomView?.setPlayEnabled(false)
        zoomView?.setType(advancedMode)
        zoomView?.setSprites(
            workCompound.controller.playContent!!.sprite!!,
            workCompound.dataStore.getRoleMap()
        )
        if (advancedMode == 0) {
            // 演员模式：已有对应分组时直接选中，否则新建
            val source = ProductHelper.getSourceByIndex(tabIndex, workCompound.controller)
            // checkActorCache compares the stored group for this tab with the current source. A
            // match reuses the group, and a mismatch rebuilds the actor sprites from the
            // controller and role map.
            if (zoomView?.checkActorCache(tabIndex, source) == true) {
                zoomView?.selectActorGroup(tabIndex)
            } else {
                zoomView?.cacheActorGroup(
                    tabIndex, source,
                    ProductHelper.buildActorSprites(
                        tabIndex, workCompound.controller, workCompound.dataStore.getRoleMap()
                    )
                )
            }
        } else {
            // 镜头模式：显示指定镜头或当前镜头
            if (shotId != null) {
                // A stored shot is redrawn with the last flag false, unlike in onShotSelected, and
                // then its camera group is selected.
                zoomView?.showCamera(sceneIndex, shotId, shotIndex, false)
                zoomView?.selectCameraGroup(shotId!!)
            } else {
                previewFragment.selectCurrentShot()
            }
        }
    }

    fun animateCocosView(isForever: Boolean) {
        // The offset is the layout's height plus 10 pixels, read when the animation is built. The
        // slide up therefore moves the area just past its own height, and the reverse slide starts
        // from that same offset. Each slide lasts one second.
        if (isForever) {
            // 播放区域上移，动画结束后开启相机预览
            ViewAnimator.animate(findViewById<RelativeLayout>(R.id.act_prod_edit_cocos_rl))
                .translationY(
                    0.toFloat(),
                    0.toFloat() - findViewById<RelativeLayout>(R.id.act_prod_edit_cocos_rl).height - 10
                )
                .duration(1000L)
                .onStart(com.github.florent37.viewanimator.AnimationListener.Start {
                    // Playback pauses as the slide starts, so the player is not left running under
                    // the camera preview.
                    if (playerView != null) {
                        if (playerView!!.getPlayerState() == 2) {
                            playerView!!.pause()
                            applyPlayState("T")
                        }
                    }
                })
                .onStop(com.github.florent37.viewanimator.AnimationListener.Stop {
                    val p: ConstraintLayout.LayoutParams =
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.FILL_PARENT,
                            ConstraintLayout.LayoutParams.FILL_PARENT
                        )
                    // A new SurfaceView is created each time the slide up finishes, added to the
                    // surface container and handed to initCamera.
                    previewSurface = SurfaceView(this)
                    previewSurface?.layoutParams = p
                    findViewById<LinearLayout>(R.id.act_prod_edit_ll_surfaceview)?.addView(
                        previewSurface
                    )
                    initCamera(previewSurface)
                })
                .start()
        } else {
            // 播放区域复位，同时关闭相机并移除预览
            ViewAnimator.animate(findViewById<RelativeLayout>(R.id.act_prod_edit_cocos_rl))
                .translationY(
                    0.toFloat() - findViewById<RelativeLayout>(R.id.act_prod_edit_cocos_rl).height - 10,
                    0.toFloat()
                )
                .duration(1000L)
                .onStart(com.github.florent37.viewanimator.AnimationListener.Start {
                    // Releases the camera as the slide back starts. It then empties the surface's
                    // container and drops the reference, but only if the surface is still
                    // attached.
                    releaseCamera()
                    val surfaceView = previewSurface
                    if (surfaceView != null) {
                        val parent = surfaceView.parent
                        if (parent != null) {
                            previewSurface = null
                            (parent as ViewGroup).removeAllViews()
                        }
                    }
                })
                .start()
        }
    }

    /**
     * Same slide back as animateCocosView(false). saveCapturedImage calls it once a picture has
     * been saved.
     */
    fun animateCocosHide() {
        ViewAnimator.animate(findViewById<RelativeLayout>(R.id.act_prod_edit_cocos_rl))
            .translationY(
                0.toFloat() - findViewById<RelativeLayout>(R.id.act_prod_edit_cocos_rl).height - 10,
                0.toFloat()
            )
            .duration(1000L)
            .onStart(com.github.florent37.viewanimator.AnimationListener.Start {
                releaseCamera()
                val surfaceView = previewSurface
                if (surfaceView != null) {
                    val parent = surfaceView.parent
                    if (parent != null) {
                        previewSurface = null
                        (parent as ViewGroup).removeAllViews()
                    }
                }
            })
            .start()
    }

    /**
     * Directory for the compressed picture. saveImage joins it with the file name and returns the
     * result.
     */
    private var screenShotPath: String? = ""

    fun setScreenShotPath(path: String?) {
        screenShotPath = path
    }

    fun getScreenShotPath(): String? {
        return screenShotPath
    }

    /**
     * Directory for the full-size rotated PNG that is written before compression.
     */
    private var screenShotTempPath: String? = ""

    fun setScreenShotTempPath(path: String?) {
        screenShotTempPath = path
    }

    fun getScreenShotTempPath(): String? {
        return screenShotTempPath
    }

    /**
     * Stores both directories before asking the helper for a picture. The helper's onPictureTaken
     * callback continues the flow in saveCapturedImage.
     */
    fun takePic(imagePath: String?, imagePathTemp: String?) {
        Logger.debug("ProductEditActivity", "takePic imagePath:$imagePath imagePathTemp:$imagePathTemp")
        screenShotPath = imagePath
        screenShotTempPath = imagePathTemp
        mCameraHelper.takePicture()
    }

    fun onCameraPause() {
        cameraPreview?.pause()
    }

    fun onCameraResume() {
        cameraPreview?.resume()
    }

    fun initCamera(previewSurface: SurfaceView?) {
        // With a null surface, mCameraHelper stays unassigned.
        if (previewSurface == null) return
        mCameraHelper = CameraHelper(
            this,
            previewSurface
        )
        mCameraHelper.setCallback(
            object : CameraHelper.Callback {
                override fun onPictureTaken(bs: ByteArray?) {
                    saveCapturedImage(bs)
                }

                // The first preview frame builds a CameraPreview from the helper's camera, display
                // orientation and surface, then sets the busy flag so later frames skip this step.
                // If the camera is null, no preview is built, but the flag is still set.
                override fun onPreviewFrame(bs: ByteArray?) {
                    if (!isCameraBusy()) {
                        mCameraHelper.camera?.let {
                            cameraPreview =
                                CameraPreview(
                                    this@ProductEditActivity,
                                    mCameraHelper.camera!!,
                                    mCameraHelper.displayOrientation,
                                    mCameraHelper.mSurfaceHolder.surface
                                )
                        }
                        setCameraBusy(true)
                    }
                }

                override fun onFaceDetected(faces: ArrayList<RectF>) {
                }

            })
    }

    fun releaseCamera() {
        mCameraHelper.release()
        // A paused preview is resumed first and then released.
        cameraPreview?.let {
            if (it.isPaused()) {
                it.resume()
            }
            it.release()
        }
    }

    private fun saveCapturedImage(data: ByteArray?) {
        try {
            // Decoding, rotating and writing run on the io scheduler. Back on the main thread, the
            // play area slides back and PicPathEvent carries the path of the compressed file.
            // Errors, including a null byte array reaching !!, are only printed.
            io.reactivex.Flowable.just(data)
                .map {
                    saveImage(it!!)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    animateCocosHide()
                    Bus.send(PicPathEvent(it))
                }, { e -> e.printStackTrace() })
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread {
            }
        }
    }

    private fun saveImage(it: ByteArray): String {
        // The name comes from the current time to the second. Two captures in the same second get
        // the same name, and the later one overwrites the earlier.
        val fileName =
            "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".png"
        // The full-size PNG goes into the temp directory. A null temp path turns into the text
        // "null" inside the path, because Kotlin concatenates null that way.
        val pictureFile = File(getScreenShotTempPath() + File.separator + fileName)

        val bitmapSrc = BitmapFactory.decodeByteArray(it, 0, it.size)
        val bitmapDst: Bitmap
        // 按摄像头朝向旋转 270 或 90 度
        if (mCameraHelper.cameraFacing == 1) {
            // 前置
            bitmapDst = CameraBitmapUtils.flipHorizontal(CameraBitmapUtils.rotate(bitmapSrc, 270f))
        } else {
            // 后置
            bitmapDst = CameraBitmapUtils.rotate(bitmapSrc, 90f)
        }
        // Bitmap转换成byte
        val data = CameraBitmapUtils.toByteArray(bitmapDst)
        // okio's use closes the sink even when the write throws.
        okio.Okio.buffer(okio.Okio.sink(pictureFile)).use { sink -> sink.write(data) }

        // The saved file is decoded through ImageUtils2.decodeScaled with 1280 and 720 and
        // compressed at quality 80 into the screenshot directory under the same name. That name is
        // also the path returned.
        val bmp = ImageUtils2.decodeScaled(
            pictureFile.absolutePath,
            1280,
            720
        )

        ImageUtils2.compressToFile(bmp, getScreenShotPath() + File.separator + fileName, 80)

        return getScreenShotPath() + File.separator + fileName
    }

    /**
     * Lets fragments switch the Next button between its enabled and disabled looks.
     */
    fun setNextEnabled(enabled: Boolean) {
        if (enabled) {
            enableNextButton()
        } else {
            disableNextButton()
        }
    }

    /**
     * Plays a play content resolved by resolveUrl instead of the product JSON. Next is disabled
     * unconditionally, no preview directory is passed and play(true) is used. The 300 ms follow-up
     * matches the other loads.
     */
    fun loadPlayContent(content: PlayContent?) {
        disableNextButton()
        showPrepareRes()
        loadDisposable = workCompound.resolveUrl(content).subscribe { it ->
            if (it == null || it.isEmpty()) {
                ToastHelper.getInstance(this).showResId(R.string.dx_pro_edit_json_empty_tips)
                finish()
            } else {
                if (playerView?.parent == null) {
                    initPlayerView()
                }
                playerView?.setParams("", it, null)
                playerView?.play(true)
                Handler().postDelayed({
                    ActivityUtils.keepScreenOn(this@ProductEditActivity)
                    updatePlayViewProgress()
                    applyPlayState("P")
                    hideLoading()
                    onIndex(1)
                }, 300)
            }
        }
    }

    fun onIndex(index: Int) {
    }

    // Panel callbacks: the actor and scene panels tag the change they apply (FLAG_ACTOR,
    // FLAG_SCENE) and ask for a reload once it is stored.
    fun setOperateType(flag: String) {
        sourceFlag = flag
    }

    fun setEditType(flag: String) {
        sourceFlag = flag
    }

    /**
     * A true flag reloads with screenshots through loadProductForChange, and false does nothing.
     * setWorkChanged behaves the same way.
     */
    fun setResourceChanged(changed: Boolean) {
        if (changed) loadProductForChange(true)
    }

    fun setWorkChanged(changed: Boolean) {
        if (changed) loadProductForChange(true)
    }

    /**
     * Forwards to setNextEnabled, so only the Next button's state changes.
     */
    fun setPanelActionsEnabled(enabled: Boolean) = setNextEnabled(enabled)

    fun setPaths(path: String?, tempPath: String?) {
        setScreenShotPath(path)
        setScreenShotTempPath(tempPath)
    }

    fun updatePlayContent(content: PlayContent?) = loadPlayContent(content)

    fun updatePlayView(isNotScreenShot: Boolean) = loadProductAndScreenShot(isNotScreenShot)

    fun onSceneTabSelected(tabText: String) = selectPreviewTab(tabText)

    fun openRoleDubbing(role: String, startSec: Int) = showAdjustTone(role, startSec)

    fun cutAudio(bgmPath: String, start: Int, sec: Int) = showMusicCut(bgmPath, start, sec)

    /**
     * Removes every ProductBgmOperateFragment the fragment manager holds, not only the one stored
     * in bgmOperateFragment, and then clears the field.
     */
    fun closeBgmOperate() {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filterIsInstance<ProductBgmOperateFragment>().forEach { transaction.remove(it) }
        transaction.commitAllowingStateLoss()
        bgmOperateFragment = null
    }

    /**
     * The sprite id becomes the seek target in seekPlayView.
     */
    fun onSpriteSelected(spriteId: Int) = seekPlayView(spriteId)

    /**
     * tabText is passed as sceneId, so it must parse as an integer in onShotSelected. spriteId is
     * passed as the shot index.
     */
    fun onPreviewItemClick(tabText: String, shotId: String, spriteId: Int) = onShotSelected(tabText, shotId, spriteId)
}
