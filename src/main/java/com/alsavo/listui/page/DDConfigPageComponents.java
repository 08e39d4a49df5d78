package com.alsavo.listui.page;

import com.alsavo.config.DDConfigPage;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The config of a page of components: its title and its components, top to bottom, each the JSON
 * of its style (DDComponentStyleBase: "type", "data_source", ...).
 */
public class DDConfigPageComponents extends DDConfigPage {
    /**
     * Shown as the action bar title in initPage.
     */
    public String title;
    public List<JsonObject> components;
}
