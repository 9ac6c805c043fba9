package com.VelriTra.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard through the InputMethodManager. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(View view, Context context) {
        showSoftInput(view, context);
    }

    public static void hideSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }

    /** Hides the keyboard of the activity's focused view, or of its window. */
    public static void hideSoftInput(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        hideSoftInput(view != null ? view : activity.getWindow().getDecorView(), activity);
    }

    public static void hideKeyboard(Context context) {
        hideSoftInput(context);
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
