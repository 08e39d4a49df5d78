package com.alsavo.commons.v2.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A component (an entry of res/raw/components, or of a page's config): its id, its type ("detail":
 * shows one content in its own window), the data key ("a.b" paths) of each field it shows, and what
 * a tap on an item opens.
 */
public class DDComponentConfig {
    public String id;
    public String type;
    public Map<String, String> mapping;
    /**
     * Read from "item_trigger". It is null when the config has no tap action.
     */
    @SerializedName("item_trigger")
    public Trigger itemTrigger;

    /**
     * Null when there is no mapping or no entry for the field.
     */
    public String getMapping(String field) {
        return mapping == null ? null : mapping.get(field);
    }

    /** Whether it shows its fields through a mapping. */
    public boolean isMappingComponentItem() {
        // An empty mapping counts as none.
        return mapping != null && !mapping.isEmpty();
    }

    /**
     * Exact, case-sensitive match on type. A null type is neither navigator nor detail.
     */
    public boolean isNavigator() {
        return "navigator".equals(type);
    }

    public boolean isDetail() {
        return "detail".equals(type);
    }

    /** The components a tap opens, each with its parameters: name -> field of the tapped item. */
    public static class Trigger {
        public List<Target> target;
    }

    public static class Target {
        public String id;
        public Map<String, String> parameters;
    }
}
