/*
 * Stand-in for MobPush (com.mob.pushsdk.MobPushTailorNotification): an app's own notification
 * for a pushed message; null shows none.
 */
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public abstract class MobPushTailorNotification {
    public abstract Notification getNotification(Context context, NotificationManager manager, MobPushNotifyMessage message);
}
