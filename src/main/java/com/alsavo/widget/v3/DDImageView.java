/*
 * ImageView subclass that adds only the two usual constructors, one for code and one for XML
 * inflation.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The framework's image view.
 */
public class DDImageView extends ImageView {
    public DDImageView(Context context) {
        super(context);
    }

    public DDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
