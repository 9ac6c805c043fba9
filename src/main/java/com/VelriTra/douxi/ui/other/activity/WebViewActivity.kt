/*
 * Hosts a web view built from the smtt SDK, created in code and added to act_web_view_ll, and
 * loads the URL from KEY_WEB_VIEW_URL 50 ms after setup through a Handler message. The
 * WebViewClient shows and hides the progress bar and sends every navigation to handleUrl.
 * handleUrl either offers to download an APK in a dialog or loads the URL in the same view, and
 * the chrome client copies page titles into the title view. The more button opens a bottom menu to
 * refresh, open in a browser or copy the URL. Lifecycle callbacks pause, resume and finally
 * destroy the web view, and back steps through web history first.
 */
package com.VelriTra.douxi.ui.other.activity

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.VelriTra.base.widget.BottomDialog
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.other.utils.X5WebView
import com.VelriTra.douxi.utils.ToastHelper
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

open class WebViewActivity : BaseToolbarActivity() {

    /**
     * Nullable because onDestroy clears it; created in initViews rather than declared in the
     * layout.
     */
    var webView: X5WebView? = null
    /**
     * Always the starting URL from the intent: open in browser and copy use it even after the page
     * has navigated elsewhere.
     */
    lateinit var url: String
    /**
     * Assigned only when showProgressDialog runs; reading it earlier throws as an uninitialized
     * lateinit.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * The message code the handler checks before loading the starting URL.
     */
    val reloadMessageWhat = 1
    /**
     * Matched as a substring, so any URL containing release.apk, e.g. one ending in
     * /files/release.apk?v=2, goes to the download dialog.
     */
    val apkFileName = "release.apk"

    private val webViewClient = object : WebViewClient() {

        override fun onPageStarted(webView: WebView?, url: String?, icon: Bitmap?) {
            super.onPageStarted(webView, url, icon)
            val progressBar = findViewById<ProgressBar>(R.id.act_web_view_progress)
            progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            val progressBar = findViewById<ProgressBar>(R.id.act_web_view_progress)
            progressBar.visibility = View.GONE
        }

        // Returning true tells the view that this client handles the navigation itself, so every
        // link passes through handleUrl, which decides whether to load it.
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            handleUrl(webView, url)
            return true
        }

        override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
            // Pages with certificate errors are never loaded
            if (sslError != null) {
                sslErrorHandler?.cancel()
            }
        }
    }

    private val chromeClient = object : WebChromeClient() {

        override fun onReceivedTitle(webView: WebView?, title: String?) {
            super.onReceivedTitle(webView, title)
            val titleView = findViewById<TextView>(R.id.act_web_view_title)
            titleView.text = title
        }

        override fun onProgressChanged(webView: WebView?, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            // The bar is hidden at 100 percent as well as in onPageFinished; both paths end with
            // it gone.
            if (newProgress == 100) {
                val progressBar = findViewById<ProgressBar>(R.id.act_web_view_progress)
                progressBar.visibility = View.GONE
            }
        }
    }

    private val downloadListener = NoOpDownloadListener()

    /**
     * Created with no Looper argument while the activity is built on the main thread, so messages
     * run on the main thread where the views live.
     */
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            if (msg.what == reloadMessageWhat) {
                loadInitialUrl()
            }
            // Other message codes are ignored here and only passed to the base Handler.
            super.handleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception while setting the window flag is swallowed, so the screen still opens
        // without the flag.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
        } catch (e: Exception) {
        }

        // The layout must be set before initViews, which looks up act_web_view_ll and the more
        // button in it.
        setContentView(R.layout.dx_act_web_view)
        initViews()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    private fun initViews() {
        url = intent.getStringExtra("KEY_WEB_VIEW_URL")
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView = X5WebView(this, null)
        webView?.layoutParams = params
        findViewById<LinearLayout>(R.id.act_web_view_ll).addView(webView)

        webView?.setWebViewClient(webViewClient)
        webView?.setWebChromeClient(chromeClient)

        findViewById<ImageButton>(R.id.act_web_view_btn_more).setOnClickListener { showMoreMenu() }

        // The initial URL is loaded shortly after the views are set up
        handler.sendEmptyMessageDelayed(reloadMessageWhat, 50)
    }

    /**
     * Open so subclasses can change URL handling; e.g. a link containing release.apk shows a
     * confirm dialog whose positive button opens it through AppHelper.openUrl and whose negative
     * button does nothing.
     */
    open fun handleUrl(webView: WebView?, url: String?) {
        if (url != null && url.contains(apkFileName)) {
            CustomAlertDialog.AlertDialogBuilder(this)
                    .setMessage(R.string.dx_web_view_download_hint)
                    .setNegativeListener(EmptyClickListener)
                    .setPositiveListener(View.OnClickListener { AppHelper.openUrl(this@WebViewActivity, url) })
                    .create()
                    .show()
        } else {
            // Uses this.webView, the activity's view, because the webView parameter shadows the
            // field.
            this.webView?.loadUrl(url)
        }
    }

    private fun loadInitialUrl() {
        // Loads the starting URL again, unlike reloadCurrentPage, which reloads whatever page is
        // shown now.
        webView?.loadUrl(url)
    }

    private fun reloadCurrentPage() {
        webView?.reload()
    }

    fun showProgressDialog() {
        progressDialog = ProgressDialog.show(this@WebViewActivity, null, getString(R.string.dx_check_resource))
        // Touching outside the dialog does not close it, but back does.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(true)
    }

    private fun showMoreMenu() {
        // The menu gets four item ids; dia_cancel has no branch in the when below, so this
        // listener does nothing for it.
        val dialog = BottomDialog(this, R.layout.dia_bottom_webview_more,
                R.id.dia_webview_refresh, R.id.dia_webview_open_on_browser, R.id.dia_webview_copy_url, R.id.dia_cancel)
        dialog.setListener(object : BottomDialog.BottomSheetMenuListener {
            override fun onItemClick(bottomSheetDialog: BottomDialog, view: View) {
                when (view.id) {
                    R.id.dia_webview_refresh -> reloadCurrentPage()
                    R.id.dia_webview_open_on_browser -> AppHelper.openUrl(this@WebViewActivity, url)
                    // Any exception while reaching the clipboard shows the failure toast instead
                    // of the success one.
                    R.id.dia_webview_copy_url -> try {
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("Label", url)
                        clipboard.primaryClip = clip
                        ToastHelper.getInstance(this@WebViewActivity).showResId(R.string.dx_copy_success)
                    } catch (e: Exception) {
                        ToastHelper.getInstance(this@WebViewActivity).showResId(R.string.dx_copy_failed)
                    }
                }
            }
        })
        dialog.show()
    }

    override fun onBackPressed() {
        // Back moves through the page history first; the activity closes only when there is
        // nothing to go back to.
        if (webView?.canGoBack()!!) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        // Resumes the view and its timers, which onPause stopped while the activity was hidden.
        webView?.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        webView?.pauseTimers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is removed from its parent and cleared to a blank page before destroy. Its
        // clients are set to null so no callback reaches this activity's views afterwards, and the
        // field is nulled so later calls skip it.
        if (webView != null) {
            webView?.clearHistory()
            (webView?.parent as ViewGroup).removeView(webView)
            webView?.loadUrl("about:blank")
            webView?.stopLoading()
            webView?.setWebChromeClient(null)
            webView?.setWebViewClient(null)
            webView?.destroy()
            webView = null
        }
    }

    /**
     * onDownloadStart ignores every download; this class is never set on the web view here.
     */
    internal class NoOpDownloadListener : DownloadListener {
        override fun onDownloadStart(s: String?, s1: String?, s2: String?, s3: String?, l: Long) {

        }
    }

    /**
     * Click listener that does nothing, used for the download dialog's negative button.
     */
    internal object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View?) {

        }
    }
}
