/*
 * Gson reads a JSON array into a tree of sections, each node holding its sub-sections in children.
 */
package com.alsavo.commons.v2.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;

/**
 * A section ("node") of contents, with its sub-sections.
 */
public class DDNodeBean {
    public String id;
    public String name;
    /**
     * Null for a node whose JSON object has no children key.
     */
    public List<DDNodeBean> children;

    /**
     * nodes must be non-null, because its toString is what Gson parses.
     */
    public static List<DDNodeBean> parse(JSONArray nodes) {
        return new Gson().fromJson(nodes.toString(), new TypeToken<List<DDNodeBean>>() {
        }.getType());
    }
}
