package com.alsavo.commons.v2.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A component of res/raw/components: its id, its type ("detail": shows one content in its own
 * window) and what a tap on an item opens.
 */
public class DDComponentConfig {
    public String id;
    public String type;
    @SerializedName("item_trigger")
    public Trigger itemTrigger;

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
