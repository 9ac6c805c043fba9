package com.VelriTra.douxi.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Looper
import android.os.UserHandle
import com.VelriTra.douxi.LauncherActivity
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.service.AdIntentService
import com.VelriTra.douxi.ui.home.activity.HomeActivity
import com.VelriTra.douxi.ui.home.activity.HomePageActivity
import com.VelriTra.douxi.ui.home.activity.ProductDetailActivity
import com.VelriTra.douxi.ui.home.activity.ScriptDetailActivity
import com.VelriTra.douxi.ui.home.activity.ScriptSelectActivity
import com.VelriTra.douxi.ui.other.activity.SchemeWebViewActivity
import com.VelriTra.douxi.ui.user.activity.PersonalActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.utils.PrefsHelper
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushNotifyMessage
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
import java.io.File

/** Pushes through the MobPush stand-in, notification taps, velritra:// links, the badge, ad files. */
@RunWith(RobolectricTestRunner::class)
class PushAndLinksTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        TestServer.get()
        // Made here, not first by the app start's background sync, which may outlive the test.
        ApiClient.getApiService()
        app = RuntimeEnvironment.getApplication()
        // A launcher that takes badge counts, as ShortcutBadger looks one up.
        val launcher = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "launcher"; name = "launcher.Badge" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"), launcher)
    }

    private fun push(scheme: String): Notification? = MobPush.deliverNotifyMessage(MobPushNotifyMessage().apply {
        title = "New play"
        content = "Come and see"
        extrasMap = hashMapOf("velritra" to scheme)
    })

    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /** Records the stacks a TaskStackBuilder starts (Robolectric drops them). */
    private val stacks = mutableListOf<List<Intent>>()
    private val stackContext by lazy {
        object : ContextWrapper(app) {
            override fun startActivitiesAsUser(intents: Array<Intent>, options: Bundle?, user: UserHandle): Int {
                stacks.add(intents.toList())
                return 0
            }
        }
    }

    private fun stack(): List<String?> = stacks.removeAt(0).map { it.component?.className }

    private fun screens(): List<String?> = started().map { it.component?.className }

    private fun badge(): Int = shadowOf(app).broadcastIntents.last { it.action!!.endsWith("BADGE_COUNT_UPDATE") }.getIntExtra("badge_count", -1)

    @Test
    fun aPushShowsItsNotificationAndATapOpensItsScreen() {
        push("velritra://goToPlayDetail?playID=12")
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val n = nm.allNotifications.single()
        // 75: a newer notification leaves the older one's link as it was
        push("velritra://goToScriptDetail?scriptID=4")
        assertEquals(2, nm.allNotifications.size)
        assertEquals("velritra_id", n.channelId)
        assertEquals("New play", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Come and see", n.extras.getString(Notification.EXTRA_TEXT))
        started()
        n.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val open = started().single()
        assertEquals(ProductDetailActivity::class.java.name, open.component!!.className)
        assertEquals("12", open.getStringExtra("KEY_PRODUCT_ID"))
    }

    @Test
    fun everyLinkOpensItsScreenOverHome() {
        val links = listOf(
                Triple("velritra://goToScriptTemplate", ScriptSelectActivity::class.java, null),
                Triple("velritra://goToPlayDetail?playID=3", ProductDetailActivity::class.java, "KEY_PRODUCT_ID"),
                Triple("velritra://goToScriptDetail?scriptID=4", ScriptDetailActivity::class.java, "KEY_SCRIPT_ID"),
                Triple("velritra://goToUserInfoEdite", PersonalActivity::class.java, null),
                Triple("velritra://goToUserHome?table=1&userID=5", HomePageActivity::class.java, "KEY_HOME_PAGE_USERID"))
        for ((link, screen, idKey) in links) {
            SchemeRouter.handleScheme(stackContext, link)
            val top = stacks.last()[1]
            assertEquals(link, listOf(HomeActivity::class.java.name, screen.name), stack())
            if (idKey != null) assertEquals(link, link.last().toString(), top.getStringExtra(idKey))
        }
        // A link whose id lost its '=' still opens its screen.
        SchemeRouter.handleScheme(stackContext, "velritra://goToPlayDetail?playID")
        assertEquals(listOf(HomeActivity::class.java.name, ProductDetailActivity::class.java.name), stack())
        SchemeRouter.handleScheme(stackContext, "velritra://editeScriptTemplate?template=1")
        TestServer.idleUntil { stacks.isNotEmpty() }
        val top = stacks.last()[1]
        assertEquals(listOf(HomeActivity::class.java.name, ScriptEditActivity::class.java.name), stack())
        assertEquals("script_template_1.txt", File(top.getStringExtra("KEY_SCRIPT_PATH")).name)
        assertEquals(2, top.getIntExtra("KEY_SCRIPT_FROM_TYPE", 0))
    }

    @Test
    fun routingRules() {
        // A template push is handled silently. (Whether others sound is left to the channel on
        // Android O and later: NotificationCompat drops the defaults of a notification on a channel.)
        assertNull(push("velritra://editeScriptTemplate?template=1"))
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        started()
        // Tapped in front: web links open in the app's web view, other schemes do nothing.
        SchemeRouter.openScheme(app, "https://example.org/page", true)
        SchemeRouter.openScheme(app, "other://x", true)
        val web = started().single()
        assertEquals(SchemeWebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.org/page", web.getStringExtra("KEY_WEB_VIEW_URL"))
        // Unknown links and templates not on the device fall back to the home screen.
        SchemeRouter.openScheme(app, "velritra://noSuchPage", false)
        SchemeRouter.openScheme(app, "velritra://editeScriptTemplate?template=404404", false)
        // So do a template link and a template push that carry no id.
        SchemeRouter.openScheme(app, "velritra://editeScriptTemplate?template", false)
        SchemeRouter.handleScheme(app, "velritra://editeScriptTemplate?template")
        assertEquals(List(4) { HomeActivity::class.java.name }, screens())
    }

    @Test
    fun theBadgeCountsNotificationsUntilTheAppComesToFront() {
        push("velritra://goToScriptTemplate")
        push("velritra://goToScriptTemplate")
        assertEquals(2, badge())
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        assertEquals(0, badge())
    }

    @Test
    fun anAdFileIsDownloadedAndRemembered() {
        val url = ApiClient.getApiService().getAds("").blockingFirst().data!!.first().url!!
        AdIntentService.start(app, url)
        val intent = shadowOf(app).nextStartedService
        Robolectric.buildService(AdIntentService::class.java, intent).create().startCommand(0, 1)
        TestServer.idleUntil { PrefsHelper.getStringSet("AD_INFOS").any { it.endsWith(File(url).name) } }
        assertTrue(File(PrefsHelper.getStringSet("AD_INFOS").first { it.endsWith(File(url).name) }).length() > 0)
    }
}
