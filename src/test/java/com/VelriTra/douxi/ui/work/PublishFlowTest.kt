package com.VelriTra.douxi.ui.work

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.service.LoadProductService
import com.VelriTra.douxi.core.user.api.UserLoginReq
import com.VelriTra.douxi.core.user.api.sendCodeReq
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.WorkCompound2
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.ui.home.activity.HomeActivity
import com.VelriTra.douxi.ui.home.activity.HomePageActivity
import com.VelriTra.douxi.ui.home.model.HomePageViewModel
import com.VelriTra.douxi.ui.work.activity.DraftActivity
import com.VelriTra.douxi.ui.work.activity.ProductPublishActivity
import com.VelriTra.douxi.ui.work.activity.SaveProductActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import io.reactivex.Observable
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

/** Drafts (60-62), saving (63), publishing (67) and the upload service's start (68), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PublishFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getDatabase(app)!!.workDao()

    @Before
    fun signIn() {
        AppDatabase.clearInstance()
        server.baseUrl()
        val api = ApiClient.getApiService()
        api.sendCode(sendCodeReq(PHONE)).blockingFirst()
        UserPrefs.saveUser(api.login(UserLoginReq(PHONE, server.lastSmsCode(PHONE), "uuid", 0, "", "", 0L, "")).blockingFirst().data)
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
    fun publishStartsTheUploadOpensMyPageAndTheProductReachesTheServer() {
        val work = workFromScriptFile()
        val activity = publishScreen(work)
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

    private fun publishScreen(work: WorkCompound): ProductPublishActivity {
        val activity = Robolectric.buildActivity(ProductPublishActivity::class.java,
                Intent(app, ProductPublishActivity::class.java).putExtra("KEY_WORK_ID", work.workId)).setup().get()
        idle()
        return activity
    }

    private fun draft(status: Int, title: String) = WorkData(null, null, null, null, title, null, null, null, status,
            0, 0, System.currentTimeMillis(), null, null, null, null, null, null, null, null, null, null, 0, null,
            title, null, getUserId(), null, null, 0)

    /** A work opened from a script file, with its cover and long image, as the editor leaves it. */
    private fun workFromScriptFile(): WorkCompound {
        val file = Files.createTempFile("script", ".txt").toFile()
        file.writeText("""{"editScriptId":null,"playerResourceMap":{"Tom":{"id":"101","url":null}},"sceneResource":[{"id":"202","url":null}],
            "scriptContents":{"title":"Lunch","roles":["Tom"],"scenes":[{"place":"Park","dialog":[{"role":"Tom","content":"Hello","type":0}]}]}}""")
        var opened: WorkCompound? = null
        WorkCompound2.createFromScript(app, file.path).subscribe { opened = it }
        val work = runUntil { opened }
        val dir = Files.createTempDirectory("work").toFile()
        work.workData.preview = File(dir, "cover.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
        work.workData.longImage = File(dir, "long.png").apply { writeBytes(byteArrayOf(4, 5, 6)) }.path
        work.setName("Lunch")
        return work
    }

    companion object {
        private const val PHONE = "13800000002"

        /** One server for the run: the app reads its base URL once. */
        private val server: StubServer by lazy { com.VelriTra.douxi.TestServer.get() }
    }
}
