package com.alsavo.config;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * The configuration of a page; a page's own config class extends it.
 */
public class DDConfigPage extends DDViewConfig {
    /**
     * Gson keeps the true default when the JSON has neither key.
     */
    @SerializedName(alternate = {"has_nav_bar"}, value = "hasNavBar")
    public boolean hasNavBar = true;
}
