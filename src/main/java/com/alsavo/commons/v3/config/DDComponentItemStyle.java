package com.alsavo.commons.v3.config;

import com.alsavo.commons.v3.attribute.DDMargins;
import com.google.gson.annotations.SerializedName;

/**
 * The style of a list item view (DDBaseItemView): besides the base, the margin of its title.
 */
public class DDComponentItemStyle extends DDComponentStyleBase {
    @SerializedName(value = "titleMargin", alternate = "title_margin")
    private DDMargins titleMargin;

    public DDMargins getTitleMargin() {
        // In pixels. Null when the JSON has neither "titleMargin" nor "title_margin".
        return getRealMargins(titleMargin);
    }
}
