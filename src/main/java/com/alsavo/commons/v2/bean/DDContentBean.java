package com.alsavo.commons.v2.bean;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDImage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A data row of the server (a content, a task, an audio track): its id and its JSON text.
 */
public class DDContentBean implements Serializable {
    public String id;
    /**
     * Kept as text so the bean stays Serializable; JSONObject is not.
     */
    public String __data;

    public DDContentBean(JSONObject data) {
        __data = data.toString();
        // "" when the row has no id.
        id = data.optString("id");
    }

    /** The value of key as text; "" when the row lacks it. */
    public String getValue(String key) {
        try {
            // Parses the whole row on every call, so a getter used in a loop costs one parse per
            // call.
            return new JSONObject(__data).optString(key);
        } catch (JSONException e) {
            // Text that is not a JSON object reads as "" for every key.
            return "";
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return getValue("name");
    }

    /** The icon's image URL. */
    public String getIcon() {
        return getValue("icon");
    }

    public String getDescription() {
        return getValue("description");
    }

    public String getStatus() {
        return getValue("status");
    }

    /** The URI the task's button opens. */
    public String getTaskCenterEvent() {
        return getValue("event");
    }

    public String getTitle() {
        return getValue("title");
    }

    /** The cover image ("indexpic"); null when there is none. */
    public DDImage getCover() {
        return DDJsonUtils.parseBean(getValue("indexpic"), DDImage.class);
    }

    /** The "__attachments__" JSON text; "" when there are none. */
    public String getAttachments() {
        return getValue("__attachments__");
    }
}
