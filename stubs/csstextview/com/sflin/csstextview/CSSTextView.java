/*
 * Stand-in for CSSTextView (com.sflin.csstextview.CSSTextView): a TextView that styles parts of
 * its text. The two styling methods the app calls survive only under obfuscated names and no
 * documentation of them was at hand; they are named here in the library's manner:
 * setTextArrColor colours the first occurrence of a piece of text found from a start index, and
 * setTextArrClick does the same and makes that piece tappable. Text that is not found is left
 * as it is. Spans already on the text are kept, so several calls add up.
 */
package com.sflin.csstextview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CSSTextView extends TextView {

    public interface OnTextClickListener {
        void onClick(View view);
    }

    public CSSTextView(Context context) {
        super(context);
    }

    public CSSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Colours the first occurrence of text at or after fromIndex. */
    public CSSTextView setTextArrColor(String text, int color, int fromIndex) {
        applySpan(text, fromIndex, new ForegroundColorSpan(color));
        return this;
    }

    /** Colours the first occurrence of text at or after fromIndex; a tap on it calls listener. */
    public CSSTextView setTextArrClick(String text, final int color, int fromIndex, final OnTextClickListener listener) {
        boolean applied = applySpan(text, fromIndex, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        });
        if (applied) {
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(Color.TRANSPARENT);
        }
        return this;
    }

    private boolean applySpan(String text, int fromIndex, Object span) {
        CharSequence current = getText();
        if (text == null || text.isEmpty() || current == null) {
            return false;
        }
        int start = current.toString().indexOf(text, Math.max(0, fromIndex));
        if (start < 0) {
            return false;
        }
        SpannableString spannable = new SpannableString(current);
        spannable.setSpan(span, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
        return true;
    }
}
