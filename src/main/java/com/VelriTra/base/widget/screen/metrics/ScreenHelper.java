package com.VelriTra.base.widget.screen.metrics;

import android.content.Context;
import android.content.res.Resources;

/** Screen and navigation bar sizes in pixels. */
public final class ScreenHelper {
    private static final ScreenHelper INSTANCE = new ScreenHelper();

    private ScreenHelper() {
    }

    public static ScreenHelper getInstance() {
        return INSTANCE;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system's navigation bar height; 0 where the system names none. */
    public int getNavBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
