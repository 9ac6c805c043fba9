package com.VelriTra.douxi

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.VelriTra.douxi.ui.home.activity.HomeActivity

/**
 * The MAIN/LAUNCHER activity: opens the home feed and steps aside. ForegroundTracker restarts the
 * app here when an activity is recreated from saved state, and skips the session refresh for it.
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
