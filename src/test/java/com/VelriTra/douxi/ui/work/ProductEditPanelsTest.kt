package com.VelriTra.douxi.ui.work

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.core.product.CameraSpriteInfoTemp
import com.VelriTra.douxi.core.product.NewShotSprite
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.product.GifSprite
import com.VelriTra.douxi.core.work.product.NewFrameSprite
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.databinding.DxFragProductTimelineNewBinding
import com.VelriTra.douxi.databinding.FragProductActorBinding
import com.VelriTra.douxi.databinding.ProductSceneBinding
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.activity.SaveProductActivity
import com.VelriTra.douxi.ui.work.customview.ZoomImagesView
import com.VelriTra.douxi.ui.work.fragment.ProductActorFragment
import com.VelriTra.douxi.ui.work.fragment.ProductAdvancedFragment
import com.VelriTra.douxi.ui.work.fragment.ProductNewTimeLineFragment
import com.VelriTra.douxi.ui.work.fragment.ProductSceneFragment
import com.VelriTra.douxi.ui.work.fragment.ProductSceneSelectFragment
import com.VelriTra.douxi.utils.DurationFormatUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The product editor's panels, each opened from the editor as the user opens it. */
@RunWith(RobolectricTestRunner::class)
class ProductEditPanelsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        AppDatabase.clearInstance()
        WorkCompound.instances.clear()
        TestServer.logIn(PHONE)
    }

    @After
    fun clear() {
        WorkCompound.instances.clear()
    }

    /**
     * The resource catalogue and its files stay with the first editor of a JVM (the app's process), so
     * the panels are tried one after another on one editor.
     */
    @Test
    fun panelsChangeTheTimelineTheActorAndTheScene() {
        val activity = openProductEditor("""[{"role":"Tom","content":"Hello","type":0},{"role":"\u65c1\u767d","content":"The sun shines","type":2}]""", "Beach")
        val next = activity.findViewById<View>(R.id.act_pro_edit_next)
        runUntil { if (next.isEnabled) true else null }
        val work = WorkCompound.instances.values.single()
        timelineDragsLengthenALineAndShortenAnAside(activity, work)
        advancedPanelPlacesTomAndZoomsAShot(activity, work)
        actorPanelReplacesTomsActor(activity, work)
        scenePanelReplacesTheParkWithASystemSceneThenWithMyPhoto(activity, work)
    }

    /** The advanced panel's third scene holds the sprites between the second scene's end and its own. */
    @Test
    fun aThirdSceneStartsWhereTheFirstTwoEnd() {
        val photos = listOf(0, 100, 250, 400, 600).map { Sprite(Sprite.TYPE_IMAGE, it, it, 50, null) }
        val scenes = ProductHelper.computeSpriteIntervals(photos)
        assertEquals(listOf(true, false), listOf(450, 150).map { ProductHelper.isSpriteInScene(2, scenes, Sprite(Sprite.TYPE_GIF, 9, it, 50, "a")) })
    }

    /**
     * 49: the timeline's rows take sideways drags as new durations; the product's sprites follow, the editor
     * plays it again, and Next hands the new length to the save screen, which stores it with the play content.
     */
    private fun timelineDragsLengthenALineAndShortenAnAside(activity: ProductEditActivity, work: WorkCompound) {
        val timeline = openPanel<ProductNewTimeLineFragment>(activity, 0)
        val before = work.controller.timeLines!!.map { it.duration }
        val length = ProductHelper.getSpriteEndTime(work.currentContent!!)
        val line = row(timeline, R.id.item_product_timeline_dia_start_tv_1)
        val aside = row(timeline, R.id.item_product_timeline_aside_start_tv_1)
        // 10 ms a pixel: 50 px right adds half a second to the line, 30 px left takes 0.3 s off the aside
        drag(line, 50f)
        drag(aside, -30f)
        val after = work.controller.timeLines!!
        assertEquals(before[line.tag as Int] + 500, after[line.tag as Int].duration)
        assertEquals(before[aside.tag as Int] - 300, after[aside.tag as Int].duration)
        assertEquals(DurationFormatUtils.formatDuration(before[line.tag as Int] + 500),
                line.findViewById<TextView>(R.id.item_product_timeline_dia_start_tv_1).text.toString())
        assertEquals(length + 200, ProductHelper.getSpriteEndTime(work.currentContent!!))
        // the editor shows the played product's end time 300 ms (looper clock) after it starts playing it
        val end = activity.findViewById<TextView>(R.id.item_play_view_end_time)
        runUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); if (end.text.toString() == DurationFormatUtils.formatMillis(length + 200L)) true else null }
        activity.findViewById<View>(R.id.act_pro_edit_next).performClick()
        val save = shadowOf(activity).nextStartedActivity
        assertEquals(length + 200L, save.getLongExtra("KEY_SAVE_PRODUCT_TIME", 0))
        Robolectric.buildActivity(SaveProductActivity::class.java, save).setup()
        val row = runUntil { AppDatabase.getDatabase(app)!!.workDao().getWorkById(work.workId)!!.takeIf { it.productLength == length + 200 } }
        assertEquals(length + 200, ProductHelper.getSpriteEndTime(row.playContent!!))
        DataBindingUtil.getBinding<DxFragProductTimelineNewBinding>(timeline.view!!)!!.backButton.performClick()
        idle()
    }

    /**
     * 58: what the advanced panel confirms (a shot's zoom and aim, an actor's place) goes into the product;
     * its stage shows Tom where he stands, and a drag there moves him.
     */
    private fun advancedPanelPlacesTomAndZoomsAShot(activity: ProductEditActivity, work: WorkCompound) {
        val advanced = openPanel<ProductAdvancedFragment>(activity, 5)
        val tom = work.dataStore.getRoleMap()["Tom"]!!
        val sprites = work.controller.playContent!!.sprite!!
        val actor = sprites.first { (it is GifSprite || it is NewFrameSprite) && it.source!!.contains("/$tom/") }
        val place = { (actor as? GifSprite)?.detail ?: (actor as NewFrameSprite).detail!! }
        val shot = sprites.filterIsInstance<NewShotSprite>().first()
        advanced.addCameraSprites(hashMapOf("${shot.id}_0" to listOf(CameraSpriteInfoTemp(shot.id, 1.5f, 40, -20))))
        assertEquals(listOf(1.5f, 40f, -20f), shot.detail!!.run { listOf(scale, moveTo_x.toFloat(), moveTo_y.toFloat()) })
        // the actor row puts the scene's actors on the stage, laid out at the 960 x 540 of the play (a pixel a point)
        runUntil { rowShowing(advanced.view!!.findViewById(R.id.frag_prod_advanced_rv), app.getString(R.string.dx_prod_advanced_actor_size_and_location)) }.performClick()
        idle()
        val stage = activity.findViewById<ZoomImagesView>(R.id.view_stub_zoom_advanced)
        stage.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY))
        stage.layout(0, 0, 960, 540)
        stage.draw(Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888)))
        // Tom is tapped where he stands (his place is his centre, y counted up from the bottom), then dragged 60 px right
        val x = place().locate!!["pos_x"]!!.toFloat()
        val y = 540f - place().locate!!["pos_y"]!!
        assertTrue(x in 0f..960f)
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_UP to x, MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + 60, MotionEvent.ACTION_UP to x + 60)
                .forEach { (action, at) -> stage.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, y, 0)) }
        advanced.view!!.findViewById<View>(R.id.frag_prod_advanced_iv_complete).performClick()
        assertEquals(Sprite.Locate(x.toInt() + 60, 540 - y.toInt()), place().locate)
        assertEquals(1f, place().scale)
        advanced.view!!.findViewById<View>(R.id.frag_prod_advanced_iv_back).performClick()
        idle()
    }

    /** 55: Tom's tab lists the one actor the script does not use yet; picking it and confirming replaces Tom's. */
    private fun actorPanelReplacesTomsActor(activity: ProductEditActivity, work: WorkCompound) {
        val actor = DataBindingUtil.getBinding<FragProductActorBinding>(openPanel<ProductActorFragment>(activity, 3).view!!)!!
        runUntil { rowShowing(actor.actorList, "Grandpa") }.performClick()
        assertEquals(1, actor.actorList.adapter!!.itemCount)
        actor.actorImage.performClick()
        // the editor reloads the product with the new actor, and the confirm button waits for the next pick
        runUntil { if (!actor.actorImage.isEnabled) true else null }
        assertEquals("103", work.controller.actorResourceMap!!["Tom"])
        assertEquals("102", work.controller.actorResourceMap!!["Ann"])
        assertEquals(listOf("103"), resourcesShown(work, "101", "103"))
        actor.backButton.performClick()
        idle()
    }

    /** 56: the beach's tab lists the system scenes; one of them, then my photo from the gallery, replace the park in the product. */
    private fun scenePanelReplacesTheParkWithASystemSceneThenWithMyPhoto(activity: ProductEditActivity, work: WorkCompound) {
        val panel = openPanel<ProductSceneFragment>(activity, 4)
        val page = panel.childFragmentManager.fragments.filterIsInstance<ProductSceneSelectFragment>().first()
        val scenes = DataBindingUtil.getBinding<ProductSceneBinding>(page.view!!)!!
        runUntil { rowShowing(scenes.rvSceneList, "Kitchen") }.performClick()
        val confirm = panel.view!!.findViewById<View>(R.id.confirm)
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        runUntil { if (!confirm.isEnabled) true else null }
        assertEquals("203", work.controller.sceneResource!![0])
        assertEquals(listOf("203"), resourcesShown(work, "202", "203"))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        scenes.ivGallery.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = File.createTempFile("park", ".png").apply {
            outputStream().use { Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        runUntil { if (confirm.isEnabled) true else null }
        assertEquals(View.VISIBLE, scenes.ivSelected.visibility)
        confirm.performClick()
        runUntil { if (!confirm.isEnabled) true else null }
        assertEquals("-1", work.controller.sceneResource!![0])
        assertEquals(listOf("-1"), resourcesShown(work, "203", "-1"))
    }

    /** Which of the resource folders [old] and [new] the product's sprites show (paths with or without the resource folder). */
    private fun resourcesShown(work: WorkCompound, old: String, new: String) =
            listOf(old, new).filter { id -> work.controller.playContent!!.sprite!!.any { it.source.orEmpty().contains(Regex("(^|/)$id/")) } }

    /** Taps the editor's panel item [position] and returns the panel it opens. */
    private inline fun <reified F : Fragment> openPanel(activity: ProductEditActivity, position: Int): F {
        activity.findViewById<RecyclerView>(R.id.act_pro_edit_panel).findViewHolderForAdapterPosition(position)!!
                .itemView.findViewById<View>(R.id.item_pro_edit_rv_rl).performClick()
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /** The row of [list] that shows [text], scrolled to and laid out on a phone-sized area as the screen shows it. */
    private fun rowShowing(list: RecyclerView, text: String): View? = (0 until list.adapter!!.itemCount).asSequence().map {
        list.scrollToPosition(it)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(it)?.itemView
    }.firstOrNull { row -> row != null && views(row, TextView::class.java).any { it.text.toString() == text } }

    /** The timeline row that shows its duration in [durationId]. */
    private fun row(timeline: ProductNewTimeLineFragment, durationId: Int) =
            views(timeline.view!!, RelativeLayout::class.java).single { it.tag is Int && it.findViewById<View>(durationId) != null }

    /** A sideways drag of [dx] px along [row]. */
    private fun drag(row: View, dx: Float) {
        val touch = shadowOf(row).onTouchListener
        listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 200f + dx, MotionEvent.ACTION_UP to 200f + dx).forEach { (action, x) ->
            touch.onTouch(row, MotionEvent.obtain(0, 0, action, x, 10f, 0))
        }
        idle()
    }

    companion object {
        private const val PHONE = "13800000049"
    }
}
