package com.VelriTra.douxi.ui.other.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.base.util.hasUserId
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.user.event.UserLogout
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import org.jetbrains.anko.startActivity

/**
 * Settings, from the home feed, the user page and the album: clear the cache, the material library,
 * the QR scanner, about, and log out (shown only while logged in).
 */
class SettingActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dx_act_setting)

        findViewById<View>(R.id.act_setting_tv_clear_cache).setOnClickListener {
            AppHelper.clearAppCache(this).subscribe {
                ToastHelper.getInstance(this).showResId(R.string.dx_clear_cache_success)
            }
        }
        findViewById<View>(R.id.act_setting_tv_material).setOnClickListener { startActivity<MaterialActivity>() }
        findViewById<View>(R.id.act_setting_tv_scan).setOnClickListener { startActivity<CaptureActivity>() }
        findViewById<View>(R.id.act_setting_tv_about).setOnClickListener { startActivity<AboutActivity>() }
        val logout = findViewById<View>(R.id.act_setting_btn_logout)
        logout.visibility = if (hasUserId()) View.VISIBLE else View.GONE
        logout.setOnClickListener {
            UserPrefs.saveUser(null)
            Bus.send(UserLogout())
            finish()
        }
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }
}
