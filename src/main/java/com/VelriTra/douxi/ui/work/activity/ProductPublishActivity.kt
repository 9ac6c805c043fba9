/*
 * Runs the publish screen for a work once its WorkCompound is ready. It binds a
 * ProductPublishViewModel and connects its events to draft saving, the process dialog and title
 * editing. A publish click goes ahead only after a non-empty title, a non-empty script title and a
 * filtered-word check. When started with the KEY_PRODUCT_SAVE_VIDEO extra and an SD card is
 * present, it hides the publish controls, plays the work in a Cocos2dxPlayerView and records it to
 * an mp4 with AICocosRecorder until the player reports finish. The recording flag decides whether
 * back asks for confirmation and whether onDestroy stops the recorder.
 */
package com.VelriTra.douxi.ui.work.activity

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.EditorInfo
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.runGuarded
import com.VelriTra.douxi.base.util.containsFilteredWord
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.databinding.ActProductPublishBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.helper.KeyboardHelper
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.home.activity.HomePageActivity
import com.VelriTra.douxi.ui.work.adapter.ProductPublishPreviewAdapter
import com.VelriTra.douxi.ui.work.manager.WorkEventListener
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import com.VelriTra.douxi.ui.work.event.DataContentEvent
import com.VelriTra.douxi.ui.work.fragment.KeyBoardTipsFragment
import com.VelriTra.douxi.ui.work.fragment.ProcessFragment
import com.VelriTra.douxi.ui.work.model.ProductPublishViewModel
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.av.record.AICocosRecorder
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.cocos2dx.lib.Cocos2dxPlayerView
import org.cocos2dx.lib.OnPlayStateListener
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.info
import org.jetbrains.anko.internals.AnkoInternals

class ProductPublishActivity : BaseWorkActivity(), WorkEventListener, AnkoLogger {

    companion object {
        private const val TAG = "ProductPublishActivity"
    }

    /**
     * Read once in onCreate; onWorkCompoundReady uses it to choose between the recording layout
     * and the normal publish layout.
     */
    private var saveVideo = false //是否保存为视频
    /**
     * Created lazily by setupPlayerView and reused on later calls; stopped in onDestroy.
     */
    private var playerView: Cocos2dxPlayerView? = null
    private lateinit var binding: ActProductPublishBinding
    /**
     * Set inside the delayed recording task to a file under the SD card's douxi folder, named by
     * the current time in milliseconds; handed to the media scanner after playback ends.
     */
    private var videoPath: String? = null
    /**
     * Set true when the delayed recorder start runs and false on STATE_FINISH; onBackPressed and
     * onDestroy branch on it.
     */
    private var recording: Boolean = false//正在录制中
    /**
     * Blocks repeated publish clicks. Each validation failure resets it, but once the visibility
     * subscription is made it stays true, so later clicks do nothing.
     */
    private var submitting = false
    /**
     * Created during construction on the main thread's looper; onDestroy clears its queue so a
     * pending recorder start cannot run after destruction.
     */
    private val recordHandler = Handler()

    /**
     * Only a DataContentEvent with dataType "scriptTitle" is acted on, which is the key the
     * finishEvent observer passes to KeyBoardTipsFragment; any other event is ignored.
     */
    override fun onWorkEvent(obj: Any?) {
        if (obj is DataContentEvent) {
            when (obj.dataType) {
                "scriptTitle" -> {
                    // Keeps the work's script name, the script's title and the shown one in step.
                    workCompound.setName(obj.content)
                    workCompound.script.setTitle(obj.content)
                    binding.viewModel?.updateTitle(obj.content)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the extra is absent, which gives the normal publish layout.
        saveVideo = intent.getBooleanExtra("KEY_PRODUCT_SAVE_VIDEO", false)
    }


    /**
     * Layout and view model setup happen here rather than in onCreate because they need
     * workCompound. The WorkEventManager registration made here is undone in onDestroy.
     */
    override fun onWorkCompoundReady(workCompound: WorkCompound) {
        super.onWorkCompoundReady(workCompound)
        WorkEventManager.getInstance().register(this)
        // binding is lateinit, so helpers that touch it, such as updateRecordingViews and
        // isCoverMissing's callers, must not run before this line.
        binding = DataBindingUtil.setContentView(this, R.layout.act_product_publish)
        binding.viewModel = ViewModelFactory.getInstance(application).create(ProductPublishViewModel::class.java)
        binding.viewModel?.workCompound = workCompound

        // The cover flow gets its adapter only when the cache has image paths; a null or empty
        // list counts as missing.
        if (!isCoverMissing()) {
            setupPreviews()
        }

        // Switches to the recording layout before the SD-card check. With saveVideo true and no
        // card, the layout is switched back at the next branch, and up to two toasts appear: the
        // no-record warning and, with no images, the cover error.
        updateRecordingViews(saveVideo)
        if (saveVideo) {
            if (FileUtils2.hasSdCard()) {
                setupPlayerView()
                startRecording()
            } else {
                ToastHelper.getInstance(this).showResId(R.string.dx_pro_no_record_warn)
                updateRecordingViews(false)
                if (isCoverMissing()) {
                    ToastHelper.getInstance(this).showResId(R.string.dx_pro_publish_cover_error)
                }
            }
        } else {
            if (isCoverMissing()) {
                ToastHelper.getInstance(this).showResId(R.string.dx_pro_publish_cover_error)
            }
        }


        binding.viewModel?.initData()

        // The event carries no payload. Fast repeat clicks are dropped. A true result shows
        // success, opens HomePageActivity for the current user and pauses the work; a false result
        // only shows the error toast.
        binding.viewModel?.cancelEvent?.observe(this, Observer<Void> {
            info("saveToDraft click")

            runGuarded(this) {
                if (FastClickUtils.isFastClick()) return@runGuarded
                workCompound.observeEnabled(3).subscribe {
                    this@ProductPublishActivity.info("saveToDraft: $it")
                    if (it) {
                        ToastHelper.getInstance(this@ProductPublishActivity).showResId(R.string.dx_pro_publish_save_draft_success)
                        AnkoInternals.internalStartActivity(this@ProductPublishActivity, HomePageActivity::class.java, arrayOf("KEY_HOME_PAGE_USERID" to com.VelriTra.douxi.base.util.getUserId()))
                        workCompound.pause()
                    } else {
                        ToastHelper.getInstance(this@ProductPublishActivity).showResId(R.string.dx_pro_publish_save_draft_error)
                    }
                }
            }
        })


        // The checks run in order: player title, script title, filtered words. Each failure shows
        // a toast and resets submitting. Both empty checks use the same title-empty message.
        binding.llPublishRoot.setOnClickListener {
            runGuarded(this) {
                if (submitting) return@runGuarded
                submitting = true
                val title = workCompound.getPlayer().title
                if (title.isNullOrEmpty()) {
                    ToastHelper.getInstance(this).showResId(R.string.dx_pro_publish_title_empty)
                    submitting = false
                    return@runGuarded
                }
                val script = workCompound.script.getTitle()
                if (script.isNullOrEmpty()) {
                    ToastHelper.getInstance(this).showResId(R.string.dx_pro_publish_title_empty)
                    submitting = false
                    return@runGuarded
                }
                if(containsFilteredWord(workCompound.getPlayer().title)){
                    ToastHelper.getInstance(this).showResId(R.string.dx_sensitive_words_hint)
                    submitting = false
                    return@runGuarded
                }
                // Whatever value is emitted, the screen navigates home with the current user id
                // and pauses the work.
                workCompound.observeVisible(1).subscribe {
                    AnkoInternals.internalStartActivity(this@ProductPublishActivity, HomePageActivity::class.java, arrayOf("KEY_HOME_PAGE_USERID" to com.VelriTra.douxi.base.util.getUserId()))
                    workCompound.pause()
                }
            }
        }

        binding.viewModel?.confirmEvent?.observe(this, Observer<Void> {
            // Shown as a cancelable dialog for the current workId.
            val processFragment = ProcessFragment.newInstance(workId)
            processFragment.setCancelable(true)
            processFragment.show(supportFragmentManager, "ProductProcessFragment")
        })


        binding.viewModel?.finishEvent?.observe(this, Observer<Void> {
            // A null script title is passed as "". The fragment is shown with an empty tag.
            KeyBoardTipsFragment.newInstance(workId, workCompound.script.getTitle()
                    ?: "", "scriptTitle")
                    .show(supportFragmentManager, "")
        })

        binding.viewModel?.overLimit?.observe(this, Observer<Boolean> {
            Logger.debugWithTag("", ">>>6667===81")
            // Only a true value clears focus from the description field; false and null are
            // ignored.
            if (it != null && it) {
                Logger.debugWithTag("", ">>>6667===83")
                binding.etDescription.clearFocus()
            }
        })

        // Together with turning off horizontal scrolling, this lets the description wrap over any
        // number of lines.
        binding.etDescription.maxLines = Integer.MAX_VALUE//设置为输入框的最大值
        binding.etDescription.setHorizontallyScrolling(false) //多行显示，即换行显示




        binding.etDescription.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardHelper.hideKeyboard(binding.etDescription, this)
            }

            // Returning true for every action consumes it, including actions other than DONE,
            // which do nothing here.
            true
        }

        binding.viewModel?.publishType?.observe(this, Observer<Int> {
            Logger.debug("initPreviews scrollPosition is :$it")

            // A null position scrolls to the first item.
            binding.coverFlow.coverFlowLayout.scrollToPosition(it ?: 0)
        })

        binding.viewModel?.submitEnabled?.observe(this, Observer<Boolean> {
            // Null leaves the views as they are. False greys out the publish area and swaps its
            // icon; true restores the enabled colours and icon.
            if (it != null) {
                if (!it) {
                    binding.llInfo.backgroundColorResource = R.color.dx_pro_public_color_unenable
                    binding.ivCover.setImageResource(R.drawable.dx_pro_publish_pub_icon)
                    binding.tvPublish.setTextColor(resources.getColor(R.color.dx_pro_public_txt_color_unenable))
                } else {
                    binding.llInfo.backgroundColorResource = R.color.dx_pro_public_color
                    binding.ivCover.setImageResource(R.drawable.yf_ic_publish)
                    binding.tvPublish.setTextColor(resources.getColor(R.color.dx_pro_public_txt_color_enable))

                }
            }
        })


    }


    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // The up button is shown with a close icon, and the toolbar title is cleared.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.dx_pro_pub_close)
        toolbar.title = ""
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Subscribes on every save-state call; the emitted value is only logged.
        workCompound.observeFlag(2).subscribe { done ->
            Logger.debug(">>>>>>>>>>>>1205,3")
        }
    }


    /**
     * Passing true disables all three publish views, hides the cover flow and tips, and shows the
     * record panel; false reverses each of these.
     */
    private fun updateRecordingViews(forceRecording: Boolean) {
        binding.llPublishRoot.isEnabled = !forceRecording
        binding.tvPublish.isEnabled = !forceRecording
        binding.tvSubmit.isEnabled = !forceRecording
        binding.coverFlow.visibility = if (forceRecording) View.GONE else View.VISIBLE
        binding.tvTipsHint.visibility = if (forceRecording) View.GONE else View.VISIBLE
        binding.clRecord.visibility = if (forceRecording) View.VISIBLE else View.GONE
    }

    private fun startRecording() {
        // Playback starts as soon as a work is emitted. The recorder starts 300 ms later on
        // recordHandler, and is skipped if the activity is already finishing.
        workCompound.observeError().subscribe { work ->
            playerView?.setParams("", work, null)
            playerView?.play()
            recordHandler.postDelayed({
                if (isFinishing) return@postDelayed
                recording = true
                // For example, a controller rowId of 42 gives PCM_CACHE_DIR + "42.pcm". Both
                // folders are created before the recorder is prepared.
                val pcmFile = Paths.PCM_CACHE_DIR + workCompound.controller.rowId + ".pcm"
                val directoryPath = "${FileUtils2.getSdCardPath()}/douxi/"
                videoPath = "$directoryPath${System.currentTimeMillis()}.mp4"
                FileUtils2.makeDirs(Paths.PCM_CACHE_DIR)
                FileUtils2.makeDirs(directoryPath)
                val recorder = AICocosRecorder.getInstance()
                // The !! throws if currentContent is null when the delayed task runs.
                recorder.prepareRecord(ProductHelper.toAudioFileMsgs(workCompound.controller), ProductHelper.toSoundFileMsgs(workCompound.controller), pcmFile, ProductHelper.getSpriteEndTime(workCompound.currentContent!!))
                // Records at 960 by 540 into videoPath, using the PCM file prepared just before.
                recorder.start(960, 540, videoPath, pcmFile)
            }, 300L) //延迟300毫秒开始录制
        }

    }


    private fun setupPlayerView() {
        // The first call creates, initialises and attaches the view. Later calls stop it and
        // re-attach it only if it has no parent. The play-state listener is replaced on every
        // call.
        if (playerView == null) {
            val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            playerView = Cocos2dxPlayerView(this)
            playerView?.layoutParams = lp
            playerView?.init()
            binding.llPlayView.addView(playerView)
        } else if (playerView?.parent == null) {
            playerView?.stop()
            binding.llPlayView.addView(playerView)
        }


        //播放监听回调
        playerView?.setPlayStateListener(object : OnPlayStateListener { override fun onPlayStateChange(state: Int) {
            // 7：播放结束
            if (state == OnPlayStateListener.STATE_FINISH) {
                // Runs on the UI dispatcher because it changes views. The order is: show the saved
                // text, stop the player, stop the recorder, then clear the recording flag.
                launch(UI) {
                    binding.tvRecordStatus.text = getString(R.string.dx_video_saved_in_album)
                    playerView?.stop()
                    AICocosRecorder.getInstance().stop()
                    recording = false
                    // After one second, a missing cover leaves the recording layout in place and
                    // shows only the cover error; otherwise the publish controls come back. In
                    // both cases the mp4 is then passed to the media scanner.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (isCoverMissing()) {
                            ToastHelper.getInstance(this@ProductPublishActivity).showResId(R.string.dx_pro_publish_cover_error)
                        } else {
                            updateRecordingViews(false)
                        }
                        MediaScannerConnection.scanFile(this@ProductPublishActivity, arrayOf(videoPath), arrayOf("video/mp4")) { _, _ ->
                        }
                    }, 1000L)
                }
            }
        } })
    }


    private fun isCoverMissing(): Boolean {
        val cover = workCompound.cache.imagePaths
        // A null list gives true through the elvis; an empty list gives true; any path gives
        // false.
        return cover?.isEmpty() ?: true
    }

    private fun setupPreviews() {
        val coverFlow = binding.coverFlow
        coverFlow.setAlphaItem(true)
        coverFlow.setGreyItem(true)
        // Selecting a preview calls the cache's selectPage with that position.
        coverFlow.setOnItemSelectedListener { position ->
            Logger.debugWithTag("ProductPublishActivity", "initPreviews on item select $position")
            workCompound.cache.selectPage(position)
        }
        coverFlow.setAdapter(ProductPublishPreviewAdapter(this))
    }


    override fun onBackPressed() {
        // While recording, a dialog asks before leaving. The cancel button's listener is empty;
        // continue calls finish, and onDestroy then stops the recorder because recording is still
        // true.
        if (recording) {
            CustomAlertDialog.AlertDialogBuilder(this)
                    .setMessage(R.string.dx_video_saving_quit_warn)
                    .setNegativeButton(R.string.dx_cancel, CancelClickListener)
                    .setPositiveButton(R.string.dx_continue_to_quit, View.OnClickListener { finish() })
                    .create()
                    .show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WorkEventManager.getInstance().unregister(this)
        // Dropping queued callbacks keeps the 300 ms recorder start from firing on a destroyed
        // activity. The recorder is stopped only while the flag shows a recording in progress.
        recordHandler.removeCallbacksAndMessages(null)
        playerView?.stop()
        if (recording) {
            AICocosRecorder.getInstance().stop()
        }
    }

    /**
     * A no-op listener for the dialog's negative button; the click itself does nothing here.
     */
    private object CancelClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

}
