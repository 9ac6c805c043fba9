/*
 * Builds the notification MobPush shows for each incoming push. The scheme is read from the
 * message extras, and template-editing schemes get no notification. Every other scheme is packed
 * into a broadcast PendingIntent aimed at NotificationClickReceiver, which routes it on tap. On
 * Android O and later, a channel with the same id as the builder's is registered before the
 * notification is returned.
 */
package com.VelriTra.douxi.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.utils.Logger
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushTailorNotification

//重写接口,自定义通知栏样式
class PushNotificationBuilder : MobPushTailorNotification() {
    private val channelName = "velritra"
    private val channelId = "velritra_id"

    override fun getNotification(
        context: Context,
        manager: NotificationManager,
        message: MobPushNotifyMessage
    ): Notification? {
        return buildNotification(context,message)
    }

    private fun buildNotification(context: Context, message: MobPushNotifyMessage): Notification? {
        val schemeValue = SchemeRouter.getSchemeFromMessage(message)
        Logger.debug(">>>>>>>>>1231,schemeValue=$schemeValue")

        //脚本模板的scheme不显示通知
        if (schemeValue.startsWith("velritra://editeScriptTemplate?template")){
            // Returning null means no Notification object is built for template schemes.
            return null
        }

        return createNotification(context,schemeValue,message)
    }

    //创建notification
    private fun createNotification(
            context: Context,
            scheme: String,
            message: MobPushNotifyMessage
    ): Notification {

        val title = message.title
        val content = message.content

        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //androidO渠道处理
            NotificationCompat.Builder(context, channelId)
        } else {
            NotificationCompat.Builder(context)
        }

        //状态栏小图标
        builder.setSmallIcon(R.drawable.dx_logo)
                .setContentTitle(title)//设置标题
                .setContentText(content)//设置内容
                .setColor(Color.WHITE)

        val intent = Intent(context,NotificationClickReceiver::class.java)
        intent.putExtra("KEY_SCHEME_INFO",scheme)
        // The request code is the scheme's hash, so different schemes keep separate
        // PendingIntents. A repeat of the same scheme reuses one PendingIntent, and
        // FLAG_UPDATE_CURRENT overwrites its extra; an empty scheme hashes to 0.
        val pendingIntent = PendingIntent.getBroadcast(context,scheme.hashCode(),intent,PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)
        // Sound is added only when BaseApp reports that the app is not in the background.
        if (!BaseApp.isAppBackground()) {//app不在后台
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND)
        }
        BaseApp.registerLifecycle()//桌面图标角标数加一
        val notification = builder.build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must use channelId, the same id given to the builder above, or on O and later the
            // notification has no matching channel.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            //是否在桌面icon右上角展示小红点
            channel.enableLights(false)
            channel.setShowBadge(false)

            //创建通知渠道
            manager.createNotificationChannel(channel)
        }

        return notification
    }

}
