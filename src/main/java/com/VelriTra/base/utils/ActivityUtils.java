package com.VelriTra.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/** Per-activity helpers: the loading dialog, keep-screen-on, screen width, version and device. */
public final class ActivityUtils {
    private static final Map<Context, WeakReference<ProgressDialog>> LOADING = new WeakHashMap<>();

    private ActivityUtils() {
    }

    /** Shows one non-cancelable loading dialog over the activity. */
    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing() || LOADING.containsKey(activity)) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        LOADING.put(activity, new WeakReference<>(dialog));
    }

    public static void dismissLoading(Context context) {
        WeakReference<ProgressDialog> ref = LOADING.remove(context);
        ProgressDialog dialog = ref == null ? null : ref.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void hideLoading(Context context) {
        dismissLoading(context);
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearKeepScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Playback has ended: the screen may sleep again. */
    public static void onPlaybackEnd(Activity activity) {
        clearKeepScreenOn(activity);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static String getVersionName(Context context) {
        return DeviceUtils.getAppVersionName(context);
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return DeviceUtils.getDeviceName();
    }
}
