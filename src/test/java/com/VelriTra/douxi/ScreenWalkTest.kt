package com.VelriTra.douxi

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.ScrollView
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.databinding.DataBindingUtil
import com.VelriTra.douxi.databinding.ActHomeBinding
import com.VelriTra.douxi.databinding.ItemHomeListBinding
import com.VelriTra.douxi.databinding.LoginBinding
import com.VelriTra.douxi.ui.user.activity.LoginActivity
import com.VelriTra.douxi.ui.work.views
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The screens within a few touches of the start, on a phone of 360 by 740 dp, reached by touch alone
 * (signing in on the way): each shown control that the code listens to has a size, lies on the screen
 * and gets a touch aimed at it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenWalkTest {

    /** A second of the app's time, as between a user's touches, with the server's replies let in. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(25) }

    private fun top(): View = WindowManagerGlobal.getInstance().let { it.getRootView(it.viewRootNames.last()) }

    /** The window that holds the view named [id] (a dialog's). */
    private fun window(id: String): View = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) }.last { it.id(id) != null } }

    private fun scrolled(v: View): Boolean {
        var p: ViewParent? = v.parent
        while (p is View) {
            if (p is ScrollView || p is NestedScrollView || p is HorizontalScrollView || p is RecyclerView || p is AbsListView || p is ViewPager) return true
            p = (p as View).parent
        }
        return false
    }

    private fun name(v: View) = v.javaClass.simpleName + (if (v.id != View.NO_ID) "#" + v.resources.getResourceEntryName(v.id) else "") +
            ((v.tag as? String)?.let { "[$it]" } ?: "")

    /** Sends one touch at ([fx], [fy]) of [v]'s size through its window; true if [v] or a view inside it got it. Ends with [last]. */
    private fun touch(v: View, last: Int, fx: Float = 0.5f, fy: Float = 0.5f): Boolean {
        val loc = IntArray(2).also { v.getLocationInWindow(it) }
        val x = loc[0] + v.width * fx
        val y = loc[1] + v.height * fy
        var reached = false
        val listeners = views(v, View::class.java).map { view ->
            val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view)
            val old = info?.javaClass?.getDeclaredField("mOnTouchListener")?.apply { isAccessible = true }?.get(info) as View.OnTouchListener?
            view.setOnTouchListener { touched, e -> reached = true; old?.onTouch(touched, e) ?: false }
            view to old
        }
        val now = SystemClock.uptimeMillis()
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, last, x, y, 0))
        listeners.forEach { (view, old) -> view.setOnTouchListener(old) }
        return reached
    }

    /** Where a control is touched: its centre, then near its corners. */
    private val points = listOf(0.5f to 0.5f, 0.1f to 0.1f, 0.9f to 0.1f, 0.1f to 0.9f, 0.9f to 0.9f)

    /** Checks each shown control of the window under [root]; a fault must outlast a few seconds of the app's own changes (a play starting). */
    private fun screen(name: String, root: View) {
        var faults = emptyList<String>()
        for (round in 0 until 4) {
            settle()
            faults = faults(root)
            if (faults.isEmpty()) break
        }
        assertEquals("$name: ", "", faults.joinToString("; "))
    }

    private fun faults(root: View): List<String> {
        val faults = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v.hasOnClickListeners() && v.isEnabled) {
                val onScreen = v.getGlobalVisibleRect(Rect())
                if (v.width == 0 || v.height == 0) faults.add("${name(v)} is ${v.width}x${v.height}")
                else if (!onScreen && !scrolled(v)) faults.add("${name(v)} lies off the screen")
                else if (onScreen && points.none { (fx, fy) -> touch(v, MotionEvent.ACTION_CANCEL, fx, fy) }) faults.add("${name(v)} is covered")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return faults
    }

    /** Taps [v] as a finger would; the tap must reach it. */
    private fun tap(v: View) {
        assertTrue("the touch missed ${name(v)}", touch(v, MotionEvent.ACTION_UP))
        settle()
    }

    /** The activity that [from] started last, built and shown; null if it started none. */
    private fun open(from: Activity): Activity? {
        var i: Intent? = shadowOf(from).nextStartedActivity
        while (i != null && i.component == null) i = shadowOf(from).nextStartedActivity
        return i?.let { Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup().get() }
    }

    private fun View.id(name: String): View? = findViewById(resources.getIdentifier(name, "id", context.packageName))

    /** The view named [key] under this one: by id, else by its text. */
    private fun View.find(key: String): View = id(key) ?: ArrayList<View>().also { findViewsWithText(it, key, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == key }

    /** Signs in on the sign-in screen by typing and touching, as a user does. */
    private fun signIn(login: Activity) {
        val form = DataBindingUtil.getBinding<LoginBinding>((login.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))!!
        form.accountInput.setText("13800000077")
        tap(form.secondaryButton)
        form.passwordInput.setText(TestServer.get().lastSmsCode("13800000077"))
        tap(form.primaryButton)
        assertTrue(login.isFinishing)
    }

    /** Touches through the first-run guides laid over [screen]'s content, as a user does. */
    private fun passGuides(screen: Activity) {
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        for (guide in 0 until 10) {
            settle()
            if (content.childCount < 2) return
            tap(views(content.getChildAt(content.childCount - 1), View::class.java).first { it.hasOnClickListeners() })
        }
    }

    @Test
    fun fromTheStartEachControlHasRoomAndTakesItsTouch() {
        TestServer.get()
        val home = open(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())!!
        settle()
        screen("update prompt", window("frag_update_app_btn_later_on"))
        tap(window("frag_update_app_btn_later_on").id("frag_update_app_btn_later_on")!!)
        screen("privacy tip", window("frag_privacy_tip_btn_agree"))
        tap(window("frag_privacy_tip_btn_agree").id("frag_privacy_tip_btn_agree")!!)
        val bar = DataBindingUtil.getBinding<ActHomeBinding>((home.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))!!
        screen("home", home.window.decorView)
        val row = DataBindingUtil.getBinding<ItemHomeListBinding>(bar.recyclerView.getChildAt(0))!!
        // the touches from a screen onwards, by the id or the word of what they touch; the comment asks to sign in first
        val further = mapOf("ProductDetailActivity" to listOf("sub_tv_comment", "act_prod_detail_btn_script", "act_prod_detail_btn_more", "sub_tv_modify"),
                "HomePageActivity" to listOf("act_homepage_tv_fans", "act_homepage_ib_more"),
                "ScriptSelectActivity" to listOf("dx_frag_script_select_page_iv", "dx_frag_script_select_ai_iv"),
                "SettingActivity" to listOf("act_setting_tv_about", "act_setting_tv_material", "act_setting_tv_scan"))
        for ((control, next) in listOf(row.titleText to "play page", row.avatarImage to "director page", bar.leftIcon to "user page",
                bar.refreshIcon to "script select", bar.iconImage to "settings")) {
            tap(control)
            val screen = open(home)!!
            screen(next, screen.window.decorView)
            for (item in further[screen.javaClass.simpleName].orEmpty() + (if (next == "user page") listOf(home.getString(R.string.dx_edit_info)) else emptyList())) {
                val windows = WindowManagerGlobal.getInstance().viewRootNames.size
                tap(screen.window.decorView.find(item))
                val opened = open(screen)
                val root = opened?.window?.decorView ?: top()
                assertTrue("$item opens nothing", root != screen.window.decorView && WindowManagerGlobal.getInstance().viewRootNames.size > windows)
                if (opened != null) passGuides(opened)
                screen("$next/$item", root)
                if (opened is LoginActivity) signIn(opened)
            }
        }
    }
}
