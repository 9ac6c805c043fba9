package com.VelriTra.douxi.ui.work

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.databinding.DxFragRoleCreateActorBinding
import com.VelriTra.douxi.databinding.FragRoleSelectBinding
import com.VelriTra.douxi.databinding.FragSceneEditBinding
import com.VelriTra.douxi.databinding.FragScriptInputBinding
import com.VelriTra.douxi.databinding.RoleCreateBinding
import com.VelriTra.douxi.ui.work.activity.FaceManagerActivity
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.activity.RoleCreateActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.customview.SwipeItemLayout
import com.VelriTra.douxi.ui.work.fragment.RoleCreateActorFragment
import com.VelriTra.douxi.ui.work.fragment.RoleSelectFragment
import com.VelriTra.douxi.ui.work.fragment.SceneEditFragment
import com.VelriTra.douxi.ui.work.fragment.ScriptInputFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Script editing from the blank script the create screen opens. */
@RunWith(RobolectricTestRunner::class)
class ScriptEditFlowTest {
    @Before
    fun signIn() {
        AppDatabase.clearInstance()
        TestServer.logIn("13900000031")
    }

    @After
    fun clear() = WorkCompound.instances.clear()

    private fun <T : ViewDataBinding> binding(a: android.app.Activity): T =
            DataBindingUtil.findBinding<T>(a.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))!!

    private fun blankEditor() = Robolectric.buildActivity(ScriptEditActivity::class.java,
            Intent().putExtra("KEY_SCRIPT_FROM_TYPE", 1).putExtra("KEY_WORK_COMPOUND_CREATE", true)).setup()

    private fun roleList(a: FragmentActivity): FragRoleSelectBinding {
        TestServer.idleUntil { a.supportFragmentManager.fragments.any { it is RoleSelectFragment && it.view != null } }
        return DataBindingUtil.findBinding(a.supportFragmentManager.fragments.first { it is RoleSelectFragment }.view!!)!!
    }

    private fun input(a: FragmentActivity, tag: String): FragScriptInputBinding {
        idle()
        return DataBindingUtil.findBinding((a.supportFragmentManager.findFragmentByTag(tag) as ScriptInputFragment).view!!)!!
    }

    /** Adds a role from the role list, names it, gives it the first recommended actor and waits for its download. */
    private fun castRole(a: ScriptEditActivity, name: String) {
        roleList(a).roleLayout.performClick()
        val create = Robolectric.buildActivity(RoleCreateActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val rb = binding<RoleCreateBinding>(create)
        TestServer.idleUntil { create.supportFragmentManager.fragments.any { it is RoleCreateActorFragment && it.view != null } }
        rb.nameEdit.requestFocus()
        rb.nameEdit.setText(name)
        rb.nameEdit.clearFocus()
        val actors = DataBindingUtil.findBinding<DxFragRoleCreateActorBinding>(
                create.supportFragmentManager.fragments.first { it is RoleCreateActorFragment }.view!!)!!.fragRoleCreateRvRecommendRoles
        TestServer.idleUntil { actors.findViewHolderForAdapterPosition(0) != null }
        actors.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        create.finish()
        // the editor fetches the actor's resources in the background; lines wait for them
        TestServer.idleUntil { a.isRoleDownloaded(name) }
    }

    /** Opens the line input of the first role in the role list. */
    private fun roleInput(a: FragmentActivity): FragScriptInputBinding {
        val roles = roleList(a)
        idle()
        roles.rvRoles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return input(a, "ScriptInputFragment.newRoleInput")
    }

    private fun scene(a: FragmentActivity): FragSceneEditBinding =
            DataBindingUtil.findBinding(a.supportFragmentManager.fragments.first { it is SceneEditFragment }.view!!)!!

    private fun touch(list: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        MotionEvent.obtain(now, now, action, x, y, 0).also { list.dispatchTouchEvent(it) }.recycle()
    }

    @Test
    fun aRoleIsCreatedWithAnActorSpeaksAndTheScriptGoesOnToProductEditing() {
        val a = blankEditor().get()
        val work = WorkCompound.instances.values.first()
        castRole(a, "Ann")
        assertEquals(listOf("Ann"), work.script.getRoles())
        assertTrue(work.dataStore.getRoleId("Ann").isNotEmpty())

        val line = roleInput(a)
        line.editText.setText("Hello there")
        line.sendButton.performClick()
        idle()
        assertEquals("Ann", work.script.getSceneEditor(0)!!.getScene().dialog!![0].role)

        a.findViewById<View>(R.id.complete).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ProductEditActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("KEY_ENTER_PRO_EDIT_ACT_KIND", 0))
    }

    @Test
    fun aBlankScriptTakesAnAsideAndASecondSceneAndIsKeptAsADraftOnBack() {
        val a = blankEditor().get()
        val roles = roleList(a)
        val work = WorkCompound.instances.values.first()
        roles.tvTitle.performClick()
        val ib = input(a, "ScriptInputFragment.newAsideInput")
        ib.editText.setText("Rain falls")
        ib.sendButton.performClick()
        idle()
        assertEquals("Rain falls", work.script.getSceneEditor(0)!!.getScene().dialog!![0].content)

        roles.tvArrow.performClick()
        idle()
        assertEquals(2, work.script.getSceneCount())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.scenes_tab).visibility)

        a.onBackPressed()
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.dx_save_script_to_draft) }
    }

    @Test
    fun anEmptySceneIsHintedAtOnCompleteAndLeftOutOfTheProductUntilTheEditorIsBack() {
        val editor = blankEditor()
        val a = editor.get()
        val work = WorkCompound.instances.values.first()
        val roles = roleList(a)
        roles.tvTitle.performClick()
        val ib = input(a, "ScriptInputFragment.newAsideInput")
        ib.editText.setText("Rain falls")
        ib.sendButton.performClick()
        roles.tvArrow.performClick()
        idle()

        a.findViewById<View>(R.id.complete).performClick()
        val hint = ShadowDialog.getLatestDialog()
        assertEquals(a.getString(R.string.dx_script_scene_empty_hint, 1), hint.findViewById<TextView>(R.id.dx_dia_alert_message).text.toString())
        hint.findViewById<View>(R.id.dx_dia_alert_positive).performClick()
        assertEquals(ProductEditActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(1, work.script.getSceneCount())
        editor.pause().resume()
        assertEquals(2, work.script.getSceneCount())
    }

    @Test
    fun linesAreMovedFromTheirMenuDraggedAndDeletedFromTheSwipeMenu() {
        val a = blankEditor().get()
        val work = WorkCompound.instances.values.first()
        roleList(a).tvTitle.performClick()
        val ib = input(a, "ScriptInputFragment.newAsideInput")
        for (text in listOf("A", "B")) {
            ib.editText.setText(text)
            ib.sendButton.performClick()
            idle()
        }
        (a.supportFragmentManager.findFragmentByTag("ScriptInputFragment.newAsideInput") as ScriptInputFragment).dismiss()
        fun lines() = work.script.getSceneEditor(0)!!.getScene().dialog!!.map { it.content }
        val rv = scene(a).rvDialogs
        TestServer.idleUntil { rv.findViewHolderForAdapterPosition(1) != null && !rv.isLayoutRequested }
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView as SwipeItemLayout
        // lets the list's delayed work and animations run out
        fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        row(0).findViewById<View>(R.id.more).performClick()
        shadowOf(a.application).latestPopupWindow.contentView.findViewById<View>(R.id.item_move_down).performClick()
        assertEquals(listOf("B", "A"), lines())
        // the row the menu marked is let go 600 ms after the menu closes
        settle()

        // a long press picks the second line up and a drag puts it first
        val h = row(0).height.toFloat()
        val y = row(1).top + h / 2
        touch(rv, MotionEvent.ACTION_DOWN, 50f, y)
        settle()
        touch(rv, MotionEvent.ACTION_MOVE, 50f, y - h / 2)
        idle()
        // past the first line, and let go before the list scrolls on by itself
        touch(rv, MotionEvent.ACTION_MOVE, 50f, y - h - 20)
        touch(rv, MotionEvent.ACTION_UP, 50f, y - h - 20)
        idle()
        assertEquals(listOf("A", "B"), lines())

        // a left swipe shows the first line's delete button
        settle()
        val w = rv.width.toFloat()
        touch(rv, MotionEvent.ACTION_DOWN, w - 10, h / 2)
        touch(rv, MotionEvent.ACTION_MOVE, w - 60, h / 2)
        touch(rv, MotionEvent.ACTION_MOVE, 10f, h / 2)
        touch(rv, MotionEvent.ACTION_UP, 10f, h / 2)
        assertTrue(row(0).isOpen)
        row(0).findViewById<View>(R.id.item_script_eidt_btn_delete).performClick()
        assertEquals(listOf("B"), lines())
        assertTrue(a.findViewById<View>(R.id.complete).isEnabled)

        // the menu deletes the last line, and the editor can no longer be completed
        settle()
        row(0).findViewById<View>(R.id.more).performClick()
        shadowOf(a.application).latestPopupWindow.contentView.findViewById<View>(R.id.item_delete).performClick()
        assertEquals(emptyList<String>(), lines())
        assertFalse(a.findViewById<View>(R.id.complete).isEnabled)
    }

    @Test
    fun theSceneTimeIsPickedFromTheServersTimesAndCleared() {
        val a = blankEditor().get()
        val work = WorkCompound.instances.values.first()
        roleList(a)
        val s = scene(a)
        val times = s.tvTime
        // the time icon beside the empty time
        s.root.findViewById<View>(R.id.frag_scene_edit_iv_time).performClick()
        TestServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val labels = views(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java)
        assertEquals(a.getString(R.string.dx_times_none), labels.last().text.toString())
        labels.first { it.text == "Night" }.performClick()
        idle()
        assertEquals("Night", work.script.getSceneEditor(0)!!.getScene().times)
        assertEquals(View.VISIBLE, times.visibility)
        assertEquals("Night", times.text.toString())

        times.performClick()
        idle()
        views(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java).last().performClick()
        idle()
        assertEquals("", work.script.getSceneEditor(0)!!.getScene().times)
        assertEquals(View.GONE, times.visibility)
    }

    @Test
    fun aFaceAddedFromTheFaceTabGoesIntoTheLineBeingWritten() {
        val a = blankEditor().get()
        val work = WorkCompound.instances.values.first()
        castRole(a, "Ann")
        val line = roleInput(a)
        line.editText.setText("Hi ")
        line.editText.setSelection(3)
        line.faceButton.performClick()
        idle()
        // the second tab holds my faces; its first cell opens the face manager
        line.faceContainer.getChildAt(1).performClick()
        val mine = views(line.pager, RecyclerView::class.java).first { it.id == R.id.view_script_input_custom_face_rv }
        TestServer.idleUntil { mine.findViewHolderForAdapterPosition(0) != null }
        mine.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val request = shadowOf(a).nextStartedActivityForResult.intent
        val manager = Robolectric.buildActivity(FaceManagerActivity::class.java, request).setup().get()
        addFace(manager, "Grin", false)
        manager.finish()
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null)

        val faces = line.viewModel!!.faceList
        TestServer.idleUntil { faces.any { it.a_nickName == "Grin" } }
        val cell = faces.indexOfFirst { it.a_nickName == "Grin" }
        line.faceButton.performClick()
        idle()
        TestServer.idleUntil { mine.findViewHolderForAdapterPosition(cell) != null }
        mine.findViewHolderForAdapterPosition(cell)!!.itemView.performClick()
        assertEquals("Hi [/Grin]", line.editText.text.toString())
        line.sendButton.performClick()
        idle()
        assertEquals("Hi [/Grin]", work.script.getSceneEditor(0)!!.getScene().dialog!![0].content)
    }

    @Test
    fun aRenamedRoleTakesItsLinesAndActorAlong() {
        val a = blankEditor().get()
        val work = WorkCompound.instances.values.first()
        castRole(a, "Ann")
        val actor = work.dataStore.getRoleId("Ann")
        val line = roleInput(a)
        line.editText.setText("Hello")
        line.sendButton.performClick()
        idle()

        // a long press on the role opens it for renaming
        roleList(a).rvRoles.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val edit = Robolectric.buildActivity(RoleCreateActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val rb = binding<RoleCreateBinding>(edit)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("Ann", rb.nameEdit.text.toString())
        rb.nameEdit.setText("Bea")
        rb.nameEdit.clearFocus()
        assertEquals(listOf("Bea"), work.script.getRoles())
        assertEquals("Bea", work.script.getSceneEditor(0)!!.getScene().dialog!![0].role)
        assertEquals(actor, work.dataStore.getRoleId("Bea"))
    }
}
