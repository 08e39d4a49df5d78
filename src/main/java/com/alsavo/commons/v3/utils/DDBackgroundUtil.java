package com.alsavo.commons.v3.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDImageColor;

/**
 * Backgrounds from style attributes.
 */
public class DDBackgroundUtil {
    /** The background's colour (or image) with the border and corner radius (pixels). */
    public static Drawable getBackgroundDrawableSingle(DDImageColor background, DDBorder border, int corner) {
        Drawable drawable = background.getGradientDrawable(DDApplication.getApp(), null, -1, corner);
        // Colour and border apply only to a GradientDrawable when a colour is set. Other drawables
        // are returned unchanged.
        if (drawable instanceof GradientDrawable && background.color != null) {
            GradientDrawable shape = (GradientDrawable) drawable;
            // a corner alone gives an unfilled shape: fill it here
            shape.setColor(background.color.getColor());
            // The width is cast to int, so a 1.5 px stroke is drawn as 1 px.
            if (border != null && border.color != null && border.width > 0) {
                shape.setStroke((int) border.width, border.color.getColor());
            }
        }
        return drawable;
    }
}
