package com.alsavo.commons.config;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The app's configuration, read at start from res/raw/app_config, res/raw/pages and
 * res/raw/components.
 */
public class DDConfig {
    /**
     * Starts with an empty AppInfo, so getGUID gives null rather than failing before the config is
     * read.
     */
    public static AppConfig appConfig = new AppConfig();
    public static PagesConfig mPagesConfig = new PagesConfig();
    public static List<DDComponentConfig> componentList;

    /** The id of this app's configuration (app_config app_info "guid"). */
    public static String getGUID() {
        // Null until the config sets app_info's guid.
        return appConfig.appInfo.guid;
    }

    /**
     * Field names map to the snake_case keys of app_config.
     */
    public static class AppConfig {
        @SerializedName("app_info")
        public AppInfo appInfo = new AppInfo();
        @SerializedName("theme_color")
        public String themeColor;
        @SerializedName("nav_bar")
        public DDConfigViewActionBar navBar;
        @SerializedName("global_style")
        public DDPageStyleConfig globalStyle;
        /** "wechat" or "follow": see IMRelationShipModeConfig. */
        @SerializedName("relationship_mode")
        public String relationshipMode;
    }

    /**
     * rcAppKey is taken as written in the config.
     */
    public static class AppInfo {
        @SerializedName("rc_app_key")
        public String rcAppKey;
        /** The app server's base URL. */
        @SerializedName("base_url")
        public String baseUrl;
        /** The URI the launcher opens. */
        @SerializedName("home_uri")
        public String homeUri;
        public String guid;
    }

    /**
     * Null until the pages file is read.
     */
    public static class PagesConfig {
        /** The pages by module id. */
        public Map<String, DDModuleConfig> pages;
    }
}
