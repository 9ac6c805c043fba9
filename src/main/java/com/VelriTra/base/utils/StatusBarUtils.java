/*
 * Reads the status bar height and caches it in static fields shared by every caller, switches the
 * status bar between icon modes, and pushes a view down by that height. Mode changes try a MIUI
 * reflective flag first, then a Meizu reflective flag. Only when neither succeeds, and only on API
 * 23 and above, do they fall back to setting the decor view's system UI visibility.
 */
package com.VelriTra.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    private static final String ANDROID_PACKAGE = "android";
    private static final String DIMEN_TYPE = "dimen";
    /**
     * Set only after a successful resource lookup, so a missing identifier leaves it false and the
     * lookup is retried on the next call.
     */
    private static boolean heightCached = false;
    private static final String STATUS_BAR_HEIGHT_NAME = "status_bar_height";
    /**
     * Pixel value returned until the system dimension has been read.
     */
    private static int statusBarHeight = 50;

    /**
     * Synchronized so that concurrent first calls don't race on the two static fields.
     */
    public static synchronized int getStatusBarHeight(Context context) {
        if (!heightCached) {
            int nIdentification = context.getResources().getIdentifier(STATUS_BAR_HEIGHT_NAME, DIMEN_TYPE, ANDROID_PACKAGE);
            if (nIdentification > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(nIdentification);
                heightCached = true;
                Logger.log("StatusBarHeightUtil", String.format("Get status bar height %d", new Object[]{Integer.valueOf(statusBarHeight)}));
            }
        }
        return statusBarHeight;
    }

    public static void setStatusBarLightMode(Activity activity) {
        // The short-circuit order matters: a MIUI success skips Meizu and the fallback, and a
        // Meizu success skips the fallback. The true argument selects dark icons.
        if (Build.VERSION.SDK_INT >= 19 && !setMiuiStatusBarMode(activity, true) && !setMeizuStatusBarMode(activity.getWindow(), true) && Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(9216);
        }
    }

    public static void setStatusBarDarkMode(Activity activity) {
        // Same chain as the light variant but with false, which clears the vendor flags and writes
        // the other fixed visibility value.
        if (Build.VERSION.SDK_INT >= 19 && !setMiuiStatusBarMode(activity, false) && !setMeizuStatusBarMode(activity.getWindow(), false) && Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(1024);
        }
    }

    // Toggles the Meizu-specific dark status bar icon flag via reflection; returns false when unsupported.
    private static boolean setMeizuStatusBarMode(Window nWindow, boolean bDarkFont) {
        if (nWindow != null) {
            try {
                WindowManager.LayoutParams lp = nWindow.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field nMeizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                nMeizuFlagsField.setAccessible(true);
                // The flag constant is static, hence the null receiver. The bit is then set or
                // cleared in this window's meizuFlags, and setAttributes is needed for the edited
                // params to take effect.
                int bit = darkFlag.getInt(null);
                int value = nMeizuFlagsField.getInt(lp);
                if (bDarkFont) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                nMeizuFlagsField.setInt(lp, value);
                nWindow.setAttributes(lp);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    // Sets the MIUI extra flag for dark status bar mode via reflection; returns false when unsupported.
    private static boolean setMiuiStatusBarMode(Activity nActivity, boolean bDarkFont) {
        boolean nResult = false;
        Window nWindow = nActivity.getWindow();
        if (nWindow != null) {
            Class<? extends Window> cWindow = nWindow.getClass();
            try {
                // If the MIUI class, field or setExtraFlags method is missing, the method returns
                // false at once and never reaches the visibility step below.
                Class<?> cLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int nExtraFlagDarkMode = cLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(cLayoutParams);
                Method mSetExtraFlags = cWindow.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (bDarkFont) {
                    // The second argument is the flag in both branches; the first is the flag to
                    // turn it on, or 0 to turn it off.
                    mSetExtraFlags.invoke(nWindow, new Object[]{Integer.valueOf(nExtraFlagDarkMode), Integer.valueOf(nExtraFlagDarkMode)});
                } else {
                    mSetExtraFlags.invoke(nWindow, new Object[]{Integer.valueOf(0), Integer.valueOf(nExtraFlagDarkMode)});
                }
                nResult = true;
            } catch (Exception e) {
                return false;
            }
            // Failures here are swallowed, so the method still reports true once the MIUI flag
            // call has succeeded.
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (bDarkFont) {
                        nActivity.getWindow().getDecorView().setSystemUiVisibility(9216);
                    } else {
                        nActivity.getWindow().getDecorView().setSystemUiVisibility(1024);
                    }
                }
            } catch (Exception e2) {
            }
        }
        return nResult;
    }

    public static void applyStatusBarTopMargin(View nTargetView) {
        if (nTargetView != null && nTargetView.getContext() != null) {
            ViewGroup.LayoutParams vParam = nTargetView.getLayoutParams();
            // Only margin-capable params are changed; the new top margin is the cached or freshly
            // read status bar height.
            if (vParam != null && (vParam instanceof ViewGroup.MarginLayoutParams)) {
                ((ViewGroup.MarginLayoutParams) vParam).topMargin = getStatusBarHeight(nTargetView.getContext());
            }
        }
    }
}
