package com.VelriTra.douxi.ui.other.activity

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Web pages talk to the app through velritra:// links. */
@RunWith(RobolectricTestRunner::class)
class SchemeWebViewTest {

    private fun next(page: SchemeWebViewActivity): Intent {
        TestServer.idleUntil { shadowOf(page).peekNextStartedActivity() != null }
        return shadowOf(page).nextStartedActivity
    }

    @Test
    fun pageLinksAnswerTheUserAndResourceOpenScriptsAndTemplatesAndReturnTheChoice() {
        TestServer.logIn("13900000077")
        val page = Robolectric.buildActivity(SchemeWebViewActivity::class.java, Intent()
                .putExtra("KEY_WEB_VIEW_URL", TestServer.get().baseUrl() + "security/Resource/lists?type=identity")
                .putExtra(SchemeWebViewActivity.EXTRA_RESOURCE_ID, "101")).setup().get()
        val web = page.webView!!.view as WebView
        fun click(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

        // The app's own page switches the user; a page from elsewhere can't.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        click("velritra://switchUser?userId=10002")
        TestServer.idleUntil { getUserId() == "10002" }
        click("https://example.org/")
        click("velritra://switchUser?userId=10001")

        click("velritra://getUserID?callBack=gotUser")
        assertEquals("javascript:gotUser(\"${getUserId()}\")", shadowOf(web).lastLoadedUrl)

        click("velritra://editeScript?scriptID=8001")
        val script = next(page)
        assertEquals(ScriptEditActivity::class.java.name, script.component!!.className)
        assertEquals(4, script.getIntExtra("KEY_SCRIPT_FROM_TYPE", 0))
        assertTrue(File(script.getStringExtra("KEY_SCRIPT_PATH")).readText().contains("First day at school"))

        click("velritra://editeScriptTemplate?template=1")
        val template = next(page)
        assertEquals(2, template.getIntExtra("KEY_SCRIPT_FROM_TYPE", 0))

        click("velritra://confirmSelectedResource?resourceID=102")
        assertEquals(SchemeWebViewActivity.RESULT_NEW_RESOURCE_CODE, shadowOf(page).resultCode)
        assertEquals("102", shadowOf(page).resultIntent.getStringExtra(SchemeWebViewActivity.EXTRA_NEW_RESOURCE_ID))
        assertTrue(page.isFinishing)
        assertEquals("10002", getUserId())
    }
}
