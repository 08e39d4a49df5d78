/*
 * Compares two lists of component beans for a RecyclerView diff: identity is the bean id, and
 * contents are equal only when both items carry the same raw data string. For changed items,
 * getChangePayload builds a Bundle with only the tracked fields whose values differ. Title, index
 * picture and pictures are read through the component config's field mapping by getContentValue.
 * ori_url and m3u8 are read straight from the content bean by getValue.
 */
package com.alsavo.baseui.recyclerview.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;

public class ComponentBeanDiffCallback extends CommonDiffCallback<DDComponentBean> {
    /**
     * Bundle keys under which getChangePayload stores the new value of a field; a key is present
     * only when that field differs between old and new item.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_INDEXPIC = "KEY_INDEXPIC";
    public static final String KEY_INDEXPICS = "KEY_INDEXPICS";
    public static final String KEY_ORIGIN_URL = "KEY_ORIGIN_URL";
    public static final String KEY_M3U8 = "KEY_M3U8";

    @Override
    protected boolean areItemsTheSame(DDComponentBean oldItem, DDComponentBean newItem) {
        // TextUtils.equals treats two null ids as equal, so two beans without an id are matched as
        // the same item.
        return TextUtils.equals(oldItem.id, newItem.id);
    }

    @Override
    protected boolean areContentsTheSame(DDComponentBean oldItem, DDComponentBean newItem) {
        // When either bean has no item, the result is false, so that row is reported as changed
        // even when both items are null.
        return oldItem.item != null && newItem.item != null && TextUtils.equals(oldItem.item.__data, newItem.item.__data);
    }

    @Override
    protected Object getChangePayload(DDComponentBean oldItem, DDComponentBean newItem) {
        // Only the old item's config decides whether fields are compared; the new item's values
        // are still resolved through its own config, so a new bean without config yields "" for
        // every mapped field.
        Bundle payload = new Bundle();
        {
            //not navigator item
            if (oldItem != null && oldItem.config != null && oldItem.config.isMappingComponentItem()
                    && !oldItem.config.isNavigator()) {
                {
                    //process title
                    if (!getContentValue(oldItem, oldItem.item, "title").equals(getContentValue(newItem, newItem.item, "title"))) {
                        payload.putString(KEY_TITLE, getContentValue(newItem, newItem.item, "title"));
                    }
                    //process indexpic
                    if (!getContentValue(oldItem, oldItem.item, "indexpic").equals(getContentValue(newItem, newItem.item, "indexpic"))) {
                        payload.putString(KEY_INDEXPIC, getContentValue(newItem, newItem.item, "indexpic"));
                    }
                    //process indexpics
                    if (!getContentValue(oldItem, oldItem.item, "pics").equals(getContentValue(newItem, newItem.item, "pics"))) {
                        payload.putString(KEY_INDEXPICS, getContentValue(newItem, newItem.item, "pics"));
                    }
                    //process ori_url
                    if (!getValue(oldItem.item, "ori_url").equals(getValue(newItem.item, "ori_url"))) {
                        payload.putString(KEY_ORIGIN_URL, getValue(newItem.item, "ori_url"));
                    }
                    //process m3u8
                    if (!getValue(oldItem.item, "m3u8").equals(getValue(newItem.item, "m3u8"))) {
                        payload.putString(KEY_M3U8, getValue(newItem.item, "m3u8"));
                    }
                }

            }
        }
        // An empty bundle means no tracked field changed, so null is returned instead of an empty
        // payload.
        if (payload.size() == 0) {
            return null;
        }
        DDLog.e("FLJ", "payload.size->" + payload.size());
        return payload;
    }

    //config bean ,content bean,need bean name
    public String getContentValue(DDComponentBean componentBean, DDContentBean contentBean, String field) {
        if (componentBean == null || componentBean.config == null || contentBean == null) {
            return "";
        }
        // The mapping is a dot-separated path into the item's JSON data; for example "a.b" parses
        // key "a" from __data, then key "b" from that result.
        String mapping = componentBean.config.getMapping(field);
        if (!TextUtils.isEmpty(mapping)) {
            String[] keys = mapping.split("\\.");
            String value = contentBean.__data;
            // A mapping made only of dots, such as "..", splits into an empty array and falls
            // through to return "".
            if (keys.length > 0) {
                for (int index = 0; index < keys.length; index++) {
                    // Each step parses the previous step's output, so a missing key partway along
                    // decides the final value.
                    value = DDJsonUtils.parseJsonBykey(value, keys[index]);
                }
                return value;
            }
        }
        return "";
    }

    public String getValue(DDContentBean contentBean, String field) {
        // A null content bean gives "" instead of a lookup.
        if (contentBean != null) {
            return contentBean.getValue(field);
        }
        return "";
    }
}
