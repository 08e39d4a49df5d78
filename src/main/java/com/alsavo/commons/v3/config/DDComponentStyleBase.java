package com.alsavo.commons.v3.config;

import android.content.Context;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.validator.DDBooleanValidator;
import com.alsavo.commons.v3.validator.DDIntegerValidator;
import com.alsavo.commons.v3.validator.DDStringValidator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The style of a component of a page, one JSON object of the page's "components": its type (the
 * key of res/raw/components), data source, field mapping, item margin and padding, list frame.
 * Sizes are in dp; the getReal* methods give pixels.
 */
public class DDComponentStyleBase extends DDViewConfig {
    /** The server path (e.g. "tasks") whose rows the component shows. */
    @SerializedName(value = "dataSource", alternate = "data_source")
    public String dataSource;
    /** The data key of each field the component shows, e.g. {"title": "name"}. */
    public Map<String, String> mapping;
    @SerializedName(value = "itemMargin", alternate = "item_margin")
    private DDMargins itemMargin;
    @SerializedName(value = "itemPadding", alternate = "item_padding")
    private DDMargins itemPadding;
    /** The frame of a list component. */
    public DDListConfig list;

    /** The style in json, each validator-annotated field absent there set to its default. */
    public static <T extends DDComponentStyleBase> T parse(JsonObject json, Class<T> type) {
        // Gson fills what the JSON has. The loop below only adds validator defaults for keys the
        // JSON lacks.
        T style = new Gson().fromJson(json, type);
        try {
            // Stops before DDViewConfig, so DDViewConfig's own fields never get defaults.
            for (Class<?> c = type; c != DDViewConfig.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Only one annotation per field is read: Boolean wins over Integer, and
                    // Integer over String.
                    Object value = field.isAnnotationPresent(DDBooleanValidator.class) ? field.getAnnotation(DDBooleanValidator.class).defaultValue()
                            : field.isAnnotationPresent(DDIntegerValidator.class) ? field.getAnnotation(DDIntegerValidator.class).defaultValue()
                            : field.isAnnotationPresent(DDStringValidator.class) ? field.getAnnotation(DDStringValidator.class).defaultValue() : null;
                    // A key present with JSON null counts as present, so the field keeps Gson's
                    // value instead of the default.
                    if (value != null && !has(json, field)) {
                        // Needed because style fields such as itemMargin are private.
                        field.setAccessible(true);
                        field.set(style, value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so parse declares no exception.
            throw new IllegalStateException(e);
        }
        return style;
    }

    private static boolean has(JsonObject json, Field field) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        if (name == null) {
            // Without @SerializedName, Gson's default naming reads the Java field name as is.
            return json.has(field.getName());
        }
        // Any alternate key counts, like "item_margin" for itemMargin.
        for (String alternate : name.alternate()) {
            if (json.has(alternate)) {
                return true;
            }
        }
        return json.has(name.value());
    }

    /** The classes res/raw/components gives this component's type. */
    public DDComponentCfg getMappingComponentCfg(Context context) {
        // Looked up by type on each call. Type is the key in res/raw/components.
        return DDComponentCfg.get(context, type);
    }

    public String getMapping(String field) {
        return mapping == null ? null : mapping.get(field);
    }

    public DDMargins getItemMargin() {
        // Converted to pixels on each call. Null when the JSON sets no item margin.
        return getRealMargins(itemMargin);
    }

    public DDMargins getItemPadding() {
        return getRealMargins(itemPadding);
    }

    protected int getRealSize(float size) {
        return DDScreenUtils.dpToPx(size);
    }

    protected DDMargins getRealMargins(DDMargins margins) {
        // Each side is converted from dp separately. A null input gives a null result.
        return margins == null ? null : DDMargins.obtain(getRealSize(margins.getLeftFloat()), getRealSize(margins.getTopFloat()),
                getRealSize(margins.getRightFloat()), getRealSize(margins.getBottomFloat()));
    }

    protected DDBorder getRealBorder(DDBorder border) {
        if (border == null) {
            return null;
        }
        // A copy, so the dp border stays intact. The colour object is shared, not copied.
        DDBorder real = new DDBorder();
        real.color = border.color;
        real.width = getRealSize(border.width);
        return real;
    }
}
