/*
 * Shrinks the font on each text change so the text fits the view's width on one line, falling back
 * to a wrapping minimum size when it can't. Sizes are in pixels. setOriginalTextSize must be
 * called first because it also sets the minimum to half of the original; setMinTextSize called
 * after it overrides that.
 */
package com.VelriTra.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    public static final String TAG = "AutoResizeTextView";

    private int originalTextSize;
    private int minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        addTextWatcher();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    private void addTextWatcher() {
        addTextChangedListener(textWatcher);
    }

    public void setOriginalTextSize(int originalTextSize) {
        this.originalTextSize = originalTextSize;
        minTextSize = originalTextSize / 2;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            resizeText();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void resizeText() {
        final Paint paint = getPaint();
        final int width = getWidth();
        // Before layout the width is 0, so text set at that point is not resized until it changes
        // again.
        if (width == 0) {
            return;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        // Padding is not subtracted. For example, width 200 and text measuring 250 at the original
        // size give a ratio of 0.8, so an original size of 30 becomes 24.
        float ratio = width / paint.measureText(getText().toString());
        float textSize = ratio < 1.0f ? originalTextSize * ratio : originalTextSize;
        if (textSize > minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setSingleLine(true);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            setSingleLine(false);
        }
    }
}
