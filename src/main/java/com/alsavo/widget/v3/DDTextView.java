package com.alsavo.widget.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The framework's text view.
 */
public class DDTextView extends TextView {
    public DDTextView(Context context) {
        super(context);
    }

    public DDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
