package com.VelriTra.douxi.ui.work

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Looper
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.databinding.FragRoleSelectBinding
import com.VelriTra.douxi.databinding.FragScriptInputBinding
import com.VelriTra.douxi.databinding.DxFragRoleCreateActorBinding
import com.VelriTra.douxi.databinding.RoleCreateBinding
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.activity.RoleCreateActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.fragment.RoleCreateActorFragment
import android.databinding.ViewDataBinding
import android.support.v4.app.FragmentActivity
import com.VelriTra.douxi.ui.work.fragment.RoleSelectFragment
import com.VelriTra.douxi.ui.work.fragment.ScriptInputFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Script editing (jobs 39, 43, 45) from the blank script the create screen opens. */
@RunWith(RobolectricTestRunner::class)
class ScriptEditFlowTest {
    @Before
    fun signIn() {
        AppDatabase.clearInstance()
        // the framework starts the Picasso AAR's provider, which gives Picasso.get() its context
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        TestServer.logIn("13900000031")
    }

    @After
    fun clear() = WorkCompound.instances.clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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

    @Test
    fun aRoleIsCreatedWithAnActorSpeaksAndTheScriptGoesOnToProductEditing() {
        val a = blankEditor().get()
        val work = WorkCompound.instances.values.first()
        roleList(a).roleLayout.performClick()
        val create = Robolectric.buildActivity(RoleCreateActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val rb = binding<RoleCreateBinding>(create)
        TestServer.idleUntil { create.supportFragmentManager.fragments.any { it is RoleCreateActorFragment && it.view != null } }
        rb.nameEdit.requestFocus()
        rb.nameEdit.setText("Ann")
        rb.nameEdit.clearFocus()
        assertEquals(listOf("Ann"), work.script.getRoles())
        val actors = DataBindingUtil.findBinding<DxFragRoleCreateActorBinding>(
                create.supportFragmentManager.fragments.first { it is RoleCreateActorFragment }.view!!)!!.fragRoleCreateRvRecommendRoles
        TestServer.idleUntil { actors.findViewHolderForAdapterPosition(0) != null }
        actors.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(work.dataStore.getRoleId("Ann").isNotEmpty())
        create.finish()
        // the editor fetches the actor's resources in the background; lines wait for them
        TestServer.idleUntil { a.isRoleDownloaded("Ann") }

        val roles = roleList(a)
        idle()
        roles.rvRoles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val line = input(a, "ScriptInputFragment.newRoleInput")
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
}
