/*
 * Gson fills these frame settings for a list. Each padding field reads either its camelCase or its
 * snake_case key, so configs may use either spelling. Unset ints stay 0 and unset objects stay
 * null.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.google.gson.annotations.SerializedName;

/**
 * The frame of a list (DDFrameLayout): background, padding, margins and outline, in pixels.
 */
public class DDListConfig {
    public DDImageColor background;
    @SerializedName(value = "itemPaddingLeft", alternate = "item_padding_left")
    public int itemPaddingLeft;
    @SerializedName(value = "itemPaddingTop", alternate = "item_padding_top")
    public int itemPaddingTop;
    @SerializedName(value = "itemPaddingRight", alternate = "item_padding_right")
    public int itemPaddingRight;
    @SerializedName(value = "itemPaddingBottom", alternate = "item_padding_bottom")
    public int itemPaddingBottom;
    public DDMargins margins;
    public DDBorder border;
    public DDCorner corner;

    /**
     * Returns null when the config has no background, so callers must allow for a missing
     * drawable. Otherwise the background object builds the drawable for this context.
     */
    public Drawable getBackgroundColor(Context context) {
        return background == null ? null : background.getDrawable(context);
    }
}
