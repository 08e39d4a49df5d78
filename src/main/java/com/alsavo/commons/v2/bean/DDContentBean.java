package com.alsavo.commons.v2.bean;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDImage;

import org.json.JSONObject;

/**
 * A content of the server (e.g. a contribution), read from its JSON object.
 */
public class DDContentBean {
    public String id;
    private final JSONObject mData;

    public DDContentBean(JSONObject data) {
        mData = data;
        id = data.optString("id");
    }

    /** The field as text; null when the content lacks it. */
    public String getValue(String key) {
        return DDJsonUtils.parseJsonBykey(mData, key);
    }

    public String getTitle() {
        return getValue("title");
    }

    /** The cover image ("indexpic"); null when there is none. */
    public DDImage getCover() {
        String indexpic = getValue("indexpic");
        return indexpic == null ? null : DDJsonUtils.parseBean(indexpic, DDImage.class);
    }

    /** The "__attachments__" JSON text; null when there are none. */
    public String getAttachments() {
        return getValue("__attachments__");
    }
}
