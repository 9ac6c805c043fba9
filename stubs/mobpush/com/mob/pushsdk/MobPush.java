/*
 * Stand-in for MobPush (com.mob.pushsdk.MobPush). The push service is not rebuilt, so nothing
 * arrives from a server; a message handed to deliverNotifyMessage (by a test or the start) is
 * delivered as the SDK would: every registered receiver's onNotifyMessageReceive, then the
 * notification from the tailor class set with setTailorNotification (none when it answers null),
 * posted through the NotificationManager (without a tailor class no notification is shown: the
 * SDK's own default one is not rebuilt). getRegistrationId answers a local id that is made once
 * and kept in the app's preferences.
 */
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MobPush {

    private static final String PREFS = "mob_push";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();
    private static final AtomicInteger notificationIds = new AtomicInteger();
    private static Class<? extends MobPushTailorNotification> tailorClass;
    private static String registrationId;

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void setTailorNotification(Class<? extends MobPushTailorNotification> tailor) {
        tailorClass = tailor;
    }

    /** Answers this installation's id on the main thread. */
    public static void getRegistrationId(final MobPushCallback<String> callback) {
        final String id = registrationId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(id);
            }
        });
    }

    private static synchronized String registrationId() {
        if (registrationId == null) {
            Context context = MobSDK.getContext();
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            registrationId = prefs == null ? null : prefs.getString(KEY_REGISTRATION_ID, null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) {
                    prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
                }
            }
        }
        return registrationId;
    }

    /**
     * Delivers a pushed notification (title, content, extras) to the receivers and shows the
     * tailor class's notification for it. Returns the posted notification, or null when none
     * was shown. Needs MobSDK.init first.
     */
    public static Notification deliverNotifyMessage(MobPushNotifyMessage message) {
        Context context = MobSDK.getContext();
        if (context == null) {
            throw new IllegalStateException("MobSDK.init has not been called");
        }
        for (MobPushReceiver receiver : receivers) {
            receiver.onNotifyMessageReceive(context, message);
        }
        if (tailorClass == null) {
            return null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        try {
            notification = tailorClass.newInstance().getNotification(context, manager, message);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + tailorClass, e);
        }
        if (notification != null) {
            manager.notify(notificationIds.incrementAndGet(), notification);
        }
        return notification;
    }
}
