/*
 * Test entry screen that asks for external-storage read permission when created and wires four
 * buttons to open the home list, a new script editor, the editor seeded with a fixed local script
 * file, or the draft list. Navigation goes through Anko's internal starter, which builds an intent
 * for the target activity and adds each key-value pair as an extra.
 */
package com.VelriTra.douxi

import android.Manifest
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.VelriTra.douxi.ui.home.activity.HomeActivity
import com.VelriTra.douxi.ui.work.activity.DraftActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.internals.AnkoInternals
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class LauncherTestActivity : AppCompatActivity(), AnkoLogger {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_launch)
        info(" onCreate")
        // Called before the buttons are wired; it asks only when the permission is missing, so
        // reopening the screen after a grant shows no prompt.
        requestPermissions()
        findViewById<Button>(R.id.home_list).setOnClickListener {
            AnkoInternals.internalStartActivity(this@LauncherTestActivity, HomeActivity::class.java, emptyArray())
        }
        findViewById<Button>(R.id.create_new_script).setOnClickListener {
            AnkoInternals.internalStartActivity(this@LauncherTestActivity,
                    ScriptEditActivity::class.java,
                    arrayOf("KEY_WORK_COMPOUND_CREATE" to true))
        }
        // The path is passed as an extra alongside the create flag; reading a file under external
        // storage depends on the permission requested in onCreate.
        findViewById<Button>(R.id.import_local_script).setOnClickListener {
            AnkoInternals.internalStartActivity(this@LauncherTestActivity,
                    ScriptEditActivity::class.java,
                    arrayOf("KEY_SCRIPT_PATH" to "/sdcard/script.json",
                            "KEY_WORK_COMPOUND_CREATE" to true))
        }
        findViewById<Button>(R.id.open_draft).setOnClickListener {
            AnkoInternals.internalStartActivity(this@LauncherTestActivity, DraftActivity::class.java, emptyArray())
        }
    }

    /**
     * This annotation and the request below share PERMISSION_REQUEST_CODE, so both must keep the
     * same value for EasyPermissions to match a grant to this method.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private fun requestPermissions() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(this, "", PERMISSION_REQUEST_CODE, *perms)
        }
    }

    companion object {
        private const val PERMISSION_REQUEST_CODE = 1
    }
}
