/*
 * EditText subclass that stores one paste listener set through setOnContentPaste. Its context-menu
 * override passes every menu item id to the base class unchanged and returns that result.
 */
package com.VelriTra.douxi.ui.work.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 可设置粘贴监听器的EditText
 */

public class ListenPasteEditText extends AppCompatEditText {
    /**
     * Holds the last listener passed in; a second call replaces it.
     */
    private OnContentPasteListener pasteListener;

    public ListenPasteEditText(Context context) {
        super(context);
    }

    public ListenPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        return super.onTextContextMenuItem(id);
    }

    public void setOnContentPaste(OnContentPasteListener listener) {
        pasteListener=listener;
    }

    public interface OnContentPasteListener {
        void onContentPaste();
    }


}
