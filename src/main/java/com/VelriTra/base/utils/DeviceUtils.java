package com.VelriTra.base.utils;

import android.content.Context;
import android.os.Build;

/** The device's name and this app's version, as reported to the server. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Maker and model, e.g. "Google Pixel 5". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppVersionName(Context context) {
        return AppUtils.getVersionName(context, context.getPackageName());
    }
}
