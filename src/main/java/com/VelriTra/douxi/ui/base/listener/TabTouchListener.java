package com.VelriTra.douxi.ui.base.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Runs the action when a touch starts on the view. The touch is not consumed, so the view (and a
 * tab bar under it) still handles it.
 */
public class TabTouchListener implements View.OnTouchListener {

    public interface TabTouchAction {
        void onAction();
    }

    private final TabTouchAction action;

    public TabTouchListener(TabTouchAction action) {
        this.action = action;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && action != null) {
            action.onAction();
        }
        return false;
    }
}
