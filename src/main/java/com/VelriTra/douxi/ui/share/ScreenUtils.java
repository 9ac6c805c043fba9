/*
 * Reads the device screen width in pixels from the given context's display metrics.
 */
package com.VelriTra.douxi.ui.share;

import android.content.Context;

public class ScreenUtils {

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
