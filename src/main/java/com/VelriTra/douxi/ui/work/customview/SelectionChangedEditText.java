/*
 * EditText subclass that forwards each caret or selection change to one optional listener. The
 * base class updates the selection first, then the listener receives the new start and end
 * offsets; with no listener set, changes are simply ignored.
 */
package com.VelriTra.douxi.ui.work.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 监听选择变化事件的EditText
 *<p>
 *
 * 监听选择变化事件的EditText.
 * </p>
 *
 */
public class SelectionChangedEditText extends AppCompatEditText {

    private OnSelectionChangedListener selectionListener;

    public SelectionChangedEditText(Context context) {
        super(context);
    }

    public SelectionChangedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionChangedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The base handling runs before the listener is told, so the listener sees the view
        // already updated.
        super.onSelectionChanged(selStart, selEnd);
        if(selectionListener!=null){
            // When nothing is selected, start and end are equal and give the caret position.
            selectionListener.onSelectionChanged2(selStart,selEnd);
        }
    }
    /**
     * Only one listener is kept; passing null stops further notifications.
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }
    public interface OnSelectionChangedListener {
        void onSelectionChanged2(int selStart, int selEnd);
    }
}
