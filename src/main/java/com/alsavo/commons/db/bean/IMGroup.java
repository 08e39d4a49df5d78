package com.alsavo.commons.db.bean;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group as the server shows it to the signed-in member.
 */
public class IMGroup {
    public String groupId;
    public String name;
    public String icon;
    /** "system", "create" (the member owns it) or "join". */
    public String type;
    /** Whether the signed-in member is in the group. */
    public boolean isJoined;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Reads the server's group list: an object whose keys are group types, each with an array of
     * groups of that type.
     */
    public static List<IMGroup> parseGroupsFromJson(JSONObject json) throws JSONException {
        List<IMGroup> groups = new ArrayList<>();
        Gson gson = new Gson();
        // An empty object gives an empty list. Groups come in the order json.keys() yields.
        for (Iterator<String> types = json.keys(); types.hasNext(); ) {
            String type = types.next();
            // Each value must be an array, or this throws JSONException.
            JSONArray array = json.getJSONArray(type);
            for (int i = 0; i < array.length(); i++) {
                IMGroup group = gson.fromJson(array.getJSONObject(i).toString(), IMGroup.class);
                // The key overrides any "type" inside the group's JSON.
                group.type = type;
                groups.add(group);
            }
        }
        return groups;
    }
}
