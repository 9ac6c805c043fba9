/*
 * Connects the MobPush SDK to the app: register() adds a listener for push events and sets
 * PushNotificationBuilder as the class the SDK uses to build notifications. Every callback of
 * PushEventListener only logs, except the notification-opened one, which takes the scheme out of
 * the message and passes it to SchemeRouter.handleScheme.
 */
package com.VelriTra.douxi.push

import android.content.Context
import com.VelriTra.douxi.utils.Logger
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCustomMessage
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushReceiver

/**
 * 推送管理器
 */
object PushManager {
    val instance: PushManager get() = this

    private val TAG = "PushService"

    fun register() {
        MobPush.addPushReceiver(PushEventListener())
        MobPush.setTailorNotification(PushNotificationBuilder::class.java)
    }

    class PushEventListener internal constructor() : MobPushReceiver {
        //回调添加别名结果
        override fun onAliasCallback(context: Context?, alias: String?, status: Int, code: Int) {
            Logger.debug(TAG, "$alias$status$code")
        }

        override fun onCustomMessageReceive(context: Context?, mobPushCustomMessage: MobPushCustomMessage?) {
            Logger.debug(TAG, "" + mobPushCustomMessage?.toString())
        }

        override fun onNotifyMessageReceive(context: Context?, mobPushNotifyMessage: MobPushNotifyMessage?) {
            Logger.debug(TAG, "" + mobPushNotifyMessage?.toString())
        }

        override fun onTagsCallback(context: Context?, strings: Array<String>?, status: Int, code: Int) {
            Logger.debug(TAG, "" + strings?.toString() + "" + status + "" + code)
        }

        override fun onNotifyMessageOpenedReceive(context: Context?, message: MobPushNotifyMessage?) {
            Logger.debug(TAG, "" + message?.toString())
            // A null message is skipped, while context is asserted non-null; the scheme is routed
            // with back-stack navigation, and it is an empty string when the message carries none.
            if (message != null) SchemeRouter.handleScheme(context!!, SchemeRouter.getSchemeFromMessage(message))
        }

    }
}
