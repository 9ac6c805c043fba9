/*
 * Detects the soft keyboard opening and closing by watching the height of the activity's content
 * view on every global layout pass. The first non-zero height becomes the baseline. Any later
 * change in height is compared with that baseline, and the difference is reported to an optional
 * listener as the keyboard height. The constructor attaches the watcher, setListener supplies the
 * callback, and unregisterListener detaches it.
 */
package com.VelriTra.douxi.base.listener;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的开启与隐藏
 */
public class KeyboardVisibilityHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ListenerHandler";

    private View contentView;
    private int lastHeight;
    private int initialHeight;
    private OnKeyboardChangeListener listener;

    public KeyboardVisibilityHelper(Activity activity) {
        if (activity == null) {
            return;
        }
        // A null activity or a missing content view leaves the helper unregistered, and no
        // callbacks ever fire.
        this.contentView = findContentView(activity);
        if (this.contentView != null) {
            registerListener();
        }
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private void registerListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        int paddingBottom;
        int height = contentView.getHeight();

        // A zero height means the view is not laid out yet, so returning keeps lastHeight at 0 and
        // the first real height becomes the baseline.
        if (height == 0) {
            return;
        }

        boolean hasLayoutChange = false;
        if (lastHeight == 0) {
            // 第一次回调
            lastHeight = height;
            // 初始化屏幕高度
            initialHeight = height;
        } else {
            // Reports only when the height differs from the previous pass, so repeated layouts at
            // the same height trigger no callback.
            if (lastHeight != height) {
                lastHeight = height;
                hasLayoutChange = true;
            }
        }
        if (hasLayoutChange) {
            boolean show = true;
            // Example: with a baseline of 1800, a height of 1000 reports show=true with height
            // 800. A later return to 1800 reports show=false with 0.
            if (initialHeight == height) {
                // 走到这里说明键盘被关闭了
                show = false;
                paddingBottom = 0;
            } else {
                // 走到这里说明键盘被打开了，高度差即键盘高度
                paddingBottom = initialHeight - height;
            }
            // 通知接口回调
            if (listener != null) {
                listener.onKeyboardChanged(show, paddingBottom);
            }
        }
    }

    public void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean show, int keyboardHeight);
    }

    public void unregisterListener() {
        if (contentView != null) {
            // removeOnGlobalLayoutListener exists only from API 16, so on older versions the
            // listener stays attached.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
