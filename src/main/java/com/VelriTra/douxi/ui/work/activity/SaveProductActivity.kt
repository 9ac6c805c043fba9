/*
 * Runs the screen that turns a finished work into the outputs the user ticks: publishing, a
 * recorded video and a long image. onWorkCompoundReady loads the title and cover, checks publish
 * rights (stepOne) and stores the total time. A save click runs stepTwo, which converts audio,
 * plays the work in a Cocos2dxPlayerView and records it; PlayStateListener then calls stepThree,
 * which copies the long image and may call navigateAfterSave. The fields saving, saveStep,
 * videoPath and totalTime are shared with the two listener classes. The checkboxes are disabled
 * while a save run is in progress.
 */
package com.VelriTra.douxi.ui.work.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.guard
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.resource.ResourceHelper
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.helper.ShareSettings
import com.VelriTra.douxi.ui.home.activity.HomeActivity
import com.VelriTra.douxi.ui.home.activity.HomePageActivity
import com.VelriTra.douxi.ui.other.activity.AlbumActivity
import com.VelriTra.douxi.ui.share.BottomDialogBuilder
import com.VelriTra.douxi.ui.share.OnItemClickListener
import com.VelriTra.douxi.ui.share.SharePlatformManager
import com.VelriTra.douxi.ui.share.ShareMenuItem
import com.VelriTra.douxi.ui.work.callback.AudioConvertCallback
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.ToastHelper
import com.av.record.AICocosRecorder
import com.bumptech.glide.Glide
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dx_act_save_pro_layout.*
import org.cocos2dx.lib.Cocos2dxPlayerView
import org.jetbrains.anko.startActivity
import pub.devrel.easypermissions.EasyPermissions

/**
 * Serves as its own click, checkbox and permission listener; every registration in initViews
 * passes this.
 */
class SaveProductActivity : BaseWorkActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {
    
    private lateinit var progressDialog: ProgressDialog
    /**
     * Audio conversions still outstanding. stepTwo sets it to the combined file count, and
     * recording starts when the callbacks bring it back to zero. Example: two audio files and one
     * sound file give 3, and the third callback starts recording.
     */
    private var pendingPrepareCount = 0
    private val audioConvertCallback = object : AudioConvertCallback {
        override fun onConverted(success: Boolean) {
            // Decremented whether or not the conversion succeeded, so a failed file still counts
            // toward reaching zero.
            pendingPrepareCount--
            if (pendingPrepareCount == 0) {
                // progressDialog is only assigned in showPrepareDialog. stepTwo calls that before
                // starting any conversion, so the dialog exists by the time the count reaches
                // zero.
                progressDialog.dismiss()
                startPlayAndRecord()
            }
        }
    }

    /**
     * Path of the recorded .mp4, assigned in startPlayAndRecord. While it is null, or the file is
     * missing, a share click records a new video first.
     */
    internal var videoPath:String? = null

    /**
     * Starts true and becomes false only when stepOne's check returns code 1603. While false, a
     * click on the publish row shows a toast, and checkbox 1 changes are not applied in
     * onCheckedChanged.
     */
    private var powerStatus:Boolean = true

    /**
     * Created by setupPlayerView on first use and reused on later calls.
     */
    private var playView: Cocos2dxPlayerView? = null


    /**
     * -1 before any action, 0 once a save click starts a run, 1 when a share click starts one, 2
     * once the share menu has been shown. The share click, stepThree and PlayStateListener all
     * branch on it.
     */
    internal var saveStep:Int = -1

    /**
     * Set true when recording starts, after the 300 ms delay in startPlayAndRecord.
     * PlayStateListener or the back-quit dialog clears it. While it is true, save and share clicks
     * are ignored and updateCheckItem does nothing.
     */
    internal var saving:Boolean = false
    /**
     * Used as the max of both progress bars. If it is still 0 when recording starts,
     * startPlayAndRecord replaces it with the sprite end time.
     */
    internal var totalTime:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dx_act_save_pro_layout)
        // A missing extra yields 0, which triggers the later fallback in startPlayAndRecord.
        totalTime = intent.getLongExtra("KEY_SAVE_PRODUCT_TIME", 0).toInt()
        initViews()
    }

    /**
     * Registers the listeners and sets the default selection: publish and video checked, long
     * image unchecked.
     */
    private fun initViews() {
        // initial view
        frag_save_pro_save_iv.visibility = View.GONE
        frag_save_pro_select_ll.setOnClickListener(this)
        // back&edit
        frag_save_pro_check_back_edit.setOnClickListener(this)
        // progress
        frag_save_pro_progress.setOnClickListener(this)
        frag_save_pro_save_iv.setOnClickListener(this)
        // processCheck
        frag_save_pro_check_save.setOnClickListener(this)
        frag_save_pro_check_share.setOnClickListener(this)
        frag_save_pro_check_ll_1.setOnClickListener(this)
        frag_save_pro_check_ll_2.setOnClickListener(this)
        frag_save_pro_check_ll_3.setOnClickListener(this)

        frag_save_pro_save_iv.visibility = View.VISIBLE
        frag_save_pro_checkbox_1.isChecked = true
        frag_save_pro_checkbox_2.isChecked = true
        frag_save_pro_checkbox_3.isChecked = false

        // The listeners are attached after the defaults are set, so those assignments do not reach
        // onCheckedChanged. syncCheckBox then applies the matching colours and icons directly.
        frag_save_pro_checkbox_1.setOnCheckedChangeListener(this)
        frag_save_pro_checkbox_2.setOnCheckedChangeListener(this)
        frag_save_pro_checkbox_3.setOnCheckedChangeListener(this)

        syncCheckBox(frag_save_pro_checkbox_1)
        syncCheckBox(frag_save_pro_checkbox_2)
        syncCheckBox(frag_save_pro_checkbox_3)
        // 设置默认进度值
        frag_save_pro_progress.progress = 0


        frag_save_pro_save_iv.setImageResource(R.drawable.dx_save_pro_save_gray)

    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id. Ids not listed here are ignored.
        when (v!!.id) {
            R.id.frag_save_pro_check_back_edit -> {
                onBackPressed()
            }
            R.id.frag_save_pro_select_ll -> {
                // Publishing is blocked once stepOne has found no publish rights.
                if (powerStatus == false) {
                    ToastHelper.getInstance(this).showText(getString(R.string.dx_save_pro_power_tips));
                    return
                }
                updateCheckItem(R.id.frag_save_pro_checkbox_1, !frag_save_pro_checkbox_1.isChecked)
            }
            // Rows 2 and 3 toggle only while their checkbox is enabled. A save run or
            // updateCheckItemState turns that off.
            R.id.frag_save_pro_check_ll_2 -> {
                if (frag_save_pro_checkbox_2.isEnabled) {
                    updateCheckItem(R.id.frag_save_pro_checkbox_2, !frag_save_pro_checkbox_2.isChecked)
                }
            }
            R.id.frag_save_pro_check_ll_3 -> {
                if (frag_save_pro_checkbox_3.isEnabled) {
                    updateCheckItem(R.id.frag_save_pro_checkbox_3, !frag_save_pro_checkbox_3.isChecked)
                }
            }
            // Saves as a draft. Once workCompound.observeBuffering emits, a toast is shown, the
            // current user's HomePageActivity is opened and the work is paused. An error shows a
            // failure toast instead.
            R.id.frag_save_pro_progress -> {
                guard(this) {
                    workCompound.observeBuffering().subscribe({
                        ToastHelper.getInstance(this).showResId(R.string.dx_save_product_to_draft)
                        startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to com.VelriTra.douxi.base.util.getUserId())
                        workCompound.pause()
                    }, {
                        ToastHelper.getInstance(this).showResId(R.string.dx_save_product_wrong)
                    })
                }
            }
            // Starts a save run. Clicks are ignored while recording, and saveStep becomes 0 so a
            // share click is ignored for the rest of the run.
            R.id.frag_save_pro_save_iv,
            R.id.frag_save_pro_check_save -> {
                guard(this) {
                    if (saving) {
                        return@guard
                    }
                    saveStep = 0
                    // The empty branch lets any ticked box fall through to the run below. With
                    // nothing ticked, the work is saved as a draft and HomeActivity is opened.
                    if (frag_save_pro_checkbox_1.isChecked ||
                            frag_save_pro_checkbox_2.isChecked ||
                            frag_save_pro_checkbox_3.isChecked){
                    } else {
                        workCompound.observeBuffering().subscribe({
                            ToastHelper.getInstance(this).showResId(R.string.dx_save_product_to_draft)
                            startActivity<HomeActivity>()
                            workCompound.pause()
                        }, {
                            ToastHelper.getInstance(this).showResId(R.string.dx_save_product_wrong)
                        })
                        return@guard
                    }

                    // A video needs storage permission first. Without the video box, controls are
                    // disabled and stepTwo runs, which goes straight to stepThree because box 2 is
                    // unchecked.
                    if (frag_save_pro_checkbox_2.isChecked){
                        //保存视频
                        checkPermissionAndSave()
                    } else {
                        frag_save_pro_checkbox_1.isEnabled = false
                        frag_save_pro_checkbox_2.isEnabled = false
                        frag_save_pro_checkbox_3.isEnabled = false
                        frag_save_pro_save_iv.isEnabled = false
                        frag_save_pro_progress.isEnabled = false

                        stepTwo()
                    }

                }
            }
            // Shares the video. It is skipped during a save run (saveStep 0) or while recording.
            // An existing file is shared at once; otherwise the video box is forced on and a
            // recording starts. PlayStateListener then opens the menu because saveStep is 1.
            R.id.frag_save_pro_check_share -> {
                guard(this) {
                    if (saveStep == 0 || saving) {
                        return@guard
                    }
                    saveStep = 1
                    val path = videoPath
                    //找到视频文件
                    if (path != null && FileUtils2.fileIsExists(path)){
                        //显示分享框
                        showShareMenu()
                        stepThree()
                    } else {
                        updateCheckItem(R.id.frag_save_pro_checkbox_2, true)
                        checkPermissionAndSave()
                    }
                }
            }
        }
    }

    /**
     * Shows the bottom share sheet. A tapped item's title is mapped to a share constant, a share
     * item is built from it with the literal 3, videoPath and a title, and it is handed to
     * SharePlatformManager. The title falls back from the player title to the play content title,
     * then to an empty string.
     */
    internal fun showShareMenu() {
        BottomDialogBuilder(this)
                .setOrientation(LinearLayout.HORIZONTAL)
                .setMenu(R.menu.dx_share_menu_pro_save, object : OnItemClickListener {
                    override fun onItemClick(item: ShareMenuItem) {
                        Logger.debug("BaseActivity", "click share title is :" + item.title)
                        try {
                            val shareConstant = ShareSettings.getInstance(this@SaveProductActivity).getShareConstant(item.title)
                            Logger.debug("BaseActivity", "click share platform is :" + shareConstant)
                            // With no subscribeOn, the map body runs synchronously on the clicking
                            // thread. observeOn only moves the result and error callbacks to the
                            // main thread, where errors become a share-error toast. Exceptions
                            // thrown while the chain is built are only logged.
                            Flowable.just(shareConstant).map {
                                //准备发送数据
                                var shareTitle = workCompound.getPlayer().title
                                if (shareTitle.isNullOrBlank()){
                                    shareTitle = workCompound.controller.playContent?.playTitle ?: ""
                                }
                                val menuItem = ShareSettings.getInstance(this@SaveProductActivity).buildMenuItem(it,
                                        3, videoPath, if (shareTitle.isNullOrBlank()) "" else shareTitle)
                                SharePlatformManager.getInstance(this@SaveProductActivity).shareToPlatform(menuItem)
                            }.observeOn(AndroidSchedulers.mainThread()).subscribe({

                            }, {
                                ToastHelper.getInstance(this@SaveProductActivity).showResId(R.string.dx_share_error);
                            })
                        } catch (e:java.lang.Exception){
                            Logger.debug("BaseActivity", "click share e is :" + e.message)
                        }
                    }
                }).show()
        // Set as soon as the sheet is shown, before any item is tapped. stepThree reads 2 to skip
        // its progress-bar updates and navigation.
        saveStep = 2
    }

    /**
     * Runs the screen's initial loading once the work is available: title, cover, publish check
     * and storing totalTime.
     */
    override fun onWorkCompoundReady(workCompound: WorkCompound) {
        super.onWorkCompoundReady(workCompound)
        // title


        val contentName = workCompound.controller.playContent?.playTitle

        frag_save_pro_title.text = contentName
        setStaticCover()
        stepOne()
        updateProAllTime()
    }

    // 获取是否有发布权利
    private fun stepOne(){
        Logger.debug(TAG, "step1 enter")
        if (NetworkTools.isNetworkAvailable(this)){
            ApiClient.getApiService().checkPower(com.VelriTra.douxi.base.util.getUserId(), 1)
                    .wrapRequest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        Logger.debug(TAG, "step1 code:" + it.code)
                        if (1603 == it.code){
                            // Unchecking while powerStatus is still true lets onCheckedChanged
                            // pass the change through. Once powerStatus is false, later checkbox 1
                            // changes stop there, and updateCheckItemState greys and disables the
                            // row.
                            frag_save_pro_checkbox_1.isChecked = false
                            powerStatus = false
                            syncCheckBox(frag_save_pro_checkbox_1)
                            // 如果没有权利显示灰色发布按钮
                            updateCheckItemState(R.id.frag_save_pro_checkbox_1, powerStatus)
                        }
                    }
        } else {
            Logger.debug(TAG, "step1 newwork is false")
        }
    }

    /**
     * Hands the current totalTime to workCompound for storage and only logs the emitted result.
     */
    private fun updateProAllTime(){
        workCompound.saveTotalTime(totalTime).subscribe {
            Logger.debug(TAG, "upDateProAllTime upDate db it:" + it)
        }
    }


    /**
     * Produces the video when box 2 is ticked. An existing file at videoPath is reused, jumping to
     * stepThree. Otherwise the player is set up and every audio and sound file is converted from
     * mp3 to wav; recording starts from the last conversion callback, or immediately when there
     * are no files. With box 2 unticked it goes straight to stepThree.
     */
    private fun stepTwo(){
        Logger.debug(TAG, "step2 enter")
        if (frag_save_pro_checkbox_2.isChecked){
            frag_save_pro_progress.setTextIsDisplayable(true)
            frag_save_pro_save_iv.visibility = View.INVISIBLE
            frag_save_pro_progress.progress = 0
            videoPath?.let {
                //找到视频文件
                if (FileUtils2.fileIsExists(it)){
                    frag_save_pro_save_iv.visibility = View.VISIBLE
                    frag_save_pro_progress.progress = 100
                    stepThree()
                    return
                }
            }
            setupPlayerView()
            val audioUrl = ProductHelper.toAudioFileMsgs(workCompound.controller)

            val fxAudioUrl = ProductHelper.toSoundFileMsgs(workCompound.controller)

            val fileSize = audioUrl.size + fxAudioUrl.size
            // The count is set, and the dialog shown, before any conversion is started, so even a
            // callback that fires immediately sees the full count.
            pendingPrepareCount = fileSize
            if (fileSize > 0){
                showPrepareDialog()
                for (file in audioUrl){
                    ProductHelper.convertMp3ToWav(file.filepath, audioConvertCallback)
                }
                for (file in fxAudioUrl){
                    ProductHelper.convertMp3ToWav(file.filepath, audioConvertCallback)
                }
            } else {
                startPlayAndRecord()
            }
        } else {
            Logger.debug(TAG, "step2 box2 status false")
            stepThree()
        }
    }





    /**
     * Saves the long image when box 3 is ticked. It is entered from stepTwo, from
     * PlayStateListener and from the share click. Unless the share menu is already shown (saveStep
     * 2), the bar runs 0, 50, then 90, and navigateAfterSave follows. With box 3 unticked, a
     * save-click run (saveStep 0) navigates on; any other run just restores the save button.
     */
    internal fun stepThree(){
        Logger.debug(TAG, "step3 enter")

        if (frag_save_pro_checkbox_3.isChecked) {
            if (saveStep != 2) {
                frag_save_pro_progress.setTextIsDisplayable(true)
                frag_save_pro_progress.progress = 0
                frag_save_pro_save_iv.visibility = View.INVISIBLE
            }

            workCompound.cache.makeLongImage()
            if (saveStep != 2){
                frag_save_pro_progress.progress = 50
            }
            // longImage must not be null here or this line throws.
            ProductHelper.copyImageToGallery(VelriTraApp.application,
                    workCompound.cache.previewDir,
                    workCompound.controller.longImage!!)
                    .subscribe {
                        if (it) {
                            Logger.debug(TAG, "stepThree picture it===" + it + "=")
                            // Passing false greys the long-image row, shows its finished text and
                            // disables the checkbox. On failure, true leaves the row unchanged so
                            // it can be tried again.
                            updateCheckItemState(R.id.frag_save_pro_checkbox_3, false)
                        } else {
                            Logger.debug(TAG, "save long image faile")
                            updateCheckItemState(R.id.frag_save_pro_checkbox_3, true)
                        }
                        if (saveStep != 2) {
                            frag_save_pro_progress.progress = 90
                            navigateAfterSave()
                        }
                    }
        } else {
            Logger.debug(TAG, "step3 box3 status false")
            if (saveStep == 0) {
                navigateAfterSave()
            } else {
                frag_save_pro_save_iv.setImageResource(R.drawable.dx_save_pro_save)
                frag_save_pro_save_iv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills the bar to totalTime and restores the save button. After 1000 ms on the main looper,
     * it moves to ProductPublishActivity with the work's position and finishes this screen if
     * publish is ticked. Otherwise it opens AlbumActivity marked as coming from save and pauses
     * the work, leaving this screen in place.
     */
    private fun navigateAfterSave() {
        Logger.debug(TAG, "stepThree enter power:" + powerStatus)
        frag_save_pro_progress.progress = totalTime
        frag_save_pro_progress.setTextIsDisplayable(false)
        frag_save_pro_save_iv.setImageResource(R.drawable.dx_save_pro_save)
        frag_save_pro_save_iv.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed({
            if (frag_save_pro_checkbox_1.isChecked) {
                val intent = Intent(this, ProductPublishActivity::class.java)
                        .apply {
                            putExtra("KEY_PRODUCT_SAVE_VIDEO", false)
                            putExtra("KEY_WORK_ID", workCompound.position)
                        }
                startActivity(intent)
                finish()
            } else {
                startActivity<AlbumActivity>("KEY_TO_ALBUM_FROM_WHERE" to "KEY_TO_ALBUM_FROM_SAVE")
                workCompound.pause()
            }
        }, 1000)
    }

    /**
     * Builds an openable image picker intent. It uses ACTION_GET_CONTENT below API 19 and
     * ACTION_OPEN_DOCUMENT from 19, where that action exists.
     */
    private fun openGallery(){
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        if (Build.VERSION.SDK_INT < 19) {
            intent.action = Intent.ACTION_GET_CONTENT
        } else {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
        }
        startActivity(intent)
    }

    /**
     * A checkbox 1 change is applied only while powerStatus is true; changes to the other boxes
     * are always applied.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(buttonView?.id){
            R.id.frag_save_pro_checkbox_1 -> {
                if (powerStatus) {
                    updateCheckItem(buttonView!!.id, isChecked)
                }
            }
            else -> {
                updateCheckItem(buttonView!!.id, isChecked)
            }
        }
    }

    /**
     * Reapplies a checkbox's current state to its row's colour and icon.
     */
    private fun syncCheckBox(checkBox: CheckBox) {
        updateCheckItem(checkBox.id, checkBox.isChecked)
    }

    /**
     * Sets one row's text colour, icon and checked state; it does nothing while recording. Setting
     * isChecked here calls back through onCheckedChanged once with the same value. That second
     * call stops, because the state no longer changes.
     */
    private fun updateCheckItem(id: Int, checked: Boolean) {
        if (saving) {
            return
        }
        if (id == R.id.frag_save_pro_checkbox_1) {
            // 一键发布
            if (checked) {
                frag_save_pro_check_tv_1.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_true))
                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_publish)

                frag_save_pro_check_tv_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                frag_save_pro_check_tv_1.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_false))
                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_publish_gray)
                frag_save_pro_check_tv_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            frag_save_pro_checkbox_1.isChecked = checked
        } else if (id == R.id.frag_save_pro_checkbox_2) {
            // 保存视频
            if (checked) {
                frag_save_pro_check_tv_2.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_true))
                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_video)
                frag_save_pro_check_tv_2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                frag_save_pro_check_tv_2.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_false))

                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_video_gray)
                frag_save_pro_check_tv_2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            frag_save_pro_checkbox_2.isChecked = checked
        } else if (id == R.id.frag_save_pro_checkbox_3) {
            // 保存图片
            if (checked) {
                frag_save_pro_check_tv_3.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_true))
                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_longimage)
                frag_save_pro_check_tv_3.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                frag_save_pro_check_tv_3.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_false))
                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_longimage_gray)
                frag_save_pro_check_tv_3.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            frag_save_pro_checkbox_3.isChecked = checked
        }
    }


    /**
     * Only false does anything: the publish row is greyed and its checkbox disabled.
     */
    private fun updatePublishState(value: Boolean){
        if (value == false){
            frag_save_pro_check_tv_1.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_false))
            var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_publish_gray)
            frag_save_pro_check_tv_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            frag_save_pro_checkbox_1.isEnabled = false
        }
    }

    /**
     * Only false acts. It greys the row and disables its checkbox, and for video and long image it
     * swaps in the finished text. Unlike updateCheckItem, it ignores saving and leaves isChecked
     * as it is, which lets PlayStateListener call it right after a recording.
     */
    internal fun updateCheckItemState(id: Int, checked: Boolean){
        if (id == R.id.frag_save_pro_checkbox_1) {
            // 一键发布
            if (checked == false){
                frag_save_pro_check_tv_1.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_false))
                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_publish_gray)
                frag_save_pro_check_tv_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                frag_save_pro_checkbox_1.isEnabled = false
            }
        } else if (id == R.id.frag_save_pro_checkbox_2){
            // 保存视频
            if (checked == false){
                frag_save_pro_check_tv_2.setText(resources.getString(R.string.dx_act_save_pro_save_video_end))
                frag_save_pro_check_tv_2.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_false))
                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_video_gray)
                frag_save_pro_check_tv_2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                frag_save_pro_checkbox_2.isEnabled = false
            }
        } else if (id == R.id.frag_save_pro_checkbox_3){
            // 保存图片
            if (checked == false){
                frag_save_pro_check_tv_3.setText(resources.getString(R.string.dx_act_save_pro_save_long_image_end))
                frag_save_pro_check_tv_3.setTextColor(resources.getColor(R.color.dx_frag_save_pro_check_false))
                var drawable = resources.getDrawable(R.drawable.dx_pro_save_save_longimage_gray)
                frag_save_pro_check_tv_3.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                frag_save_pro_checkbox_3.isEnabled = false
            }
        }
    }

    //设置静态图
    private fun setStaticCover(){
        frag_save_pro_cover.visibility = View.VISIBLE
        var coverPath = workCompound.cache.coverPath
        if (coverPath.isNullOrEmpty()){
            coverPath = workCompound.controller.preview
        }
        Logger.debug(TAG, "setStaticCover coverPath :" + coverPath);
        if(TextUtils.isEmpty(coverPath)){
            frag_save_pro_cover.setImageResource(R.drawable.dx_bg_home_play_cover_def)
        } else {
            if (false == coverPath!!.startsWith("http")){
                var coverBitmap: Bitmap? = ResourceHelper.decodeBitmapFile(coverPath);
                frag_save_pro_cover.setImageBitmap(coverBitmap)
            } else {
                Glide.with(this).load(coverPath).asBitmap().centerCrop().into(frag_save_pro_cover)
            }
        }
    }

    /**
     * Not cancellable, so it stays up until audioConvertCallback dismisses it when the last
     * conversion reports back.
     */
    private fun showPrepareDialog() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.dx_save_pro_resource_prepare))
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
    }

    /**
     * Starts playback and recording. totalTime falls back to the sprite end time, and both bars
     * get that max. When workCompound.observeError emits a project JSON path, the player is given
     * it and starts. 300 ms later, saving is set, the cover hidden, the output directories
     * created, the recorder prepared and then started. Recording ends in PlayStateListener when
     * playback finishes.
     */
    private fun startPlayAndRecord() {
        if ( totalTime == 0) {
            var currentData = workCompound.controller.playContent
            totalTime = ProductHelper.getSpriteEndTime(currentData!!)
        }
        Logger.debug(TAG, "onPlayProgress totalTime:" + totalTime)
        frag_pro_save_play_progress.max = totalTime
        frag_save_pro_progress.max = totalTime
        workCompound.observeError().subscribe { projectJsonPath ->
            playView?.setParams("", projectJsonPath, null)
            playView?.play()
            Handler().postDelayed({
                saving = true
                frag_save_pro_cover.visibility = View.INVISIBLE
                frag_save_pro_tips.text = getString(R.string.dx_video_tips)
                // The PCM file is named by the work's rowId. The video path is built as
                // <storage>/douxi/<current millis>.mp4, so each run writes a new video.
                val pcmPath = Paths.PCM_CACHE_DIR + workCompound.controller.rowId + ".pcm"
                val dir = FileUtils2.getStoragePath() + "/douxi/"
                videoPath = dir + System.currentTimeMillis() + ".mp4"
                FileUtils2.createFile(Paths.PCM_CACHE_DIR)
                FileUtils2.createFile(dir)
                var instance = AICocosRecorder.getInstance()
                instance.prepareRecord(
                        ProductHelper.toAudioFileMsgs(workCompound.controller), ProductHelper.toSoundFileMsgs(workCompound.controller),
                        pcmPath, ProductHelper.getSpriteEndTime(workCompound.currentContent!!))
                AICocosRecorder.getInstance().start(960, 540, videoPath, pcmPath)
            }, 300)
        }
    }

    //设置播放
    private fun setupPlayerView(){
        Logger.debug(TAG, "setRecords enter")

        if (playView == null) {
            Logger.debug(TAG, "setRecords playView is null")
            var parames:ViewGroup.LayoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            playView = Cocos2dxPlayerView(this)
            playView!!.setLayoutParams(parames)
            playView!!.init()
            frag_save_pro_ll_play_view.addView(playView)

        } else {
            if (playView!!.getParent() == null) {
                playView!!.stop()
                frag_save_pro_ll_play_view.addView(playView)
            }
        }
        Logger.debug(TAG, "setRecords 2")
        playView!!.setPlayStateListener(PlayStateListener(this))
        playView!!.setPlayProgressListener(PlayProgressListener(this))
    }

    //返回按钮
    override fun onBackPressed() {
        if (saving) {
            CustomAlertDialog.AlertDialogBuilder(this).setMessage(R.string.dx_video_saving_quit_warn).setNegativeButton(R.string.dx_cancel, View.OnClickListener { }).setPositiveButton(R.string.dx_continue_to_quit, View.OnClickListener {
                AICocosRecorder.getInstance().stop()
                saving = false
                playView?.stop()
                Handler().postDelayed({ finish() }, 50)
            }).create().show()
        } else {
            playView?.stop()
            Handler().postDelayed({ finish() }, 50)
        }
    }

    /**
     * Pauses player playback along with the activity.
     */
    override fun onPause() {
        super.onPause()
        playView?.pause()
    }

    /**
     * Unregisters the state listener, leaving the progress listener set, and empties the player's
     * container. That detaching is what makes setupPlayerView re-add the view if it is called
     * again.
     */
    override fun onDestroy() {
        super.onDestroy()
        playView?.setPlayStateListener(null)
        val parent = playView?.getParent()
        if (parent != null) {
            (parent as ViewGroup).removeAllViews()
        }
    }

    /**
     * With WRITE_EXTERNAL_STORAGE granted, the controls are disabled and stepTwo runs. Otherwise
     * permission is requested, and the result reaches onPermissionsGranted or onPermissionsDenied
     * through EasyPermissions.
     */
    private fun checkPermissionAndSave(){
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            //有权限
            frag_save_pro_checkbox_1.isEnabled = false
            frag_save_pro_checkbox_2.isEnabled = false
            frag_save_pro_checkbox_3.isEnabled = false
            frag_save_pro_save_iv.isEnabled = false
            frag_save_pro_progress.isEnabled = false

            stepTwo()
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Forwards the result to EasyPermissions, which calls the granted and denied callbacks below
     * on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Denial only shows a toast; the controls remain enabled for another try.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            ToastHelper.getInstance(this).showResId(R.string.dx_pro_no_record_warn)
        }
    }

    /**
     * Repeats the granted branch of checkPermissionAndSave.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            frag_save_pro_checkbox_1.isEnabled = false
            frag_save_pro_checkbox_2.isEnabled = false
            frag_save_pro_checkbox_3.isEnabled = false
            frag_save_pro_save_iv.isEnabled = false
            frag_save_pro_progress.isEnabled = false

            stepTwo()
        }
    }
    companion object {
        private const val TAG = "SaveProductActivity"
        /**
         * Matched in both permission callbacks so only this request starts or refuses a save.
         */
        private const val REQUEST_CODE_STORAGE = 0x05
    }
}
