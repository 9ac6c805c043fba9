/*
 * Adds two optional behaviours to an edit field, both driven by one text watcher. One shrinks the
 * font so the text fits on one line, and the other enforces maximum and minimum lengths with
 * listener callbacks. On every change resizeText runs first, and checkLength runs after the edit;
 * it may cut the text and then reports exceeded, too short or valid. Resizing stays off until
 * setResizeTextEnabled and setOriginalTextSize are called, and length checks stay off until the
 * max length is at least 1.
 */
package com.VelriTra.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.base.utils.Logger;

public class AdvancedEditText extends EditText {
    public static final String TAG = "AdvancedEditText";
    private boolean resizeTextEnabled = false;
    /**
     * Pixels; -1 means unset, and resizeText does nothing while this is negative.
     */
    private int originalTextSize = -1;
    private int minTextSize = -1;

    private boolean hanziLengthLimited = false;// 是否开启中文长度限制

    /**
     * Values below 1 switch off all of checkLength, including the minimum check and every
     * callback.
     */
    protected int maxLength = -1;
    /**
     * The default -1 never triggers onLengthTooShort, since no measured length is negative.
     */
    private int minLength = -1;

    protected LengthLimitListener lengthListener;

    public interface LengthLimitListener {
        void onLengthExceeded(); // 当字符串长度超过最多字符时，回调

        void onLengthTooShort(); // 当字符串长度小于最小字符时，回调

        void onLengthValid(int length); // 当字符串长度有效时，回调
    }

    private boolean multiLineImeOptionEnabled = false;

    public AdvancedEditText(Context context) {
        super(context);
        addTextWatcher();
    }

    public AdvancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public AdvancedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    private void addTextWatcher() {
        addTextChangedListener(textWatcher);
    }

    public void setResizeTextEnabled(boolean enabled) {
        resizeTextEnabled = enabled;
    }

    /**
     * Also resets the minimum to half, for example 40 gives 20, so setMinTextSize must come after
     * this to override it.
     */
    public void setOriginalTextSize(int originalTextSize) {
        this.originalTextSize = originalTextSize;
        minTextSize = originalTextSize / 2;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setOnLengthLimitListener(LengthLimitListener lengthListener) {
        this.lengthListener = lengthListener;
    }

    public void setHanziLengthLimited(boolean hanziLengthLimited) {
        this.hanziLengthLimited = hanziLengthLimited;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    /**
     * In hanzi mode the getHanziLength result is halved, which puts it on the same scale as
     * maxLength.
     */
    public int getTextLength() {
        int length;
        if (hanziLengthLimited) {
            length = StringUtils.getHanziLength(getText().toString()) / 2;
        } else {
            length = getText().length();
        }
        Logger.debug(TAG, "getTextLength length=" + length);
        return length;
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
            checkLength(s);
        }
    };

    public void resizeText() {
        if (originalTextSize < 0 || !resizeTextEnabled) {
            Logger.warn(TAG, "resize feature is not enabled!");
            return;
        }
        final Paint paint = getPaint();
        final int width = getWidth();
        if (width == 0) {
            return;
        }
        // Resetting to the original size first makes measureText measure the text at full size, so
        // repeated calls don't compound the shrink.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        // Ratio of usable width to text width. For example, width 300 with 20 px of padding leaves
        // 280, and text measuring 400 gives 0.7, so 40 becomes 28. Empty text measures 0, giving
        // infinity when the usable width is positive, so the original size is kept.
        float ratio = (width - getCompoundPaddingLeft() - getCompoundPaddingRight()) / paint.measureText(getText().toString());
        float textSize = ratio < 1.0f ? originalTextSize * ratio : originalTextSize;
        Logger.debug("resizeText", "textSize=" + textSize + " mOriginalTextSize=" + originalTextSize + " ratio=" + ratio);
        final int selectionEnd = getSelectionEnd();
        // Above the minimum, the shrunk size stays on one line; otherwise the text is held at the
        // minimum and wraps.
        if (textSize > minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
            setSingleLine(true);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            setSingleLine(false);
        }
        // Restores the cursor saved before the size and line-mode changes, clamped to the current
        // length.
        setSelection(Math.min(selectionEnd, getText().length()));
    }

    private void checkLength(Editable s) {
        if (maxLength < 1) {
            Logger.warn(TAG, "length limit feature is not enable! ");
            return;
        }
        final int selectionEnd = getSelectionEnd();
        // In hanzi mode both length and limits are in getHanziLength units, so both limits are
        // doubled.
        final int length = hanziLengthLimited ? StringUtils.getHanziLength(s.toString()) : s.length();
        final int lengthLimit = hanziLengthLimited ? maxLength * 2 : maxLength;
        final int minLength = hanziLengthLimited && this.minLength > 0 ? this.minLength * 2 : this.minLength;
        Logger.debug(TAG, "checkHanziLength length = " + s.length() + " HanziLength=" + length + "minLength="+minLength+" maxLength=" + lengthLimit);
        if (length > lengthLimit) {
            Logger.debug(TAG, "checkHanziLength content beyond " + lengthLimit);
            int abandonEnd = lengthLimit;
            if (hanziLengthLimited) {
                // Probes prefixes to find the cut index. i starts at maxLength - 1 and grows by
                // half the remaining budget plus one until a prefix exceeds the limit. For
                // example, maxLength 3 gives limit 6 and a first probe of 2; if that prefix
                // measures 4, i moves by (6 - 4) / 2 + 1 = 2 to 4.
                for (int i = abandonEnd / 2 - 1; ; ) {
                    // no cut position found within the text
                    if (i >= s.length() + 1) {
                        abandonEnd = 0;
                        break;
                    }
                    int subLength = StringUtils.getHanziLength(s.subSequence(0, i).toString());
                    Logger.debug(TAG, "checkHanziLength subLength=" + subLength + " i=" + i + " s.length=" + s.length());
                    if (subLength > abandonEnd) {
                        // Simplifies to i - 1, which keeps the over-limit prefix minus its last
                        // character.
                        abandonEnd = s.length() - (s.length() - i) - 1;
                        Logger.debug(TAG, "checkHanziLength i=" +i + " abandonEnd = " +abandonEnd);
                        String subString = s.subSequence(abandonEnd - 1, s.length()).toString();
                        // If the text from one position before the cut starts with an emoji, the
                        // cut moves back one more character.
                        if (StringUtils.startsWithEmoji(subString)) {
                            Logger.debug(TAG, "start with emoji   abandonEnd = " + abandonEnd);
                            abandonEnd --;
                        }
                        break;
                    } else {
                        i += ((abandonEnd - subLength) / 2) + 1;
                    }
                }
            }
            // An abandonEnd of 0 from the search clears the field. setText fires the watcher
            // again, so checkLength re-runs on the shortened text.
            setText(s.subSequence(0, abandonEnd));
            setSelection(Math.min(abandonEnd, selectionEnd));
            if (lengthListener != null) {
                lengthListener.onLengthExceeded();
            }
        } else if (length < minLength) {
            Logger.debug(TAG, "checkLength content less than " + minLength);
            if (lengthListener != null) {
                lengthListener.onLengthTooShort();
            }
        } else {
            Logger.debug(TAG, "checkLength length " + minLength);
            if (lengthListener != null) {
                // The reported length is on the scale compared above, so it is doubled in hanzi
                // mode.
                lengthListener.onLengthValid(length);
            }
        }
    }

    public void setMultiLineImeOptionEnable(boolean enable) {
        Logger.debug(TAG, "setMultiLineImeOptionEnable");
        multiLineImeOptionEnabled = enable;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Logger.debug(TAG, "onCreateInputConnection");
        if (multiLineImeOptionEnabled) {
            InputConnection connection = super.onCreateInputConnection(outAttrs);
            // Clears the no-enter-action flag that multi-line fields get, so the keyboard can
            // offer the configured IME action instead of a newline key.
            outAttrs.imeOptions = outAttrs.imeOptions & ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            return connection;
        } else {
            return super.onCreateInputConnection(outAttrs);
        }
    }
}
