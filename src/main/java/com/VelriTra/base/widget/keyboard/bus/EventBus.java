package com.VelriTra.base.widget.keyboard.bus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.VelriTra.base.widget.keyboard.listener.KeyboardStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells registered KeyboardStateListeners when the soft keyboard opens, closes or changes height.
 * It watches the layout of the listener's window (the activity, or a dialog fragment's dialog): a
 * visible area more than a quarter shorter than the window means the keyboard is up.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<Object, Watcher> watchers = new HashMap<>();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!(subscriber instanceof KeyboardStateListener) || watchers.containsKey(subscriber)) {
            return;
        }
        View root = rootOf(subscriber);
        if (root == null) {
            return;
        }
        Watcher watcher = new Watcher(root, (KeyboardStateListener) subscriber);
        root.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        watchers.put(subscriber, watcher);
    }

    public void unregister(Object subscriber) {
        Watcher watcher = watchers.remove(subscriber);
        if (watcher != null) {
            watcher.root.getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
        }
    }

    /** The window a subscriber lives in: a dialog fragment's dialog once shown, else its activity. */
    private static View rootOf(Object subscriber) {
        Dialog dialog = subscriber instanceof DialogFragment ? ((DialogFragment) subscriber).getDialog()
                : subscriber instanceof android.app.DialogFragment ? ((android.app.DialogFragment) subscriber).getDialog() : null;
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = subscriber instanceof Activity ? (Activity) subscriber
                : subscriber instanceof Fragment ? ((Fragment) subscriber).getActivity()
                : subscriber instanceof android.app.Fragment ? ((android.app.Fragment) subscriber).getActivity() : null;
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    private static final class Watcher implements ViewTreeObserver.OnGlobalLayoutListener {
        final View root;
        final KeyboardStateListener listener;
        int keyboardHeight;

        Watcher(View root, KeyboardStateListener listener) {
            this.root = root;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int total = root.getRootView().getHeight();
            int height = total - visible.bottom;
            height = height > total / 4 ? height : 0;
            if (height == keyboardHeight) {
                return;
            }
            boolean wasShown = keyboardHeight > 0;
            keyboardHeight = height;
            if (height > 0 && !wasShown) {
                listener.onKeyboardShown();
                listener.onKeyboardShown(height);
                listener.onKeyboardShow();
            } else if (height == 0) {
                listener.onKeyboardHidden();
                listener.onKeyboardHide();
            }
            listener.onKeyboardHeightChanged(height);
        }
    }
}
