/*
 * Shows the about screen: the app's version name goes into a formatted string, and each of four
 * text links opens WebViewActivity on a page under the server_url string (agreement, privacy,
 * rules and FAQ). After creation the toolbar title is blanked, and the toolbar gets a black back
 * arrow as its home indicator.
 */
package com.VelriTra.douxi.ui.other.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.VelriTra.base.utils.AppUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import org.jetbrains.anko.startActivity

class AboutActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dx_act_about)

        initViews()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate runs after onCreate has returned, so this empty title is applied last and
        // replaces any title set during creation.
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    private fun initViews() {
        val tvVersion = findViewById<TextView>(R.id.act_about_tv_version)
        // The version name read by AppUtils for this package is the format argument of
        // dx_about_version.
        tvVersion.text = getString(R.string.dx_about_version, AppUtils.getVersionName(this, packageName))

        findViewById<TextView>(R.id.act_about_tv_agreement).setOnClickListener {
            // Infix to binds looser than +, so the extra's value is the whole joined URL; the path
            // has no leading slash, so server_url must end with one.
            startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/article/agreement")
        }
        findViewById<TextView>(R.id.act_about_tv_privacy_agreement).setOnClickListener {
            startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/article/privacy")
        }
        findViewById<TextView>(R.id.act_about_tv_standard).setOnClickListener {
            startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/article/guize")
        }
        findViewById<TextView>(R.id.act_about_tv_help).setOnClickListener {
            startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/faq")
        }
    }
}
