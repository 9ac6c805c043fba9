/*
 * Stand-in for SwitchButton (com.kyleduo.switchbutton.SwitchButton): an on/off toggle. It is a
 * CompoundButton (checked state, OnCheckedChangeListener, toggle on click); the framework Switch
 * draws the track and thumb.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
