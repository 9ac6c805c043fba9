package com.VelriTra.douxi.core.work

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.service.LoadProductService
import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventListener
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Drafts and the upload of a work, through the compound the editing screens use, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WorkCompoundTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val states = ArrayList<Int>()
    private val listener = object : WorkEventListener {
        override fun onWorkEvent(event: Any?) {
            if (event is WorkStateEvent) states.add(event.state)
        }
    }

    @Before
    fun signIn() {
        TestServer.logIn(PHONE)
        WorkEventManager.getInstance().register(listener)
    }

    @After
    fun stop() {
        WorkEventManager.getInstance().unregister(listener)
        WorkCompound.instances.clear()
    }

    @Test
    fun scriptSavesAsDraftAndLoadsBackWithScenesAndRoles() {
        val work = await(WorkCompound2.create2(app))
        work.script.setTitle("Lunch")
        work.script.addRole("Tom")
        work.script.addRole("Amy")
        val scene = work.script.addScene()!!
        scene.setPlace("Park")
        scene.addOriginDialog("Tom", "Hello", null)
        scene.addAsideDialog("Noon")
        assertTrue(await(work.saveScriptToDraft()))

        WorkCompound.instances.clear()
        val loaded = await(WorkCompound2.createForWork(app, work.workId))
        assertEquals("Lunch", loaded.script.getTitle())
        assertEquals(listOf("Tom", "Amy"), loaded.script.getRoles())
        val read = loaded.script.getSceneEditor(0)!!.getScene()
        assertEquals("Park", read.place)
        assertEquals(listOf("Hello", "Noon"), read.dialog!!.map { it.content })
        assertEquals(listOf(work.workId), AppDatabase.getDatabase(app)!!.workDao().getActiveWorks(getUserId())!!.map { it.rowId })
    }

    @Test
    fun uploadStoresScriptAndProductAndMovesTheStatusOn() {
        val work = workFromScriptFile()
        withImages(work)
        assertTrue(await(work.loading))

        val data = AppDatabase.getDatabase(app)!!.workDao().getWorkById(work.workId)!!
        assertEquals(3, data.loadProductStatus)
        assertEquals(WorkData.STATUS_DONE, data.status)
        assertEquals(listOf(1, 2, 3, 4, 5), states.sorted())
        val api = ApiClient.getApiService()
        assertEquals("Lunch", api.getScriptDetail(data.scriptId!!, getUserId()).blockingFirst().data!!.title)
        assertEquals(data.scriptId, api.getProductDetail(data.productId!!, getUserId()).blockingFirst().data!!.scriptId)
    }

    @Test
    fun failedUploadStaysRetryableWithItsError() {
        val work = workFromScriptFile()
        val errors = ArrayList<String>()
        work.error.subscribe { errors.add(it) }
        assertFalse(await(work.loading))

        assertEquals(1, AppDatabase.getDatabase(app)!!.workDao().getWorkById(work.workId)!!.loadProductStatus)
        assertEquals(1, errors.size)
        assertTrue(states.contains(-1))
        assertNotNull(work.label)

        // the home page hands a failed work to the upload service, which uploads the product only
        withImages(work)
        Robolectric.setupService(LoadProductService::class.java)
                .onStartCommand(Intent().putExtra(LoadProductService.WORK_ID_EXTRA, work.workId), 0, 1)
        val dao = AppDatabase.getDatabase(app)!!.workDao()
        // the state event reaches the listeners through the main thread after the row is stored
        runUntil { dao.getWorkById(work.workId)!!.loadProductStatus == 3 && states.last() == 5 }
    }

    /** A work opened from a script file, as the script pages hand one to the editor. */
    private fun workFromScriptFile(): WorkCompound {
        val file = Files.createTempFile("script", ".txt").toFile()
        file.writeText("""{"editScriptId":null,"playerResourceMap":{"Tom":{"id":"101","url":null}},"sceneResource":[{"id":"202","url":null}],
            "scriptContents":{"title":"Lunch","roles":["Tom"],"scenes":[{"place":"Park","dialog":[{"role":"Tom","content":"Hello","type":0}]}]}}""")
        return await(WorkCompound2.createFromScript(app, file.path))
    }

    private fun withImages(work: WorkCompound) {
        val dir = Files.createTempDirectory("work").toFile()
        work.workData.preview = File(dir, "cover.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
        work.workData.longImage = File(dir, "long.png").apply { writeBytes(byteArrayOf(4, 5, 6)) }.path
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
    }

    private fun <T> await(o: Observable<T>): T = await(o.toFlowable(BackpressureStrategy.BUFFER))

    /** The first value, running the main looper while the work's threads answer. */
    private fun <T> await(f: Flowable<T>): T {
        val values = ArrayList<T>()
        val errors = ArrayList<Throwable>()
        val d = f.subscribe({ values.add(it) }, { errors.add(it) })
        val end = System.currentTimeMillis() + 20_000
        while (values.isEmpty() && errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        d.dispose()
        shadowOf(Looper.getMainLooper()).idle()
        if (errors.isNotEmpty()) throw errors[0]
        return values[0]
    }

    companion object {
        private const val PHONE = "13800000001"
    }
}
