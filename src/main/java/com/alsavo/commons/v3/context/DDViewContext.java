package com.alsavo.commons.v3.context;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyleBase;

/**
 * What a page or view is built in: the Android context.
 */
public class DDViewContext {
    public Context mContext;

    public DDViewContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The value at the "a.b" path of the row's JSON; "" when it lacks it. */
    public String getValueByKey(String key, DDContentBean bean) {
        String value = bean == null ? null : bean.__data;
        // Each dot part goes one level down: "user.name" reads "user", then "name" within it.
        for (String part : key.split("\\.")) {
            value = DDJsonUtils.parseJsonBykey(value, part);
        }
        return value;
    }

    /** The data key the config's style maps field to, else field itself. */
    public String getMappingKey(String field, DDViewConfig config) {
        String key = config instanceof DDComponentStyleBase ? ((DDComponentStyleBase) config).getMapping(field) : null;
        // An empty mapping entry also falls back to the field name.
        return TextUtils.isEmpty(key) ? field : key;
    }

    public String getMappingValue(String field, DDViewConfig config, DDContentBean bean) {
        return getValueByKey(getMappingKey(field, config), bean);
    }

    /** A "{{name}}" holder's value: the parameter name of the uri this page was opened with. */
    public String getValueByHolder(String holder) {
        // Only an Activity context has an intent. Any other context yields "".
        String uri = mContext instanceof Activity ? ((Activity) mContext).getIntent().getStringExtra("__uri__") : null;
        // Strips two characters from each side, so "{{id}}" reads the "id" parameter. A holder
        // shorter than four characters throws.
        String value = uri == null ? null : Uri.parse(uri).getQueryParameter(holder.substring(2, holder.length() - 2));
        return value == null ? "" : value;
    }
}
