/*
 * Holds the nav bar settings Gson maps from the configuration JSON. The initial values of 45 dp
 * height and 16 title size stand when those keys are absent, and the getters turn dp into pixels.
 */
package com.alsavo.actionbar;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDColor;
import com.google.gson.annotations.SerializedName;

/**
 * The configured nav bar (app_config "nav_bar"): background, title, height and divider, sizes in dp.
 */
public class DDConfigViewActionBar {
    public Background bg;
    @SerializedName("title_text_color")
    public DDColor titleTextColor;
    @SerializedName("title_text_size")
    public int titleTextSize = 16;
    public int height = 45;
    @SerializedName("divider_enabled")
    public boolean dividerEnabled;
    @SerializedName("divider_color")
    public DDColor dividerColor;
    @SerializedName("divider_height")
    public int dividerHeight;

    /** The bar's background. */
    public static class Background {
        public DDColor color;
    }

    public int getHeight() {
        return DDScreenUtils.dpToPx(height);
    }

    public int getDividerHeight() {
        // A disabled divider takes no height whatever dividerHeight holds: enabled with 1 gives
        // dpToPx(1), disabled gives 0.
        return dividerEnabled ? DDScreenUtils.dpToPx(dividerHeight) : 0;
    }
}
