/*
 * Receives the broadcast sent by tapping a notification built in this package, reads its scheme
 * extra and routes it through SchemeRouter as an app-launcher open.
 */
package com.VelriTra.douxi.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.VelriTra.douxi.utils.Logger

/**
 * 通知点击触发的[BroadcastReceiver]
 */
class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val scheme = intent.getStringExtra("KEY_SCHEME_INFO")
        Logger.debug(">>>>>>>>>>1231,scheme=$scheme")
        SchemeRouter.openScheme(context, scheme,true)
    }
}
