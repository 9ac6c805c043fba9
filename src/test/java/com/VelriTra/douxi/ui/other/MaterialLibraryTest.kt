package com.VelriTra.douxi.ui.other

import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.ui.other.activity.MaterialActivity
import com.VelriTra.douxi.ui.other.activity.MaterialDetailMusicActivity
import com.VelriTra.douxi.ui.other.activity.MaterialDetailSceneActivity
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files

/** My scenes and music, listed with counts, then one scene and one music item edited and saved. */
@RunWith(RobolectricTestRunner::class)
class MaterialLibraryTest {

    /** Logs in as the seed user 10001 by phone and SMS code, as the login screen does (starting the shared server). */
    @Before
    fun logIn() = TestServer.logIn("13800000001")

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theLibraryListsMyScenesAndMusicWithTheirCountsInTheTabs() {
        val activity = Robolectric.buildActivity(MaterialActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.act_material_tablayout)
        TestServer.idleUntil {
            tabs.getTabAt(0)?.text == activity.getString(R.string.dx_act_material_tablayout_one, 1) &&
                tabs.getTabAt(1)?.text == activity.getString(R.string.dx_act_material_tablayout_two, 1)
        }
        val shown = activity.supportFragmentManager.fragments.mapNotNull { it.view }.flatMap { texts(it) }
        assert("My Garden" in shown && "My humming" in shown) { shown.toString() }
    }

    @Test
    fun aSceneIsRenamedAndTaggedAndSaved() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MaterialDetailSceneActivity::class.java)
            .putExtra("KEY_MATERIAL_SCENE_DETAIL_ID", "211")
        val activity = Robolectric.buildActivity(MaterialDetailSceneActivity::class.java, intent).setup().get()
        val tags = activity.findViewById<TagFlowLayout>(R.id.dx_act_material_detail_tag)
        TestServer.idleUntil { texts(tags) == listOf("garden", "+") }
        val name = activity.findViewById<ViewGroup>(R.id.dx_act_material_detail_scene_name_ll).getChildAt(0) as EditText
        assertEquals("My Garden", name.text.toString())
        name.setText("Rose Garden")

        tags.getChildAt(1).performClick()
        TestServer.idleUntil { activity.fragmentManager.findFragmentByTag("materialDetailTagTipsFragment")?.view != null }
        val tips = activity.fragmentManager.findFragmentByTag("materialDetailTagTipsFragment").view!!
        tips.findViewById<EditText>(R.id.dx_frag_material_detail_tag_input).setText("roses")
        tips.findViewById<ImageView>(R.id.dx_frag_material_detail_tag_complete).performClick()
        TestServer.idleUntil { texts(tags) == listOf("garden", "roses", "+") }

        activity.findViewById<RadioButton>(R.id.dx_act_material_detail_scene_r3).isChecked = true

        activity.findViewById<View>(R.id.dx_act_material_scene_detail_finish).performClick()
        TestServer.idleUntil { activity.isFinishing }
        val saved = ApiClient.getApiService().getOwnSceneList("10001", 1, "211").blockingFirst().data!!
        assertEquals("Rose Garden", saved.scene.a_name)
        assertEquals(listOf("garden", "roses"), saved.tag?.ail_tag)
        // reopened, the scene shows the choice it was saved with
        val again = Robolectric.buildActivity(MaterialDetailSceneActivity::class.java, intent).setup().get()
        TestServer.idleUntil { again.findViewById<RadioButton>(R.id.dx_act_material_detail_scene_r3).isChecked }
    }

    @Test
    fun aMusicItemIsPlayedThenRenamedAndSaved() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MaterialDetailMusicActivity::class.java)
            .putExtra("KEY_MATERIAL_SCENE_DETAIL_ID", "611")
        val activity = Robolectric.buildActivity(MaterialDetailMusicActivity::class.java, intent).setup().get()
        val tags = activity.findViewById<TagFlowLayout>(R.id.dx_act_material_detail_music_tag)
        TestServer.idleUntil { texts(tags) == listOf("voice", "+") }
        val name = activity.findViewById<ViewGroup>(R.id.dx_act_material_detail_music_name_ll).getChildAt(0) as EditText
        assertEquals("My humming", name.text.toString())
        val type = activity.findViewById<ViewGroup>(R.id.dx_act_material_detail_music_type_ll).getChildAt(1) as TextView
        assertEquals(activity.getString(R.string.dx_act_material_list_music_type_one), type.text.toString())

        val url = ApiClient.getApiService().getOwnMusicItem("10001", 1, "611").blockingFirst().data!!.music.a_url
        val sound = File(Paths.AUDIO_CACHE_DIR + FileUtils2.getFileName(url))
        val play = activity.findViewById<ViewGroup>(R.id.dx_act_material_detail_music_play_fl).getChildAt(1)
        play.performClick()
        TestServer.idleUntil { sound.isFile && play.visibility == View.INVISIBLE }

        name.setText("Evening humming")

        activity.findViewById<View>(R.id.dx_act_material_detail_music_finish).performClick()
        TestServer.idleUntil { activity.isFinishing }
        assertEquals("Evening humming", ApiClient.getApiService().getOwnMusicItem("10001", 1, "611").blockingFirst().data!!.music.a_name)
    }
}
