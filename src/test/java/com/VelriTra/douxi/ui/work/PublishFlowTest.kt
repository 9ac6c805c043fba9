package com.VelriTra.douxi.ui.work

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.resource.ResourceBatchOne
import com.VelriTra.douxi.core.service.LoadProductService
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.WorkCompound2
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.home.activity.HomeActivity
import com.VelriTra.douxi.ui.home.activity.HomePageActivity
import com.VelriTra.douxi.ui.home.model.HomePageViewModel
import com.VelriTra.douxi.ui.other.activity.AlbumActivity
import com.VelriTra.douxi.ui.work.activity.DraftActivity
import com.VelriTra.douxi.ui.work.activity.ProductPublishActivity
import com.VelriTra.douxi.ui.work.activity.SaveProductActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.fragment.KeyBoardTipsFragment
import io.reactivex.Observable
import org.cocos2dx.lib.Cocos2dxPlayerView
import org.cocos2dx.lib.LongImageBuilder
import org.cocos2dx.lib.OnPlayStateListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Drafts (60-62), saving (63), recording the video (64), saving the long image (65), sharing the video (66),
 * publishing (67) and the upload service's start (68), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class PublishFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getDatabase(app)!!.workDao()

    @Before
    fun signIn() {
        AppDatabase.clearInstance()
        TestServer.logIn(PHONE)
    }

    @After
    fun clear() {
        WorkCompound.instances.clear()
    }

    @Test
    fun draftsAreListedFromTheDatabaseAndDeletedOnlyAfterConfirming() {
        val kept = dao.insertWork(draft(1, "Kept"))
        val gone = dao.insertWork(draft(1, "Gone"))
        dao.insertWork(draft(2, "A product"))
        val activity = Robolectric.buildActivity(DraftActivity::class.java,
                Intent(app, DraftActivity::class.java).putExtra("KEY_DRAFT_INDEX", 1)).setup().get()
        // page 1 is the script drafts; the product page beside it holds its own list
        val list = runUntil { views(activity.window.decorView, RecyclerView::class.java).firstOrNull { it.adapter?.itemCount == 2 } }
        idle()
        val row = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { r -> views(r, TextView::class.java).any { it.text.toString() == "Gone" } }
        row.findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dx_dia_alert_negative).performClick()
        assertTrue(dao.getWorkById(gone) != null)

        row.findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dx_dia_alert_positive).performClick()
        runUntil { if (list.adapter!!.itemCount == 1) true else null }
        assertEquals(app.getString(R.string.dx_delete_success), ShadowToast.getTextOfLatestToast())
        assertTrue(dao.getWorkById(kept) != null)
        assertNull(dao.getWorkById(gone))

        // the remaining row resumes its script in the script editor
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val resume = shadowOf(activity).nextStartedActivity
        assertEquals(ScriptEditActivity::class.java.name, resume.component!!.className)
        assertEquals(kept, resume.getLongExtra("KEY_WORK_ID", -1))
        assertEquals(3, resume.getIntExtra("KEY_SCRIPT_FROM_TYPE", 0))
    }

    @Test
    fun publishWithAnEmptyTitleIsRefused() {
        val work = workFromScriptFile()
        val activity = publishScreen(work)
        views(activity.window.decorView, EditText::class.java).first().setText("")
        activity.findViewById<View>(R.id.act_pro_publish_ll).performClick()
        assertEquals(app.getString(R.string.dx_pro_publish_title_empty), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anUntitledWorkOpensForPublishingWithAnEmptyTitle() {
        // neither the work nor its play has been given a title yet
        val work = workFromScriptFile().apply { getPlayer().setTitle("") }
        val activity = publishScreen(work)
        assertEquals("", views(activity.window.decorView, EditText::class.java).first().text.toString())
        // the rest of the screen is filled in: the script's name stands beside the title
        assertTrue(views(activity.window.decorView, TextView::class.java)
                .any { it.text.toString() == app.getString(R.string.dx_pro_public_script_title, "Lunch") })
    }

    @Test
    fun publishStartsTheUploadOpensMyPageAndTheProductReachesTheServer() {
        val work = workFromScriptFile()
        val activity = publishScreen(work)
        // the script's title is edited apart from the product's
        views(activity.window.decorView, ImageView::class.java).single { it.drawable?.let { d -> shadowOf(d).createdFromResId } == R.drawable.dx_ic_more }.performClick()
        idle()
        val input = views(activity.supportFragmentManager.fragments.filterIsInstance<KeyBoardTipsFragment>().single().view!!, EditText::class.java).single()
        input.setText("Noon")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals("Lunch", views(activity.window.decorView, EditText::class.java).first().text.toString())
        activity.findViewById<View>(R.id.act_pro_publish_ll).performClick()
        val next = runUntil { shadowOf(activity).nextStartedActivity }
        assertEquals(HomePageActivity::class.java.name, next.component!!.className)
        // my page lists the work as uploading and starts the upload service for it
        Robolectric.buildActivity(HomePageActivity::class.java, next).setup()
        val upload = runUntil { shadowOf(app).nextStartedService }
        Robolectric.buildService(LoadProductService::class.java, upload).create().startCommand(0, 1)
        // once published, the local copy is dropped and the play is listed on my page
        runUntil { if (dao.getWorkById(work.workId) == null) true else null }
        val plays = ApiClient.getApiService().getPlayList(1, getUserId(), getUserId()).blockingFirst().data!!
        assertTrue(plays.any { it.title == "Lunch" })
        val scripts = ApiClient.getApiService().getScriptList(1, getUserId(), getUserId()).blockingFirst().data!!
        assertTrue(scripts.any { it.title == "Noon" })
    }

    @Test
    fun savingWithNothingTickedKeepsADraftAndGoesHome() {
        val work = workFromScriptFile()
        val activity = Robolectric.buildActivity(SaveProductActivity::class.java,
                Intent(app, SaveProductActivity::class.java).putExtra("KEY_WORK_ID", work.workId)).setup().get()
        idle()
        activity.findViewById<View>(R.id.frag_save_pro_checkbox_1).let { (it as android.widget.CheckBox).isChecked = false }
        (activity.findViewById<View>(R.id.frag_save_pro_checkbox_2) as android.widget.CheckBox).isChecked = false
        activity.findViewById<View>(R.id.frag_save_pro_check_save).performClick()
        val next = runUntil { shadowOf(activity).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals(app.getString(R.string.dx_save_product_to_draft), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myPageStartsTheUploadServiceOncePerWork() {
        val model = HomePageViewModel(app)
        model.enqueueLoad(7L, true)
        model.enqueueLoad(7L, true)
        val started = shadowOf(app).nextStartedService
        assertEquals(LoadProductService::class.java.name, started.component!!.className)
        assertEquals(7L, started.getLongExtra(LoadProductService.WORK_ID_EXTRA, -1))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun recordingTheProductPutsItsVideoInTheAlbum() {
        val activity = saveScreen(productWork())
        activity.findViewById<CheckBox>(R.id.frag_save_pro_checkbox_1).isChecked = false
        activity.findViewById<View>(R.id.frag_save_pro_check_save).performClick()
        // the player plays the product while the recorder records it; at its end the album opens
        val next = runUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(activity).nextStartedActivity }
        assertEquals(AlbumActivity::class.java.name, next.component!!.className)
        assertEquals(app.getString(R.string.dx_act_save_pro_save_video_end), activity.findViewById<TextView>(R.id.frag_save_pro_check_tv_2).text.toString())
        val album = Robolectric.buildActivity(AlbumActivity::class.java, next).setup().get()
        val video = runUntil { album.videos.firstOrNull() }.file
        assertEquals(File(Environment.getExternalStorageDirectory(), "douxi"), video.parentFile)
        assertTrue(video.name.endsWith(".mp4") && video.length() > 0)
    }

    @Test
    fun theLongImageOfTheScreenshotsIsSavedToTheGallery() {
        val work = productWork()
        val activity = saveScreen(work)
        activity.findViewById<CheckBox>(R.id.frag_save_pro_checkbox_1).isChecked = false
        activity.findViewById<CheckBox>(R.id.frag_save_pro_checkbox_2).isChecked = false
        activity.findViewById<CheckBox>(R.id.frag_save_pro_checkbox_3).isChecked = true
        activity.findViewById<View>(R.id.frag_save_pro_check_save).performClick()
        val next = runUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(activity).nextStartedActivity }
        assertEquals(AlbumActivity::class.java.name, next.component!!.className)
        assertEquals(app.getString(R.string.dx_act_save_pro_save_long_image_end), activity.findViewById<TextView>(R.id.frag_save_pro_check_tv_3).text.toString())
        // the long image is built from the screenshots and copied into the album folder
        val image = File(Environment.getExternalStorageDirectory(), "douxi/playimage_${work.workId}.png")
        assertTrue(image.length() > 0)
        assertTrue(image.readBytes().contentEquals(File(work.workData.longImage!!).readBytes()))
        // the QR code gets room of its own below the screenshots instead of covering the last one
        val shots = work.workData.previews!!
        val shotsHeight = LongImageBuilder.headHeight + LongImageBuilder.tailHeight +
                shots.size * BitmapFactory.decodeFile(shots.last()).height + (shots.size - 1) * LongImageBuilder.marginHeight.toInt()
        assertTrue(BitmapFactory.decodeFile(image.path).height >= shotsHeight + BitmapFactory.decodeFile(Paths.QR_PATH).height)
    }

    @Test
    fun sharingRecordsTheVideoFirstThenHandsItToTheSystemChooser() {
        val activity = saveScreen(productWork())
        activity.findViewById<View>(R.id.frag_save_pro_check_share).performClick()
        // the video is recorded first; then the share menu opens
        val system = runUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowDialog.getLatestDialog()?.let { menu -> views(menu.window!!.decorView, TextView::class.java).firstOrNull { it.text.toString() == app.getString(R.string.dx_share_system) } }
        }
        system.performClick()
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", send.type)
        // it carries the video just recorded into the album folder
        val video = File(Environment.getExternalStorageDirectory(), "douxi").listFiles { f -> f.name.endsWith(".mp4") }!!.single()
        assertTrue(video.length() > 0)
        assertEquals(Uri.fromFile(video), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    private fun publishScreen(work: WorkCompound): ProductPublishActivity {
        val activity = Robolectric.buildActivity(ProductPublishActivity::class.java,
                Intent(app, ProductPublishActivity::class.java).putExtra("KEY_WORK_ID", work.workId)).setup().get()
        idle()
        return activity
    }

    /** The save screen as the editor's Next opens it, on a device with storage access and the recorder's encoders. */
    private fun saveScreen(work: WorkCompound): SaveProductActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/avc") }.let { avc ->
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("video/avc").setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)).build()).build())
        }
        val firstByte = ShadowMediaCodec.CodecConfig.Codec { input, output -> output.put(if (input.hasRemaining()) input.get() else 0) }
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(960 * 540 * 3 / 2, 16, firstByte))
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(4096, 16, firstByte))
        val activity = Robolectric.buildActivity(SaveProductActivity::class.java, Intent(app, SaveProductActivity::class.java)
                .putExtra("KEY_WORK_ID", work.workId)
                .putExtra("KEY_SAVE_PRODUCT_TIME", ProductHelper.getSpriteEndTime(work.currentContent!!).toLong())).setup().get()
        idle()
        return activity
    }

    private fun draft(status: Int, title: String) = WorkData(null, null, null, null, title, null, null, null, status,
            0, 0, System.currentTimeMillis(), null, null, null, null, null, null, null, null, null, null, 0, null,
            title, null, getUserId(), null, null, 0)

    /** A work opened from a script file, with its cover and long image, as the editor leaves it. */
    private fun workFromScriptFile(): WorkCompound {
        val file = Files.createTempFile("script", ".txt").toFile()
        file.writeText("""{"editScriptId":null,"playerResourceMap":{"Tom":{"id":"101","url":null}},"sceneResource":[],
            "scriptContents":{"title":"Lunch","roles":["Tom"],"scenes":[{"place":"Park","dialog":[{"role":"Tom","content":"Hello","type":0}]}]}}""")
        var opened: WorkCompound? = null
        WorkCompound2.createFromScript(app, file.path).subscribe { opened = it }
        val work = runUntil { opened }
        val dir = Files.createTempDirectory("work").toFile()
        work.workData.preview = File(dir, "cover.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
        work.workData.longImage = File(dir, "long.png").apply { writeBytes(byteArrayOf(4, 5, 6)) }.path
        work.getPlayer().setTitle("Lunch")
        return work
    }

    /**
     * The work of [workFromScriptFile] made a product as the editors make it: its actor is fetched as
     * the script editor fetches it, its script is stored and analyzed in the scene the server found for
     * its place, and one play of the product leaves its screenshots.
     */
    private fun productWork(): WorkCompound {
        val work = workFromScriptFile()
        var fetched: Boolean? = null
        work.dataStore.saveResourceBatch(listOf(ResourceBatchOne("identity", "101"))).subscribe { fetched = it }
        assertTrue(runUntil { fetched })
        var stored: Int? = null
        work.uploadScriptJson().flatMap { work.uploadScript(it) }.subscribe { stored = it.code }
        assertEquals(10003, runUntil { stored })
        assertEquals("202", work.getRenderer().getSceneTable(0)!!.a_id)
        var json: String? = null
        work.loadProductJson().subscribe { json = it }
        val finished = CountDownLatch(1)
        Cocos2dxPlayerView(app).run {
            init()
            setPlayStateListener(object : OnPlayStateListener {
                override fun onPlayStateChange(state: Int) = if (state == OnPlayStateListener.STATE_FINISH) finished.countDown() else Unit
            })
            setParams("", runUntil { json }, work.cache.previewDir)
            play()
            measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY))
            layout(0, 0, 960, 540)
        }
        assertTrue(finished.await(20, TimeUnit.SECONDS))
        work.cache.loadImageFiles()
        return work
    }

    companion object {
        private const val PHONE = "13800000002"
    }
}
