package com.alsavo.commons.v3.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of res/raw/pages: the uri the page stands for, its DDPage class and its config.
 */
public class DDModuleConfig {
    public String uri;
    @SerializedName("page_class")
    public String pageClass;
    /**
     * Raw JSON, turned into the page constructor's config type by DDPageContainer.
     */
    public JsonObject config;
}
