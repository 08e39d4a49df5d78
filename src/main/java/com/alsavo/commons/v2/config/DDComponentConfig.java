package com.alsavo.commons.v2.config;

import java.util.Map;

/**
 * The config of a component: its id, type and the data key ("a.b" paths) of each field it shows.
 */
public class DDComponentConfig {
    public String id;
    public String type;
    public Map<String, String> mapping;

    public String getMapping(String field) {
        return mapping == null ? null : mapping.get(field);
    }

    /** Whether it shows its fields through a mapping. */
    public boolean isMappingComponentItem() {
        return mapping != null && !mapping.isEmpty();
    }

    public boolean isNavigator() {
        return "navigator".equals(type);
    }
}
