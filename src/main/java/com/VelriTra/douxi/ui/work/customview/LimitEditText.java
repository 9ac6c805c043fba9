/*
 * Compound input view that inflates an edit field with a counter label beneath it and keeps the
 * label showing "typed/maximum". Construction reads the hint and the maximum length from XML,
 * inflates the layout, then applies both values and attaches a text watcher. The length filter and
 * the counter both use the same clamped maximum, and every text change refreshes the counter.
 */
package com.VelriTra.douxi.ui.work.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;

/**
 *<p>
 *
 * 限制内容个数的输入控件
 * </p>
 */

public class LimitEditText extends LinearLayout {
    private EditText contentEditText;
    private TextView countTextView;
    private String hint;
    private int maxLength;

    private TextWatcher textWatcher;

    public LimitEditText(Context context) {
        this(context, null);
    }

    public LimitEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are only stored here; applying them must wait until initView has inflated the
        // views they are set on.
        readAttributes(attrs);
        initView(context);
        applyAttributes();
    }
    private void readAttributes(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.LimitScrollEditText);
        if(ta!=null){
            // Index 0 of the styleable is read as the hint, index 1 as the maximum length, which
            // defaults to 0.
            hint = ta.getString(0);
            maxLength = ta.getInt(1,0);
            ta.recycle();
        }

    }
    private void initView(Context context){
        inflate(context,R.layout.dx_item_limit_scroll_edittext,this);
        setOrientation(VERTICAL);
        contentEditText =  findViewById(R.id.content);
        countTextView = findViewById(R.id.textCount);
    }
    private void applyAttributes(){
        setHint(hint);
        setMaxLength(maxLength);
        addTextWatcher();

    }

    public void setHint(String hint){
        // A null or empty hint is ignored, leaving whatever hint the inflated layout already has.
        if(!TextUtils.isEmpty(hint)){
            contentEditText.setHint(hint);
        }
    }

    public void setMaxLength(int maxLength){
        // Negative values are clamped to 0; a maximum of 0 makes the filter reject all typed text.
        this.maxLength = Math.max(0,maxLength);
        // Replaces the edit field's whole filter array, so any earlier filters are dropped.
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        updateCount();
    }

    private void addTextWatcher(){
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        };
        contentEditText.addTextChangedListener(textWatcher);
    }

    private void updateCount(){
        if(TextUtils.isEmpty(contentEditText.getText())){
            countTextView.setText("0/"+maxLength);
        }else{
            // For 5 characters with a maximum of 20 the label shows "5/20".
            countTextView.setText(contentEditText.getText().toString().length()+"/"+maxLength);
        }

    }
}
