package com.alsavo.commons.v3.utils;

import android.view.ViewGroup;

import com.alsavo.commons.v3.attribute.DDMargins;

/**
 * DDMargins onto layout params.
 */
public class DDMarginsAdapter {
    /** Sets the four margins; null margins leave the params as they are. */
    public static void toLayoutParams(ViewGroup.MarginLayoutParams params, DDMargins margins) {
        if (margins != null) {
            // This changes the params only. A view already laid out needs requestLayout or
            // setLayoutParams to show it.
            params.setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }
    }
}
