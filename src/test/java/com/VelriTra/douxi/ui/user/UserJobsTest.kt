package com.VelriTra.douxi.ui.user

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.RawContacts
import android.view.inputmethod.EditorInfo
import com.VelriTra.douxi.databinding.InviteFriendsBinding
import com.VelriTra.douxi.databinding.SearchFriendBinding
import com.VelriTra.douxi.ui.home.activity.InviteFriendsActivity
import com.VelriTra.douxi.ui.home.activity.SearchFriendActivity
import java.time.Duration
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.core.other.prefs.SettingsPrefs
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.databinding.ActFollowAndFansBinding
import com.VelriTra.douxi.databinding.ActHomePageBinding
import com.VelriTra.douxi.databinding.DxActAddFriendsBinding
import com.VelriTra.douxi.databinding.FragHomePageBinding
import com.VelriTra.douxi.databinding.ItemHomePageBinding
import com.VelriTra.douxi.databinding.LoginBinding
import com.VelriTra.douxi.databinding.PersonalActivityBinding
import com.VelriTra.douxi.ui.home.activity.AddFriendsActivity
import com.VelriTra.douxi.ui.home.activity.FollowAndFansActivity
import com.VelriTra.douxi.ui.home.activity.HomePageActivity
import com.VelriTra.douxi.ui.home.fragment.HomePageFragment
import com.VelriTra.douxi.ui.other.activity.AboutActivity
import com.VelriTra.douxi.ui.other.activity.SettingActivity
import com.VelriTra.douxi.ui.other.activity.WebViewActivity
import com.VelriTra.douxi.ui.user.activity.LoginActivity
import com.VelriTra.douxi.ui.user.activity.PersonalActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.devio.takephoto.model.TImage
import org.devio.takephoto.model.TResult
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class UserJobsTest {
    // started from a test: the class hook runs before Robolectric has an Application
    private val server: StubServer by lazy { com.VelriTra.douxi.TestServer.get() }

    @Before
    fun setUp() {
        VelriTraApp.application = RuntimeEnvironment.getApplication()
        SettingsPrefs.sensitiveWords = "badword|worseword"
        UserPrefs.saveUser(null)
        server.baseUrl()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun <T : ViewDataBinding> bindingOf(activity: Activity): T =
        DataBindingUtil.findBinding<T>((activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))!!

    /** Logs in through the login screen; returns the screen, finished. */
    private fun logIn(phone: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val b = bindingOf<LoginBinding>(login)
        b.accountInput.setText(phone)
        b.secondaryButton.performClick()
        idleUntil { server.lastSmsCode(phone) != null }
        b.passwordInput.setText(server.lastSmsCode(phone))
        b.primaryButton.performClick()
        idleUntil { login.isFinishing }
        return login
    }

    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** Taps the entry titled [title] of the share menu on screen. */
    private fun tapMenuEntry(title: String) {
        val menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.container)
        menu.measure(android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.AT_MOST))
        menu.layout(0, 0, 4000, menu.measuredHeight)
        com.VelriTra.douxi.ui.work.views(menu, android.widget.TextView::class.java).first { it.text.toString() == title }.performClick()
    }

    /** Whether the SMS share of the share stand-in was handed [text]. */
    private fun smsShared(text: String) = org.robolectric.shadows.ShadowLog.getLogsForTag("DxShareMsg").any { it.msg.contains(text) }

    @Test
    fun smsLoginKeepsTheSessionAndANewUserGoesOnToTheProfile() {
        val newUser = logIn("13900000009")
        assertTrue(UserPrefs.getUserId().isNotEmpty())
        assertEquals(PersonalActivity::class.java.name, next(newUser).component!!.className)

        val known = logIn("13800000001")
        assertEquals("10001", UserPrefs.getUserId())
        assertEquals(null, next(known))
    }

    @Test
    fun profileSaveRefusesAnEmptyNameAndSensitiveWordsThenSaves() {
        // a user of its own: the seed users' names show on other tests' pages
        logIn("13800000077")
        val personal = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        val b = bindingOf<PersonalActivityBinding>(personal)
        idleUntil { b.viewModel!!.nameField.get() == "user" + UserPrefs.getUserId() }

        b.nicknameEdit.setText("")
        b.saveButton.performClick()
        assertEquals(personal.getString(R.string.dx_personal_nickname_empty_hint), ShadowToast.getTextOfLatestToast())
        b.nicknameEdit.setText("Bo badword")
        b.saveButton.performClick()
        assertEquals(personal.getString(R.string.dx_sensitive_words_hint), ShadowToast.getTextOfLatestToast())

        val picture = File.createTempFile("avatar", ".png").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        val before = b.viewModel!!.avatarField.get()
        personal.takeSuccess(TResult.of(TImage.of(picture.path).apply { compressPath = picture.path }))
        idleUntil { b.viewModel!!.avatarField.get() != before }

        b.nicknameEdit.setText("Bo Two")
        b.saveButton.performClick()
        idleUntil { personal.isFinishing }
        assertEquals("Bo Two", UserPrefs.getNickName())
        assertEquals(b.viewModel!!.avatarField.get(), UserPrefs.getPhoto())
    }

    @Test
    fun userPageShowsTheHeaderThePlaysAndScriptsTabsAndTheAvatarViewer() {
        val page = Robolectric.buildActivity(HomePageActivity::class.java,
                Intent().putExtra("KEY_HOME_PAGE_USERID", "10001")).setup().get()
        val b = bindingOf<ActHomePageBinding>(page)
        idleUntil { b.tvNickname.text.toString() == "Director Ann" }
        assertEquals("Makes short plays", b.tvSign.text.toString())
        val plays = page.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().first()
        val fb = DataBindingUtil.findBinding<FragHomePageBinding>(plays.view!!)!!
        idleUntil { fb.viewModel!!.items.any { it.id == "7001" } }
        idleUntil { (0 until fb.rvHomeItems.childCount).any {
            DataBindingUtil.findBinding<ItemHomePageBinding>(fb.rvHomeItems.getChildAt(it))?.titleText?.text.toString() == "Ming's first day" } }

        // the avatar opens the picture viewer over the page
        val shown = (page.window.decorView as ViewGroup).childCount
        b.ivIc.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((page.window.decorView as ViewGroup).childCount > shown)

        // the scripts tab lists the scripts a user wrote
        val writer = Robolectric.buildActivity(HomePageActivity::class.java,
                Intent().putExtra("KEY_HOME_PAGE_USERID", "10002")).setup().get()
        bindingOf<ActHomePageBinding>(writer).viewPager.currentItem = 1
        idleUntil { writer.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().any { f ->
            f.view?.let { DataBindingUtil.findBinding<FragHomePageBinding>(it) }?.viewModel?.items?.any { it.id == "8001" } == true } }
    }

    @Test
    fun userPageMenuSharesThePageBySmsAndReportsTheUser() {
        com.VelriTra.douxi.TestServer.logIn("13900000021")
        val page = Robolectric.buildActivity(HomePageActivity::class.java,
                Intent().putExtra("KEY_HOME_PAGE_USERID", "10002")).setup().get()
        val b = bindingOf<ActHomePageBinding>(page)
        idleUntil { b.tvNickname.text.toString() == "Writer Bo" }
        b.ibMore.performClick()
        tapMenuEntry(page.getString(R.string.dx_share_sms))
        // the text names the page's user and carries the link the server made for the page
        idleUntil { smsShared("Writer Bo" + page.getString(R.string.dx_share_user_text_sina_msg) + "\n" + server.baseUrl() + "share/userdetail/10002?fm=sms") }
        // the copied link is the page's too
        b.ibMore.performClick()
        tapMenuEntry(page.getString(R.string.dx_share_copy_url))
        val clipboard = page.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        idleUntil { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == server.baseUrl() + "share/userdetail/10002" }

        b.ibMore.performClick()
        tapMenuEntry(page.getString(R.string.dx_tip_off))
        val report = next(page)
        val info = report.getParcelableExtra<com.VelriTra.douxi.core.other.TipOffInfo>("KEY_TIP_OFF_INFO")!!
        assertEquals(4 to "10002", info.tipOffType to info.bindId)
        val tipOff = Robolectric.buildActivity(com.VelriTra.douxi.ui.other.activity.TipOffActivity::class.java, report).setup().get()
        assertTrue(tipOff.findViewById<android.widget.TextView>(R.id.act_tip_off_tv_title).text.contains("Writer Bo"))
    }

    @Test
    fun myPageListsThePlaysILikedAndItsEditButtonOpensMyProfile() {
        com.VelriTra.douxi.TestServer.logIn("13900000022")
        val me = UserPrefs.getUserId()
        com.VelriTra.douxi.core.api.ApiClient.getApiService().saveLike(
                com.VelriTra.douxi.core.home.api.LikeInfo("like-7001", me, "7001", 2, "new")).blockingFirst()
        val page = Robolectric.buildActivity(HomePageActivity::class.java,
                Intent().putExtra("KEY_HOME_PAGE_USERID", me)).setup().get()
        val b = bindingOf<ActHomePageBinding>(page)
        b.viewPager.currentItem = 2
        // the likes tab: my own plays tab is empty, so only the likes list holds the play
        idleUntil { page.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().any { f ->
            f.view?.let { DataBindingUtil.findBinding<FragHomePageBinding>(it) }?.viewModel?.items?.any { it.id == "7001" } == true } }

        idleUntil { b.tvHint.visibility == android.view.View.VISIBLE }
        b.tvHint.performClick()
        assertEquals(PersonalActivity::class.java.name, next(page).component!!.className)
    }

    @Test
    fun followFromTheUserPageShowsInMyFollowList() {
        logIn("13800000001")
        val page = Robolectric.buildActivity(HomePageActivity::class.java,
                Intent().putExtra("KEY_HOME_PAGE_USERID", "10002")).setup().get()
        val b = bindingOf<ActHomePageBinding>(page)
        idleUntil { b.viewModel!!.followStatus.get() != null }
        b.btnFollow.performClick()
        idleUntil { b.viewModel!!.followStatus.get() == "1" }

        val list = Robolectric.buildActivity(FollowAndFansActivity::class.java, Intent()
                .putExtra("follow_or_fans", "follow").putExtra("KEY_HOME_PAGE_USERID", "10001")).setup().get()
        val lb = bindingOf<ActFollowAndFansBinding>(list)
        idleUntil { lb.viewModel!!.followList.any { it.userId == "10002" } }
    }

    @Test
    fun followARecommendedUserPutsThemInMyFollowList() {
        logIn("13900000011")
        val me = UserPrefs.getUserId()
        val add = Robolectric.buildActivity(AddFriendsActivity::class.java).setup().get()
        val b = bindingOf<DxActAddFriendsBinding>(add)
        idleUntil { b.viewModel!!.followList.any { it.userId == "10002" } }
        val row = b.viewModel!!.followList.indexOfFirst { it.userId == "10002" }
        idleUntil { b.rvFriends.findViewHolderForAdapterPosition(row) != null }
        b.rvFriends.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<android.view.View>(R.id.item_follow_btn_follow).performClick()
        assertEquals("1", b.viewModel!!.followList[row].followStatus)

        val list = Robolectric.buildActivity(FollowAndFansActivity::class.java, Intent()
                .putExtra("follow_or_fans", "follow").putExtra("KEY_HOME_PAGE_USERID", me)).setup().get()
        idleUntil { bindingOf<ActFollowAndFansBinding>(list).viewModel!!.followList.any { it.userId == "10002" } }
    }

    @Test
    fun searchFindsAUserByNicknameAndFollowsThem() {
        logIn("13900000012")
        val search = Robolectric.buildActivity(SearchFriendActivity::class.java).setup().get()
        val b = bindingOf<SearchFriendBinding>(search)
        b.searchEdit.setText("Writer")
        b.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { b.viewModel!!.results.any { it.userId == "10002" } }
        idleUntil { b.resultList.findViewHolderForAdapterPosition(0) != null }
        val follow = b.resultList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.dx_item_search_firends_btn_follow)
        // a user I don't follow is offered a follow
        assertEquals(search.getString(R.string.dx_follow), follow.text.toString())
        follow.performClick()
        assertEquals("1", b.viewModel!!.results[0].followStatus)
    }

    @Test
    fun invitePhoneBookUploadListsTheRegisteredContacts() {
        logIn("13900000013")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        val raw = RoboCursor().apply {
            setColumnNames(listOf(RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.DISPLAY_NAME_PRIMARY, RawContacts.ACCOUNT_NAME,
                    RawContacts.ACCOUNT_TYPE, RawContacts.CUSTOM_RINGTONE, RawContacts.LAST_TIME_CONTACTED, RawContacts.DELETED,
                    RawContacts.STARRED, RawContacts.DIRTY, RawContacts.TIMES_CONTACTED, RawContacts.PINNED))
            setResults(arrayOf(arrayOf<Any?>("1", "1", "Bo", "", "", null, "0", 0, 0, 0, 0, 0)))
        }
        val phones = RoboCursor().apply {
            setColumnNames(listOf(Phone.NUMBER, Phone.CONTACT_ID, Phone.PHOTO_URI))
            setResults(arrayOf(arrayOf<Any?>("138 0000 0002", "1", null)))
        }
        shadowOf(app.contentResolver).setCursor(RawContacts.CONTENT_URI, raw)
        shadowOf(app.contentResolver).setCursor(Phone.CONTENT_URI, phones)

        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        val b = bindingOf<InviteFriendsBinding>(invite)
        b.firstButton.performClick()
        idleUntil { b.viewModel!!.friends.any { it.userId == "10002" } }
    }

    @Test
    fun inviteSharesTheAppBySms() {
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        bindingOf<InviteFriendsBinding>(invite).secondButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tapMenuEntry(invite.getString(R.string.dx_share_sms))
        idleUntil { smsShared(invite.getString(R.string.dx_share_app_text_wechat_qq_msg) + "\nhttp://app.example/#/index/?fm=sms") }
    }

    @Test
    fun webPageLoadsTheGivenAddressAndItsMenuCopiesAndOpensIt() {
        val url = server.baseUrl() + "h5/article/agreement"
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("KEY_WEB_VIEW_URL", url)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(url, shadowOf(web.webView!!.view as android.webkit.WebView).lastLoadedUrl)
        // the menu copies the address and opens it in the browser
        web.findViewById<android.view.View>(R.id.act_web_view_btn_more).performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dia_webview_copy_url).performClick()
        val clip = (web.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip!!
        assertEquals(url, clip.getItemAt(0).text.toString())
        web.findViewById<android.view.View>(R.id.act_web_view_btn_more).performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dia_webview_open_on_browser).performClick()
        assertEquals(url, next(web).dataString)
    }

    @Test
    fun settingsClearTheCacheOpenTheLibraryScannerAndAboutAndLogOut() {
        logIn("13800000001")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.act_setting_tv_about).performClick()
        val aboutIntent = next(settings)
        assertEquals(AboutActivity::class.java.name, aboutIntent.component!!.className)
        val cached = File(settings.cacheDir, "page.tmp").apply { writeText("x") }
        settings.findViewById<android.view.View>(R.id.act_setting_tv_clear_cache).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.dx_clear_cache_success) }
        assertTrue(!cached.exists())
        settings.findViewById<android.view.View>(R.id.act_setting_tv_material).performClick()
        assertEquals(com.VelriTra.douxi.ui.other.activity.MaterialActivity::class.java.name, next(settings).component!!.className)
        settings.findViewById<android.view.View>(R.id.act_setting_tv_scan).performClick()
        assertEquals(com.VelriTra.douxi.ui.other.activity.CaptureActivity::class.java.name, next(settings).component!!.className)
        settings.findViewById<android.view.View>(R.id.act_setting_btn_logout).performClick()
        assertEquals("", UserPrefs.getUserId())
        assertTrue(settings.isFinishing)

        val about = Robolectric.buildActivity(AboutActivity::class.java, aboutIntent).setup().get()
        about.findViewById<android.view.View>(R.id.act_about_tv_privacy_agreement).performClick()
        val web = next(about)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // the page is the one the app's server serves
        assertEquals(server.baseUrl() + "h5/article/privacy", web.getStringExtra("KEY_WEB_VIEW_URL"))
    }
}
