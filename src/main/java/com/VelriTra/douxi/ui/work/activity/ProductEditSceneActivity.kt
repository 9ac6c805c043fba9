/*
 * Runs a scene-editing screen that shows a live camera preview and a Cocos2dx player in the same
 * frame, and lets the user take a photo that replaces chosen sprites before the player replays the
 * content. Setup happens in onWorkCompoundReady: binding, view model, permission check (which
 * builds the player and camera views), play content, tabs and listeners. The selected scene title
 * in sceneTitleData sets the progress bar's maximum and decides which sprites a photo replaces.
 * Progress advances through SceneHandler messages with what 0, which run only while isStopped is
 * false.
 */
package com.VelriTra.douxi.ui.work.activity

import android.Manifest
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Message
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.VelriTra.base.glide.transform.RoundedRectTransform
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.CustomSceneTitleData
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.core.work.product.fixContentPaths
import com.VelriTra.douxi.databinding.ProductEditSceneBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.WeakRefHandler
import com.VelriTra.douxi.ui.work.listener.CustomSceneTitleListener
import com.VelriTra.douxi.ui.work.customview.CustomLongPressStartBtn
import com.VelriTra.douxi.ui.work.customview.CustomRecordProgressBar
import com.VelriTra.douxi.ui.work.model.ProductEditSceneViewModel
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.DrawableRequestBuilder
import com.seu.magicfilter.MagicEngine
import com.seu.magicfilter.helper.SavePictureTask
import com.seu.magicfilter.widget.MagicCameraView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.cocos2dx.lib.Cocos2dxPlayerView
import org.cocos2dx.lib.OnPlayProgressListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class ProductEditSceneActivity : BaseWorkActivity(), CustomSceneTitleListener, CustomLongPressStartBtn.OnLongPressListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Assigned only in onWorkCompoundReady, so any member that touches views must run after that
     * call.
     */
    private lateinit var binding: ProductEditSceneBinding

    /**
     * Drives the progress ticks; see SceneHandler.
     */
    private val handler = SceneHandler(this)
    private var cameraView: MagicCameraView? = null
    private var magicFilter: MagicEngine? = null
    private var playerView: Cocos2dxPlayerView? = null
    private var sceneTitleData: CustomSceneTitleData? = null
    private var playContent: PlayContent? = null
    /**
     * Shared gate for the progress loop: true means no tick chain should be running, and the start
     * methods return early when it is false.
     */
    private var isStopped = true
    /**
     * Progress value in the same units as the bar's max, advanced by 100 per tick and reset to 0
     * when it passes max.
     */
    private var progress = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the photo directory up front, because createPhotoFile builds paths inside it
        // without checking.
        FileUtils2.createDir(Paths.REALTIME_SCENE_DIR.toString())
        onInitComplete()
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.dx_pro_pub_close)
        toolbar.title = ""
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    override fun onWorkCompoundReady(workCompound: WorkCompound) {
        super.onWorkCompoundReady(workCompound)
        // The layout is inflated here and not in onCreate, so the binding only exists once the
        // work compound has arrived.
        this.binding = DataBindingUtil.setContentView(this, R.layout.dx_act_product_edit_scene)
        this.binding.viewModel = ViewModelFactory.getInstance(application).create(ProductEditSceneViewModel::class.java)
        binding.viewModel?.workCompound = workCompound
        // Must come after the binding is set, because the view setup it may trigger adds children
        // to binding.sceneFrame.
        checkPermissions()
        initPlayContent()
        initTabs()
        initListeners()
        onInitComplete()
    }

    private fun initPlayContent() {
        // Content is read from the work compound and not from the view model, so the view model
        // needs no content of its own before this point.
        this.playContent = workCompound.currentContent?.fixContentPaths()
        binding.viewModel?.clearSpriteSources(playContent)
    }

    private fun initTabs() {
        setupTabs()
    }

    private fun initListeners() {
        binding.recordButton.setOnLongPressListener(this)
        val sceneTitles = binding.viewModel?.getSceneTitles()
        Logger.debug(TAG, "initListenerView sceneTitles:${sceneTitles}")
        // The first title becomes the initial selection; with no titles the bar max falls back to
        // 0 and both time labels get null.
        sceneTitleData  = sceneTitles?.firstOrNull()

        binding.timeProgressBar.setMax(sceneTitleData?.sceneTime ?: 0)
        binding.timeBeginText.setText(sceneTitleData?.let { DurationFormatUtils.formatMillis(it.startTime.toLong()) })
        binding.timeEndText.setText(sceneTitleData?.let { DurationFormatUtils.formatMillis(it.endTime.toLong()) })
        // Deferred with post so the title button is filled on a later UI-thread pass; the listener
        // registered here routes clicks to onSceneTitleClicked.
        binding.titleButton.post(object : Runnable {
            override fun run() {
                binding.titleButton.setCustomScenTitleBtn(sceneTitles!!)
                binding.titleButton.setCustomScenTimeInfo(sceneTitles!!)
                binding.titleButton.setCustomTitleListener(this@ProductEditSceneActivity)

            }
        })
        binding.picButton.setOnClickListener { view ->
            Logger.debug(TAG, "take photo click")
            takePhoto()
        }
    }

    /**
     * The state argument only selects between starting (0) and stopping (3) progress; the player's
     * own getPlayerState value then picks the player call.
     */
    override fun onPlayerStateChanged(state: Int) {
        when (state) {
            0 -> {
                val playerState = playerView?.getPlayerState()
                // With player state 0 or 7 the content is serialized and played from the start;
                // with 3 it is resumed instead, and any other state leaves the player untouched
                // while progress still starts.
                if (playerState == 0 || playerState == 7) {
                    val it = JacksonUtils.shareJacksonUtils().parseObj2Json(playContent)
                    playerView?.setParams("", it, null)
                    playerView?.play(true)
                }
                else if (playerState == 3) {
                    playerView?.resume()
                }
                startProgressUpdates()
            }
            3 -> {
                stopProgressUpdates()
                // Pauses only when the player reports state 2; in other states only the progress
                // loop is stopped.
                if (playerView?.getPlayerState() == 2) {
                    playerView?.pause()
                }
            }
        }
    }

    private fun takePhoto() {
        // savePicture writes the picture to a new timestamped file and hands back a path string.
        magicFilter?.savePicture(createPhotoFile(), object : SavePictureTask.OnPictureSaveListener {
            override fun onSaved(s: String) {
                // Moved to the main thread with observeOn before it loads the thumbnail and drives
                // the player, since both touch views.
                Flowable.just(s).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    Logger.debug(TAG, "takePhoto it:${it}")
                    loadTemplateImage(it)
                    // Mutates the shared playContent in place, so the photo stays in place for
                    // later plays, including the player's click handler.
                    val contentWithSpritePhoto = applyPhotoToSprites(playContent, sceneTitleData, it)
                    // The player starts hidden after setup and is shown only once a photo exists.
                    showPlayerView()
                    val json = JacksonUtils.shareJacksonUtils().parseObj2Json(contentWithSpritePhoto)
                    playerView?.setParams("", json, null)
                    playerView?.play(true)
                }
            }
        })
    }

    /**
     * Sets the photo path as source and type 2 on matching sprites and returns the same content
     * object. Which ids match depends on sceneLocale: for "F" the title's sceneSpriteId plus 80000
     * and 80001, for "L" the sceneSpriteId plus 80001, otherwise only the sceneSpriteId. For
     * example, with locale "L" and sceneSpriteId 5, sprites with id 5 and 80001 get the photo. A
     * null content or null sprite list returns the input unchanged.
     */
    private fun applyPhotoToSprites(content: PlayContent?, data: CustomSceneTitleData?, photo: String): PlayContent? {
        val sprites = content?.sprite
        sprites?.let {
            for (i in 0..it.size - 1) {
                val sprite = it[i]
                // With data null, neither locale check passes, and the final branch compares ids
                // with null, so no sprite is changed.
                if (data?.sceneLocale == "F") {
                    val spriteId = sprite.id
                    if (spriteId == data?.sceneSpriteId || spriteId == 80000 || spriteId == 80001) {
                        sprite.source = photo
                        sprite.type = 2
                        (content?.sprite as ArrayList<Sprite>).set(i, sprite)
                    }
                } else if (data?.sceneLocale == "L") {
                    val spriteId = sprite.id
                    if (spriteId == data?.sceneSpriteId || spriteId == 80001) {
                        sprite.source = photo
                        sprite.type = 2
                        (content?.sprite as ArrayList<Sprite>).set(i, sprite)
                    }
                } else {
                    val spriteId = sprite.id
                    if (spriteId == data?.sceneSpriteId) {
                        sprite.source = photo
                        sprite.type = 2
                        (content?.sprite as ArrayList<Sprite>).set(i, sprite)
                    }
                }
            }
        }
        return content
    }

    /**
     * Shows the saved photo as a rounded thumbnail, with the default template drawable while
     * loading and on error.
     */
    private fun loadTemplateImage(it: String) {
        val requestBuilder: DrawableRequestBuilder<String> = Glide.with(this)
                .load(it)
                .centerCrop()
                .crossFade()
                .placeholder(R.drawable.dx_bg_template_def)
                .dontAnimate()
                .error(R.drawable.dx_bg_template_def)
                .transform(RoundedRectTransform(this, 8))
        requestBuilder.into(binding.takePhotoIcon)
    }

    private fun createPhotoFile(): File {
        // Name is the current time in milliseconds, so two photos taken in the same millisecond
        // map to the same file.
        val filePath = Paths.REALTIME_SCENE_DIR.toString() + System.currentTimeMillis().toString() + ".png"
        return File(filePath)
    }

    /**
     * Starts a single tick chain; the isStopped guard and removeMessages together keep a second
     * call from doubling the tick rate.
     */
    private fun startProgressUpdates() {
        if (!isStopped) return
        isStopped = false
        handler.removeMessages(0)
        handler.sendEmptyMessage(0)
    }

    /**
     * One tick: each call either ends the run or adds 100 and schedules the next tick in 100 ms.
     * With max 3000, progress goes 100, 200, … 3100; the tick that sees 3100 > 3000 stops and
     * resets to 0, so the bar reaches max in 30 ticks, about 3 s.
     */
    private fun updateProgress() {
        val max = binding.timeProgressBar.max
        Logger.debug(TAG, "setProgress mProgress:${progress} mMax:${max}")
        if (progress > max) {
            stopProgressUpdates()
            // Clears a tick that could still be queued from the previous step.
            handler.removeMessages(0)
            progress = 0f
        } else if (!isStopped) {
            progress += 100f
            binding.timeProgressBar.setProgress(progress)
            handler.sendEmptyMessageDelayed(0, 100)
        }
    }

    private fun stopProgressUpdates() {
        // Only flips the gate; the next queued tick sees it and stops rescheduling.
        isStopped = true
        binding.timeProgressBar.setTimeStamp(true)
    }

    fun resetRecordProgress() {
        binding.timeProgressBar.resetProgress()
        this.progress = 0f
    }

    /**
     * Runs only while the tick chain is stopped. The delete callback writes the bar's progress
     * back into the field, so the next run continues from the deleted point.
     */
    fun startRecordProgress() {
        if (!isStopped) return
        binding.timeProgressBar.startRecord()
        binding.timeProgressBar.setOnDeleteCallbackListener(object : CustomRecordProgressBar.OnDeleteCallbackListener {
            override fun onDelete(progress: Float) {
                this@ProductEditSceneActivity.progress = progress
            }
        })
    }

    /**
     * Same as startRecordProgress, but calls resumeRecord on the bar instead of startRecord.
     */
    fun resumeRecordProgress() {
        if (!isStopped) return
        binding.timeProgressBar.resumeRecord()
        binding.timeProgressBar.setOnDeleteCallbackListener(object : CustomRecordProgressBar.OnDeleteCallbackListener {
            override fun onDelete(progress: Float) {
                this@ProductEditSceneActivity.progress = progress
            }
        })
    }

    override fun onLongPressProgress(progress: Int) {
    }

    /* CustomSceneTitleListener */
    override fun onSceneTitleClicked(view: View?, customSceneTitleData: CustomSceneTitleData?) {
        Logger.debug(TAG, "clickSceneTitle customSceneTitleData:${customSceneTitleData}")
        if (sceneTitleData != null && customSceneTitleData != null) {
            if (customSceneTitleData.sceneSpriteId != sceneTitleData?.sceneSpriteId) {
                binding.timeBeginText.setText(DurationFormatUtils.formatMillis(customSceneTitleData.startTime.toLong()))
                binding.timeEndText.setText(DurationFormatUtils.formatMillis(customSceneTitleData.endTime.toLong()))
                // Expects a view with a ViewGroup parent whose children are all TextViews, because
                // each child is cast; the clicked one gets black text on yellow and the rest the
                // reverse.
                val sceneFrame = view?.parent as ViewGroup
                val childCount = sceneFrame.childCount
                for (i in 0..childCount - 1) {
                    val childAt = sceneFrame.getChildAt(i)
                    Logger.debug(TAG, "clickSceneTitle childId:${childAt.id}")
                    if (childAt.id == view.id) {
                        (childAt as TextView).apply {
                            textColor = resources.getColor(R.color.dx_color_100_000000)
                            backgroundColor = resources.getColor(R.color.dx_color_100_ffc600)
                        }
                        continue
                    }
                    (childAt as TextView).apply {
                        textColor = resources.getColor(R.color.dx_color_100_ffc600)
                        backgroundColor = resources.getColor(R.color.dx_color_100_000000)
                    }
                }
            }
            // This selection is what applyPhotoToSprites uses for the next photo.
            sceneTitleData = customSceneTitleData
            binding.timeProgressBar.setMax(sceneTitleData!!.sceneTime)
        }
    }

    /**
     * Reuses an existing camera view, but builds a new MagicEngine on each call; the view fills
     * the scene frame.
     */
    private fun setupCameraView() {
        if (cameraView == null) {
            cameraView = MagicCameraView(this@ProductEditSceneActivity)
        }
        val camera = cameraView!!
        magicFilter = MagicEngine.Builder().build(camera)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        camera.layoutParams = params

        // Added after the player, so it comes later in the frame's child list.
        binding.sceneFrame.addView(camera)
    }

    /**
     * Creates a fresh player each call, fills the scene frame and sets it as the click target for
     * manual playback.
     */
    private fun setupPlayerView() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val player = Cocos2dxPlayerView(this@ProductEditSceneActivity)
        playerView = player
        player.layoutParams = params
        player.init()
        binding.sceneFrame.addView(player)
        binding.sceneFrame.bringChildToFront(player)
        player.setPlayProgressListener(object : OnPlayProgressListener {
            override fun onPlayProgress(currentPlayTime: Long) {
                launch(UI) {
                }
            }
        })
        player.setOnClickListener {
            val playerState = playerView?.getPlayerState()
            // Clicking replays content with play(false): from state 7 it just sets params, and
            // from state 0 it also writes the JSON to a timestamped file in the resource dir
            // first. Other states ignore the click.
            if (playerState == 7) {
                val json = JacksonUtils.shareJacksonUtils().parseObj2Json(playContent?.fixContentPaths())
                playerView?.setParams("", json, null)
                playerView?.play(false)
            } else if (playerState == 0) {
                val it = JacksonUtils.shareJacksonUtils().parseObj2Json(playContent?.fixContentPaths())
                Logger.debug(TAG, "initView it:${it}")
                FileUtils2.writeStringToFile(it, Paths.RESOURCE_DIR.toString() + "Edit_scene_" + System.currentTimeMillis() + ".json", false)
                playerView?.setParams("", it, null)
                playerView?.play(false)
            }
        }
    }

    private fun hidePlayerView() {
        // INVISIBLE keeps the player's layout space, so showing it again does not trigger a
        // relayout of the frame.
        playerView?.setVisibility(View.INVISIBLE)
    }

    private fun showPlayerView() {
        playerView?.setVisibility(View.VISIBLE)
    }

    /**
     * Adds a video tab and a picture tab; selection is matched by label text, so the two string
     * resources must differ.
     */
    private fun setupTabs() {
        val videoText = this.getResources().getString(R.string.dx_pro_edit_scene_video)
        val picText = this.getResources().getString(R.string.dx_pro_edit_scene_pic)
        val videoTab = binding.controlTab.newTab()
        videoTab.setText(videoText)
        binding.controlTab.addTab(videoTab)
        val picTab = binding.controlTab.newTab()
        picTab.setText(picText)
        binding.controlTab.addTab(picTab)
        binding.controlTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(f: TabLayout.Tab?) {
            }

            override fun onTabReselected(f: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Video mode shows the record progress and delete icon; picture mode shows the
                // photo thumbnail and add icon instead.
                if (tab?.text == videoText) {
                    binding.videoFrame.visibility = View.VISIBLE
                    binding.picFrame.visibility = View.GONE;
                    binding.recordProgressLayout.visibility = View.VISIBLE
                    binding.takePhotoIcon.visibility = View.INVISIBLE
                    binding.addIcon.visibility = View.INVISIBLE
                    binding.deleteIcon.visibility = View.VISIBLE
                } else if (tab?.text == picText) {
                    binding.videoFrame.visibility = View.GONE
                    binding.picFrame.visibility = View.VISIBLE;
                    binding.recordProgressLayout.visibility = View.INVISIBLE
                    binding.takePhotoIcon.visibility = View.VISIBLE
                    binding.addIcon.visibility = View.VISIBLE
                    binding.deleteIcon.visibility = View.INVISIBLE
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and drops the reference, so later calls through playerView?. do nothing.
        playerView?.stop()
        playerView = null
    }

    /**
     * With all three permissions granted, views are built at once; otherwise the request result
     * comes back through EasyPermissions to the callbacks below.
     */
    private fun checkPermissions() {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            setupPlayerView()
            setupCameraView()
            // Player is built first but hidden, leaving the camera preview visible until a photo
            // is taken.
            hidePlayerView()
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            ToastHelper.getInstance(this).showResId(R.string.dx_pro_edit_scene_tips_no_camera)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Same view setup order as the direct path in checkPermissions.
            setupPlayerView()
            setupCameraView()
            hidePlayerView()
        }
    }

    private fun onInitComplete() {

    }

    /**
     * Calls back through the handler's reference and drops ticks once the activity is gone or
     * finishing, so a queued tick cannot update views of a finished activity.
     */
    private class SceneHandler(activity: ProductEditSceneActivity) : WeakRefHandler<ProductEditSceneActivity>(activity) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = reference?.get()
            if (activity != null && !activity.isFinishing) {
                when (msg?.what) {
                    0 -> activity.updateProgress()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ProductEditSceneActivity"
        /**
         * Request code that both permission callbacks match before acting.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10036
        private const val RECORD_DURATION = 1500
    }
}
