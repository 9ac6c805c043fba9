package com.VelriTra.douxi.ui.work

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.SeekBar
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.product.GifSprite
import com.VelriTra.douxi.core.work.product.NewFrameSprite
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.activity.AddMusicActivity
import com.VelriTra.douxi.ui.work.activity.DraftActivity
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.activity.SaveProductActivity
import com.VelriTra.douxi.ui.work.customview.BgmSelectedImageView
import com.VelriTra.douxi.ui.work.fragment.KeyBoardTipsFragment
import com.VelriTra.douxi.ui.work.fragment.ProductAdjustToneFragment
import com.VelriTra.douxi.ui.work.fragment.ProductEditMusicFragment
import com.VelriTra.douxi.ui.work.fragment.ProductMusicCutFragment
import com.VelriTra.douxi.ui.work.fragment.ProductRoleDubbingFragment
import com.kyleduo.switchbutton.SwitchButton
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

/** Product editing: ProductEditActivity opened as the script editor opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ProductEditingTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getDatabase(app)!!.workDao()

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

    @Test
    fun aFinishedScriptBecomesAProductThatPlaysIsRenamedGetsMusicAndIsLeft() {
        // Tom speaks twice, so the tone panel converts his other line (51)
        val activity = openProductEditor("""[{"role":"Tom","content":"Hello","type":0},{"role":"Ann","content":"Hi Tom","type":0},{"role":"Tom","content":"Bye","type":0}]""")
        val work = WorkCompound.instances.values.single()
        assertEquals("Lunch", activity.findViewById<TextView>(R.id.act_pro_edit_pro_title).text.toString())
        val next = activity.findViewById<View>(R.id.act_pro_edit_next)
        runUntil { if (next.isEnabled) true else null }
        // 46: the script is stored on the server, its scene fetched and the script analyzed into the product, which plays
        assertTrue(dao.getWorkById(work.workId)!!.scriptId!!.isNotBlank())
        assertEquals("Lunch", dao.getWorkById(work.workId)!!.playContent!!.playTitle)
        assertTrue(work.currentContent!!.sprite!!.isNotEmpty())
        // 46: the actors stand at the Park's two role places on the 960-wide stage
        val actorX = { id: String -> work.currentContent!!.sprite!!.first { (it is GifSprite || it is NewFrameSprite) && it.source.orEmpty().contains("/$id/") }
                .let { (it as? GifSprite)?.detail ?: (it as NewFrameSprite).detail!! }.locate!!["pos_x"] }
        assertEquals(listOf(320, 640), listOf("101", "102").map(actorX))
        // 47: a full play leaves the scene screenshots and enables Next
        assertTrue(File(work.getControlManager().previewDir).list()!!.isNotEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.content_view).visibility)
        // 48: renaming strips emoji and reloads the product under the new title
        activity.findViewById<View>(R.id.act_pro_edit_pro_title_tv).performClick()
        idle()
        val input = views(activity.supportFragmentManager.fragments.filterIsInstance<KeyBoardTipsFragment>().single().view!!, EditText::class.java).single()
        input.setText("Picnic\uD83D\uDE00")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals("Picnic", activity.findViewById<TextView>(R.id.act_pro_edit_pro_title).text.toString())
        assertEquals("Picnic", work.currentContent!!.playTitle)
        // 59: Next goes on to saving the work
        runUntil { if (next.isEnabled) true else null }
        next.performClick()
        val save = shadowOf(activity).nextStartedActivity
        assertEquals(SaveProductActivity::class.java.name, save.component!!.className)
        assertEquals(work.workId, save.getLongExtra("KEY_WORK_ID", -1))
        // 60: saved there with nothing ticked, the product is a draft under the title the editor shows
        val saving = Robolectric.buildActivity(SaveProductActivity::class.java, save).setup().get()
        idle()
        saving.findViewById<CheckBox>(R.id.frag_save_pro_checkbox_1).isChecked = false
        saving.findViewById<CheckBox>(R.id.frag_save_pro_checkbox_2).isChecked = false
        saving.findViewById<View>(R.id.frag_save_pro_check_save).performClick()
        runUntil { shadowOf(saving).nextStartedActivity }
        val drafts = Robolectric.buildActivity(DraftActivity::class.java, Intent(app, DraftActivity::class.java).putExtra("KEY_DRAFT_INDEX", 1)).setup().get()
        runUntil { views(drafts.window.decorView, TextView::class.java).firstOrNull { it.text.toString() == "Picnic" } }
        // 52: the music panel opens from the editor's panel and sends for a sound effect
        val panel = activity.findViewById<RecyclerView>(R.id.act_pro_edit_panel)
        panel.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.item_pro_edit_rv_rl).performClick()
        idle()
        val music = activity.supportFragmentManager.fragments.filterIsInstance<ProductEditMusicFragment>().single()
        music.view!!.findViewById<View>(R.id.frag_prod_bgm_tv_music_library).performClick()
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(AddMusicActivity::class.java.name, pick.component!!.className)
        // 53: the library lists the server's tracks; "use" downloads one and hands it back
        useFirstTrack(pick)
        assertTrue(music.view!!.findViewById<View>(R.id.frag_prod_bgm_iv_complete).isEnabled)
        cutBackgroundMusic(activity, music)
        // 50: the dubbing panel auto-dubs every line through the speech stand-in
        music.view!!.findViewById<View>(R.id.frag_prod_bgm_iv_back).performClick()
        panel.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_pro_edit_rv_rl).performClick()
        idle()
        val dubbing = activity.supportFragmentManager.fragments.filterIsInstance<ProductRoleDubbingFragment>().single()
        // Robolectric's media player decodes nothing: each file reads as one second long
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        views(dubbing.view!!, SwitchButton::class.java).single().isChecked = true
        val dubbed = runUntil { work.controller.timeLines!!.filter { it.soundFile?.dubbiBy == "2" }.takeIf { it.size == 3 } }
        assertEquals(listOf(1400, 1400, 1400), dubbed.map { it.soundFile!!.duration })
        // 51: the tone panel, opened from the dubbing panel, raises the pitch of all the role's lines on save
        dubbing.view!!.findViewById<View>(R.id.frag_role_dubbing_ib_tone).performClick()
        idle()
        val tone = activity.supportFragmentManager.fragments.filterIsInstance<ProductAdjustToneFragment>().single()
        val pitch = tone.view!!.findViewById<SeekBar>(R.id.frag_prod_adjust_sb_tone)
        pitch.progress = 75
        shadowOf(pitch).onSeekBarChangeListener.onStopTrackingTouch(pitch)
        tone.view!!.findViewById<View>(R.id.frag_prod_adjust_iv_save).performClick()
        val toms = runUntil { work.controller.timeLines!!.filter { it.role == "Tom" && it.soundFile?.pitch == 3.0 }.takeIf { it.size == 2 } }
        // his other line is converted beside its own file
        assertTrue(File(toms[1].soundFile!!.mp3File).run { name.endsWith("_change.mp3") && length() > 0 })
        cutInTheReopenedDraft(work)
        // 59: leaving a new product, once confirmed, drops the work
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dx_dia_alert_positive).performClick()
        assertTrue(activity.isFinishing)
        runUntil { if (dao.getWorkById(work.workId) == null) true else null }
    }

    /** The music library opened by [pick] lists the server's tracks; "use" downloads the first and hands it back. */
    private fun useFirstTrack(pick: Intent) {
        val library = Robolectric.buildActivity(AddMusicActivity::class.java, pick).setup().get()
        val list = runUntil { views(library.window.decorView, RecyclerView::class.java).firstOrNull { (it.adapter?.itemCount ?: 0) > 0 } }
        val use = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_music_btn_use)
        use.performClick()
        // the button takes a tap only 500 ms (looper clock) after the last one it took
        runUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); use.performClick(); if (library.isFinishing) true else null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** 54: the stored background track of the work, left as a draft and cut in the editor the draft list opens, gives way to the cut piece in its place. */
    private fun cutInTheReopenedDraft(work: WorkCompound) {
        val stored = ProductHelper.getAudioByType(work.workData, 0).single()
        var saved: Boolean? = null
        work.saveToDraft().subscribe { saved = it }
        assertTrue(runUntil { saved })
        WorkCompound.instances.clear()
        val editor = Robolectric.buildActivity(ProductEditActivity::class.java, Intent(app, ProductEditActivity::class.java)
                .putExtra("KEY_WORK_ID", work.workId).putExtra("KEY_ENTER_PRO_EDIT_ACT_KIND", 5)).setup().get()
        runUntil { if (editor.findViewById<View>(R.id.content_view).visibility == View.VISIBLE) true else null }
        val music = openMusicPanel(editor)
        music.view!!.findViewById<View>(R.id.edit_music_tv_bgm).performClick()
        views(music.view!!.findViewById(R.id.edit_music_operate_view_bgm), BgmSelectedImageView::class.java).single().performClick()
        cutAndComplete(editor, music)
        val bgm = ProductHelper.getAudioByType(WorkCompound.instances.getValue(work.workId).workData, 0).single()
        assertEquals(stored.start_time, bgm.start_time)
        assertTrue(bgm.source != stored.source && File(bgm.source).length() > 0)
    }

    /** The editor's music panel, opened from its panel list. */
    private fun openMusicPanel(activity: ProductEditActivity): ProductEditMusicFragment {
        activity.findViewById<RecyclerView>(R.id.act_pro_edit_panel).findViewHolderForAdapterPosition(2)!!.itemView
                .findViewById<View>(R.id.item_pro_edit_rv_rl).performClick()
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<ProductEditMusicFragment>().single()
    }

    /** 54: background music added in the music panel is cut from a point picked on its waveform. */
    private fun cutBackgroundMusic(activity: ProductEditActivity, music: ProductEditMusicFragment) {
        addBackgroundMusic(activity, music)
        cutAndComplete(activity, music)
        val work = WorkCompound.instances.values.single()
        val bgm = ProductHelper.getAudioByType(work.workData, 0).single()
        assertTrue(bgm.source.startsWith(Paths.CUT_BGM_DIR) && File(bgm.source).length() > 0)
        val segment = work.audio.findSegment(bgm.start_time, 0)!!
        assertTrue(segment.bgmPath.endsWith("/601.mp3"))
        assertEquals(1500, segment.ivBgmStartTime)
    }

    /** The music panel's bgm track takes the library's first track. */
    private fun addBackgroundMusic(activity: ProductEditActivity, music: ProductEditMusicFragment) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        music.view!!.findViewById<View>(R.id.edit_music_tv_bgm).performClick()
        music.view!!.findViewById<View>(R.id.add_bgm).performClick()
        useFirstTrack(shadowOf(activity).nextStartedActivity)
    }

    /** The selected background music is cut from 1.5 s on, and complete resamples it into the work. */
    private fun cutAndComplete(activity: ProductEditActivity, music: ProductEditMusicFragment) {
        val cut = music.view!!.findViewById<View>(R.id.frag_prod_bgm_iv_cut)
        assertTrue(cut.isEnabled)
        cut.performClick()
        idle()
        val cutter = activity.supportFragmentManager.fragments.filterIsInstance<ProductMusicCutFragment>().single()
        assertTrue(music.isHidden)
        // the waveform is laid out in a block posted 10 ms (looper clock) on: 30 px of it, at 20 px a second, skip 1.5 s of the track
        val waveform = cutter.view!!.findViewById<HorizontalScrollView>(R.id.frag_prod_music_cut_scroll_view)
        runUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); waveform.scrollTo(30, 0); if (waveform.scrollX == 30) true else null }
        cutter.view!!.findViewById<View>(R.id.frag_prod_music_cut_iv_complete).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is ProductMusicCutFragment })
        assertTrue(!music.isHidden)
        val complete = music.view!!.findViewById<View>(R.id.frag_prod_bgm_iv_complete)
        assertTrue(complete.isEnabled)
        // complete resamples the track from the cut point into the work's background music
        complete.performClick()
        runUntil { if (complete.isEnabled) null else true }
    }

    companion object {
        private const val PHONE = "13800000046"
    }
}
