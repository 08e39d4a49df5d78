/*
 * FrameLayout used as a divider line, sized through setSize and coloured through
 * setDividerBackgroundColor.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.commons.v3.attribute.DDColor;

/**
 * A divider line of a given size and colour.
 */
public class DDDividerLayout extends FrameLayout {
    public DDDividerLayout(Context context) {
        super(context);
    }

    public DDDividerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        // Before the view has a parent it may have no layout params, so plain ones are created.
        // Otherwise the existing, possibly parent-specific params are kept and only resized, then
        // set again so a new layout is requested.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setDividerBackgroundColor(DDColor color) {
        if (color != null) {
            setBackgroundColor(color.getColor());
        }
    }
}
