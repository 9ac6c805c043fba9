package com.VelriTra.douxi.base.guard

import android.app.Activity
import com.VelriTra.douxi.R
import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.core.other.prefs.SettingsPrefs
import com.VelriTra.douxi.core.user.UserInfo
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.ui.user.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginGuardsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        VelriTraApp.application = RuntimeEnvironment.getApplication()
        // Starting an activity refreshes a stored session, so no user is kept from another test.
        logIn(null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SettingsPrefs.sensitiveWords = "坏词|禁区"
    }

    private fun logIn(userId: String?) =
        UserPrefs.saveUser(userId?.let { UserInfo(it, "导演", null, null, null, 1, "sid-$it") })

    private fun openedLogin() = shadowOf(activity).nextStartedActivity?.component?.className == LoginActivity::class.java.name

    @Test
    fun loggedOutOpensLoginAndDropsTheAction() {
        logIn(null)
        var ran = 0
        activity.requireLogin { ran++ }
        assertEquals(true, openedLogin())
        // The text gate comes after the login one: clean text still needs a user.
        runWithLoginGuard(activity, "好标题") { ran++ }
        assertEquals(true, openedLogin())
        assertEquals(0, ran)
    }

    @Test
    fun loggedInRunsTheActionWithoutOpeningLogin() {
        logIn("42")
        var ran = 0
        requireLogin(activity) { ran++ }
        ActionGuard.run(activity) { ran++ }
        assertEquals(2, ran)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aSensitiveWordStopsTheActionWithAHint() {
        logIn("42")
        var ran = 0
        runWithLoginGuard(activity, "一个坏词标题") { ran++ }
        assertEquals(0, ran)
        assertEquals(activity.getString(R.string.dx_sensitive_words_hint), ShadowToast.getTextOfLatestToast())
        checkContent(activity, "好标题") { ran++ }
        assertEquals(1, ran)
    }
}
