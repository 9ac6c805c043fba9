/*
 * Lists the .mp4 videos and the .png/.jpg images in the douxi folder on external storage and
 * publishes them over RxBus for the album pages. Each onResume checks read-storage permission. If
 * it is held, a scan runs on an io thread. If not, the permission is requested, and after a denial
 * the screen stops asking and shows a tip. The scan refills the shared videos and longImages lists
 * newest first. Back on the main thread it sends a VideoList and a LongImageList event and
 * dismisses the loading dialog that initView opened.
 */
package com.VelriTra.douxi.ui.other.activity

import android.Manifest
import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.core.other.AlbumInfo
import com.VelriTra.douxi.ui.base.customview.LoadingDialog
import com.VelriTra.douxi.ui.other.adapter.AlbumPageAdapter
import com.VelriTra.douxi.ui.other.media.LongImageList
import com.VelriTra.douxi.ui.other.media.VideoList
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.jetbrains.anko.startActivity
import pub.devrel.easypermissions.EasyPermissions
import com.VelriTra.douxi.utils.DurationFormatUtils

/**
 * 说明：相册
 */
class AlbumActivity : BaseToolbarActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * A value of KEY_TO_ALBUM_FROM_SAVE makes back also open SettingActivity.
     */
    private var fromWhere: String = ""
    /**
     * Set only by a denial; it stops later onResume calls from asking again while this instance
     * lives.
     */
    private var storagePermissionDenied = false
    /**
     * The running scan; it is replaced by each loadMedia call and disposed in onDestroy.
     */
    private var loadDisposable: Disposable? = null

    companion object {
        private const val TAG = "AlbumActivity"
        private const val REQUEST_CODE_STORAGE = 10023 //读取存储权限
    }

    /**
     * Filled on the io thread and sent by reference inside the events, so receivers hold these
     * same lists, which are cleared on every rescan.
     */
    val videos = ArrayList<AlbumInfo>()
    val longImages = ArrayList<AlbumInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate enter")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dx_act_album)
        fromWhere = intent.getStringExtra("KEY_TO_ALBUM_FROM_WHERE")
        initView()
    }

    override fun onResume() {
        Logger.debug(TAG, "onResume enter")
        super.onResume()
        // Runs on every resume, so coming back to this screen rescans; a grant callback followed
        // by onResume still leaves one live scan because loadMedia disposes the earlier one.
        requestPermissionsAndLoad()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }


    /**
     * 初始化页面：加载框、ViewPager 和 TabLayout
     */
    private fun initView() {
        Logger.debug(TAG, "initView enter")
        // The dialog cannot be cancelled; only the scan's success or error path, or a storage
        // denial, dismisses it.
        LoadingDialog.show(this, resources.getString(R.string.dx_all_loading), false)
        this.findViewById<ViewPager>(R.id.act_album_viewpager).apply {
            this.adapter = AlbumPageAdapter(supportFragmentManager, this@AlbumActivity)
            // Keeps two pages on each side of the current one alive.
            this.offscreenPageLimit = 2
            this@AlbumActivity.findViewById<TabLayout>(R.id.act_album_tablayout).setupWithViewPager(this)
        }
    }

    /**
     * 加载视频和图片
     */
    @SuppressLint("CheckResult")
    private fun loadMedia() {
        // Drops the earlier scan's subscription so its result is not delivered after this one
        // starts.
        loadDisposable?.dispose()
        loadDisposable = Flowable.just(true)
                .flatMap {
                    videos.clear()
                    longImages.clear()
                    // If getSdCardPath returns /storage/emulated/0, the scanned folder is
                    // /storage/emulated/0/douxi/.
                    val cameraDir = FileUtils2.getSdCardPath() + "/douxi/"
                    val isDirPathExist = FileUtils2.isFileExists(cameraDir)
                    if (isDirPathExist) {
                        val dir = File(cameraDir)
                        // A null from listFiles would throw inside flatMap and end in the error
                        // callback, which still dismisses the dialog.
                        dir.listFiles { pathname ->
                            pathname.name.endsWith(".mp4")
                        }.forEach {
                            // Opening each video with MediaPlayer to read its length is the slow
                            // part, and is why the scan is on Schedulers.io.
                            val durationText = getDurationText(it)
                            // Type 0 marks a video, and 1 marks an image; lastModified is kept for
                            // sorting.
                            val video = AlbumInfo(it, 0, durationText, it.lastModified())
                            Logger.debug(TAG, "initData VideoList:$video")
                            videos.add(video)
                        }
                        // Comparing the second item to the first sorts newest first: files
                        // modified at 200 and 100 end up in the order 200, 100.
                        videos.sortWith(Comparator { video, video2 ->
                            video2.lastModified.compareTo(video.lastModified)
                        })
                        dir.listFiles { pathname ->
                            pathname.name.endsWith(".png") || pathname.name.endsWith(".jpg")
                        }.forEach {
                            // Images have no length, so their duration text is a fixed "0".
                            val longImage = AlbumInfo(it, 1, "0", it.lastModified())
                            Logger.debug(TAG, "initData VideoList:$longImage")
                            longImages.add(longImage)
                        }
                        longImages.sortWith(Comparator { longImage, longImage2 ->
                            longImage2.lastModified.compareTo(longImage.lastModified)
                        })
                        // true means the folder exists, even if it is empty; false means no events
                        // are sent.
                        Flowable.just(true)
                    } else {
                        Flowable.just(false)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.debug(TAG, "requestPermissions initData it:$it")
                    if (it) {
                        // When the folder is missing, no event is sent at all, not even empty
                        // lists.
                        RxBus.send(VideoList(videos))
                        RxBus.send(LongImageList(longImages))
                    }
                    LoadingDialog.dismiss()
                }, { e ->
                    Logger.error(TAG, "loadMedia e:$e")
                    LoadingDialog.dismiss()
                })
    }

    override fun onBackPressed() {
        // super finishes this activity as usual; when it was opened from saving, SettingActivity
        // is started as well.
        super.onBackPressed()
        if (fromWhere == "KEY_TO_ALBUM_FROM_SAVE") {
            startActivity<SettingActivity>()
            finish()
        }
    }

    private fun getDurationText(file: File): String {
        return createMediaPlayer(file).let {
            // Duration in milliseconds, or 0 when no player could be made; the player is released
            // right after it is read.
            val duration = it?.duration ?: 0
            it?.release()
            DurationFormatUtils.formatMillis(duration.toLong())
        }
    }

    private fun createMediaPlayer(file: File): MediaPlayer? {
        return try {
            // A failure to open the file gives null, either from create itself or from the caught
            // exception.
            MediaPlayer.create(this, Uri.fromFile(file))
        } catch (e: Exception) {
            Logger.error(TAG, "getVideoMediaPlayer e:$e")
            null
        }
    }


    /**
     * 请求权限
     */
    private fun requestPermissionsAndLoad() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The permission is only requested while no denial has been seen, so one refusal does not
        // bring the dialog back on every resume.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            loadMedia()
        } else if (!storagePermissionDenied) {
            //申请读取存储卡权限
            ActivityCompat.requestPermissions(this, perms, REQUEST_CODE_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions reads the grant results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        when (requestCode) {
            REQUEST_CODE_STORAGE -> {
                storagePermissionDenied = true
                // The loading dialog from initView would otherwise stay up, since no scan will
                // run.
                LoadingDialog.dismiss()
                ToastHelper.getInstance(this).showResId(R.string.dx_act_alum_no_permissions_tips)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        when (requestCode) {
            REQUEST_CODE_STORAGE -> {
                // Starts the scan that the permission request held back.
                loadMedia()
            }
        }
    }

    override fun onDestroy() {
        // Disposed before super, so the scan's callbacks do not run on a destroyed activity.
        loadDisposable?.dispose()
        super.onDestroy()
    }
}
