package com.VelriTra.douxi.ui.home.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.base.guard.runGuarded
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.home.api.DownLoadScriptTemplate
import com.VelriTra.douxi.core.home.api.LocalScriptInfo
import com.VelriTra.douxi.core.home.api.ScripteTemplate
import com.VelriTra.douxi.ui.base.customview.LoadingDialog
import com.VelriTra.douxi.ui.helper.DeepLinkRouter
import com.VelriTra.douxi.ui.other.activity.SchemeWebViewActivity
import com.VelriTra.douxi.ui.other.activity.WebViewActivity
import com.VelriTra.douxi.ui.other.utils.X5WebView
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.activity.SmartEditActivity
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.business.error.util.ErrorMessages
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.ByteArrayInputStream
import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.startActivity

class ScriptSelectActivity : BaseToolbarActivity(), View.OnClickListener, AnkoLogger {

    /**
     * Routes taps by view id; taps on any other id do nothing. The two editor branches run their
     * navigation inside runGuarded with this activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dx_frag_script_select_iv_help -> {
                "${H5_BASE}h5/detail/script".let {
                    startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to it)
                }
            }

            R.id.dx_frag_script_select_ai_iv -> {
                runGuarded(this) {
                    startActivity<SmartEditActivity>("KEY_WORK_COMPOUND_CREATE" to true)
                }
            }

            R.id.dx_frag_script_select_page_iv -> {
                runGuarded(this) {
                    Intent(this, ScriptEditActivity::class.java).apply {
                        // From-type 1 is used here, while templates opened through a page link
                        // pass 2 via startScriptEditor.
                        putExtra("KEY_SCRIPT_FROM_TYPE", 1)
                        putExtra("KEY_WORK_COMPOUND_CREATE", true)
                        startActivity(this)
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreate before initWebView, and read by reloadPage when the delayed message
     * arrives, so it must be set before that message is handled.
     */
    lateinit var url: String
    var webView: X5WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dx_act_script_template_select)
        url = "${H5_BASE}security/Scriptmods/detail"
        initWebView()
        bindClickListeners()

    }

    /**
     * Clears the toolbar title once creation is done, so only the close icon set in onToolbarReady
     * is shown.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_close)
    }

    /**
     * The ?. lets a layout that lacks one of these ids skip that button instead of failing.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.dx_frag_script_select_iv_help)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.dx_frag_script_select_ai_iv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.dx_frag_script_select_page_iv)?.setOnClickListener(this)
    }

    /**
     * Creates the web view in code so that it fills the LinearLayout, and attaches both clients
     * before any page loads.
     */
    private fun initWebView() {
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        webView = X5WebView(this, null)
        webView?.layoutParams = params
        findViewById<LinearLayout>(R.id.act_script_template_webview_ll).addView(webView)

        // webViewClient and chromeClient are property initializers further down, and they have
        // already run because onCreate is called after construction.
        webView?.webViewClient = webViewClient
        webView?.webChromeClient = chromeClient
        // Defers the first load by 50 ms. handleMessage picks up MSG_WHAT and calls reloadPage,
        // which loads url.
        handler.sendEmptyMessageDelayed(MSG_WHAT, 50)
    }
    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            findViewById<ProgressBar>(R.id.act_script_template_webview_progress).visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            findViewById<ProgressBar>(R.id.act_script_template_webview_progress).visibility = View.GONE
        }

        // Returning true stops the web view from navigating by itself. handleUrl decides instead,
        // and it loads ordinary urls explicitly with loadUrl.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            handleUrl(view, url)
            return true
        }

        // Cancels loading only when an error object is present.
        override fun onReceivedSslError(view: WebView?, errorHandler: SslErrorHandler?, error: SslError?) {
            // 证书校验失败时中止加载
            error?.let {
                errorHandler?.cancel()
            }
        }

    }

    /**
     * Checks the url by prefix in this order: template edit, scene mods, module list, then
     * everything else. A null url fails every prefix test and reaches the else branch.
     */
    private fun handleUrl(view: WebView?, loadingUrl: String?) {
        Logger.debug(LOG_TAG, "loadingUrl url:$loadingUrl")
        when {
            loadingUrl?.startsWith(EDIT_TEMPLATE_SCHEME) == true -> {
                runGuarded(this) {
                    val path = loadingUrl.split('=').getOrElse(1) { "" }
                    path?.let {
                        // The loading dialog stays up until the subscriber below dismisses it.
                        showLoading()
                        DeepLinkRouter.loadTemplate(path)
                                .subscribe {
                                    LoadingDialog.dismiss()
                                    if (it.isEmpty()) {
                                        ToastHelper.getInstance(this).showResId(R.string.dx_load_failed)
                                    } else {
                                        startScriptEditor(it, 2)
                                    }
                                }
                    }
                }
            }

            loadingUrl?.startsWith(SCENE_MODS_SCHEME) == true -> {
                // Uses the same split rule as the template branch, and puts the piece after the
                // first '=' into the scene page's id query parameter.
                val id = loadingUrl.split('=').getOrElse(1) { "" }
                startActivity<SchemeWebViewActivity>("KEY_WEB_VIEW_URL" to "${H5_BASE}security/Sencemods/detail?id=$id")
            }

            loadingUrl?.startsWith(MODULE_LIST_SCHEME) == true -> {
                startActivity<SchemeWebViewActivity>("KEY_WEB_VIEW_URL" to "${H5_BASE}security/ModuleList/lists")
            }

            else -> {
                webView?.loadUrl(loadingUrl)
            }
        }
    }

    /**
     * 显示loading
     */
    fun showLoading() {
        LoadingDialog.show(this, resources.getString(R.string.dx_all_loading), false)
    }

    /**
     * Dismisses the loading dialog before opening the editor with the script path and its
     * from-type.
     */
    private fun startScriptEditor(path: String, from: Int) {
        LoadingDialog.dismiss()
        startActivity<ScriptEditActivity>("KEY_SCRIPT_PATH" to path, "KEY_SCRIPT_FROM_TYPE" to from)
    }

    /**
     * 重新请求数据
     */
    private fun reloadPage() {
        webView?.loadUrl(url)
    }

    /**
     * Also hides the progress bar when progress reaches 100, alongside onPageFinished. Progress
     * values below 100 leave it unchanged.
     */
    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.act_script_template_webview_progress).visibility = View.GONE
            }
        }
    }

    /**
     * Message code shared by the delayed send in initWebView and the check in handleMessage.
     */
    val MSG_WHAT = 1

    /**
     * A Handler built with no Looper binds to the thread that creates it. Here that is the thread
     * constructing the activity, so reloadPage runs there.
     */
    private val handler = object : Handler() {
        // 收到延时消息后加载页面
        override fun handleMessage(msg: Message) {
            // Messages with any other code are passed only to super.
            if (msg.what == MSG_WHAT) {
                reloadPage()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * A single shared error callback for requestTemplate; it logs the error message under an empty
     * tag.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            logError(t)
        }

        fun logError(throwable: Throwable?) {
            Logger.debug("", "error " + ErrorMessages.getErrorMsg(throwable))
        }
    }

    /**
     * Requests up to limit templates, handles the result on the main thread, and sends failures to
     * ErrorConsumer.
     */
    fun requestTemplate(limit: Int) {
        val api = ApiClient.getApiService()
                .getTemplateList(limit)

        api.wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResult<DownLoadScriptTemplate>> { baseResult ->
                    Logger.debug("", "requestTemplate $baseResult")
                    // Code 0 counts as success. If data is null, nothing is saved and no toast is
                    // shown.
                    if (baseResult.code == 0) {
                        baseResult.data?.let { downLoadScriptTemplate ->
                            saveTemplates(downLoadScriptTemplate.data as ArrayList<ScripteTemplate>)
                        }
                    } else {
                        ToastHelper.getInstance(this).showText("拉取模板失败")
                    }
                }, ErrorConsumer)
    }


    /**
     * For each template, builds a LocalScriptInfo with an empty first argument, the resource map,
     * null and the script contents. It serializes that with Jackson and writes it to a file named
     * after the title.
     */
    fun saveTemplates(scripteTemplates: ArrayList<ScripteTemplate>) {
        for (scripteTemplate in scripteTemplates) {
            val playerResourceMap = scripteTemplate.playerResourceMap
            val scriptContents = scripteTemplate.scriptContents
            val localScriptInfo = LocalScriptInfo("", playerResourceMap, null, scriptContents)

            val map = HashMap<String, Any?>()
            map["path"] = scripteTemplate.cover
            map["name"] = scripteTemplate.title
            map["des"] = scripteTemplate.description

            // For example, a title "Intro" gives "Intro.ail".
            val fileName = scripteTemplate.title + ".ail"
            // Templates whose file name fails the check are logged and skipped, so every written
            // file lands directly in SCRIPT_LOCAL_DIR.
            if (!isPlainFileName(fileName)) {
                Logger.debug(LOG_TAG, "skip template with invalid title: $fileName")
                continue
            }
            // Joined by plain concatenation, with no separator added between directory and name.
            val tempPath = Paths.SCRIPT_LOCAL_DIR + fileName
            // The JSON is written as UTF-8 bytes through an in-memory stream.
            val content: String = JacksonUtils.shareJacksonUtils().parseObj2Json(localScriptInfo)
            // 将Json写进文件
            FileUtils2.writeToFile(ByteArrayInputStream(content.toByteArray(Charsets.UTF_8)), tempPath)

            map["tem_path"] = tempPath
        }
    }

    /**
     * Rejects names that contain either slash, then also requires File to see the whole name as
     * its last path element. "Intro.ail" passes, and "../x.ail" fails on the '/' check.
     */
    private fun isPlainFileName(name: String): Boolean {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && File(name).name == name
    }

    override fun finish() {
        super.finish()
        // Runs the exit animation right after finishing, replacing the default transition.
        overridePendingTransition(R.anim.no_anim, R.anim.push_left_out_no_alpha)
    }

    /**
     * H5_BASE is read once from the application's resources when this companion is first used.
     * Every page url is built by appending a path directly to it.
     */
    companion object {
        private const val LOG_TAG = "ScriptSelectActivity"
        /** The host of the template pages, from the server_url setting. */
        private val H5_BASE = VelriTraApp.application.getString(R.string.server_url)
        /**
         * Because "?template" is part of the prefix, only links whose query starts with it are
         * treated as template edits.
         */
        private const val EDIT_TEMPLATE_SCHEME = "velritra://editeScriptTemplate?template"
        private const val SCENE_MODS_SCHEME = "velritra://templateGoToSceneMods"
        private const val MODULE_LIST_SCHEME = "velritra://templateGoToModuleList"
    }

}
