/*
 * Button whose text colour can also be set from a DDColor.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alsavo.commons.v3.attribute.DDColor;

/**
 * The framework's button.
 */
public class DDButton extends Button {
    public DDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates to the int overload with color.getColor(); a null color throws
     * NullPointerException.
     */
    public void setTextColor(DDColor color) {
        setTextColor(color.getColor());
    }
}
