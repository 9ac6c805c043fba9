package com.VelriTra.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A menu dialog at the bottom of the screen, made from a layout. A click on one of the given item
 * ids dismisses it and is handed to the listener.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {
    private BottomSheetMenuListener listener;

    public BottomDialog(Context context, @LayoutRes int layoutRes, int[] itemIds) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        for (int id : itemIds) {
            View item = findViewById(id);
            if (item != null) {
                item.setOnClickListener(this);
            }
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public BottomDialog(Context context, @LayoutRes int layoutRes, @IdRes int firstId, @IdRes int... moreIds) {
        this(context, layoutRes, prepend(firstId, moreIds));
    }

    private static int[] prepend(int first, int[] more) {
        int[] ids = new int[more.length + 1];
        ids[0] = first;
        System.arraycopy(more, 0, ids, 1, more.length);
        return ids;
    }

    public void setListener(BottomSheetMenuListener listener) {
        this.listener = listener;
    }

    public void setMenuListener(BottomSheetMenuListener listener) {
        setListener(listener);
    }

    public void setOnItemClickListener(BottomSheetMenuListener listener) {
        setListener(listener);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onItemClick(this, view);
        }
    }

    public interface BottomSheetMenuListener {
        void onItemClick(BottomDialog dialog, View view);
    }
}
