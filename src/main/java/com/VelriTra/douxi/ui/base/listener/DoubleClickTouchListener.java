package com.VelriTra.douxi.ui.base.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Calls the listener when two touches start on the view within the double-tap timeout. The touch
 * is not consumed, so the view still handles it.
 */
public class DoubleClickTouchListener implements View.OnTouchListener {

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    private final OnDoubleClickListener listener;
    private long lastDownTime = -1;

    public DoubleClickTouchListener(OnDoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long time = event.getEventTime();
            if (lastDownTime >= 0 && time - lastDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
                // A third quick touch starts a new pair.
                lastDownTime = -1;
                if (listener != null) {
                    listener.onDoubleClick();
                }
            } else {
                lastDownTime = time;
            }
        }
        return false;
    }
}
