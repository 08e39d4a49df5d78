/*
 * Adds nothing to Switch; its only constructor is the one used by layout inflation.
 */
package com.alsavo.imwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The IM screens' on/off switch.
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
