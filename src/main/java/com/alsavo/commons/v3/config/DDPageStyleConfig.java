package com.alsavo.commons.v3.config;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * The app's global page style (app_config "global_style").
 */
public class DDPageStyleConfig {
    /** The back button every screen with a nav bar shows. */
    @SerializedName("global_back_btn")
    public DDViewConfig globalBackBtn;
}
