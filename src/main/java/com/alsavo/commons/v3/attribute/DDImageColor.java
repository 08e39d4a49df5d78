/*
 * Holds a background made of a color or a named image and turns it into a Drawable. Without an
 * image it yields a stroke shape, a solid color or white. With an image it loads it by name
 * through DDApplication and can tile it. Gson fills the fields under camelCase or snake_case
 * names. Image names wrapped in {{ }} are placeholders resolved against a view context into a URL
 * string.
 */
package com.alsavo.commons.v3.attribute;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class DDImageColor extends DDAttribute {

    /**
     * Names treated as built-in icons; whether image is one of them is passed as the last argument
     * to the DDApplication lookups in getDrawable and getDrawableModel.
     */
    public static final String[] SYSTEM_ICON = {"dd_nav_back_nor", "dd_nav_back_pre"};
    /**
     * Gson reads this field from either "paintColor" or "paint_color"; the same applies to imgUrl
     * and isImage below.
     */
    @SerializedName(alternate = {"paint_color"}, value = "paintColor")
    public DDColor paintColor;
    public boolean repeat;
    @SerializedName(alternate = {"img_url"}, value = "imgUrl")
    public String imgUrl;

    @SerializedName(alternate = {"is_image"}, value = "isImage")
    private boolean isImage;

    /**
     * These two fields have no alternate names, so JSON must use exactly "color" and "image".
     */
    public DDColor color;
    public String image;

    public boolean isImage() {
        return isImage;
    }

    public Drawable getDrawable(Context context) {
        return getDrawable(context, null, -1, -1);
    }

    /**
     * Depends only on the image name and ignores isImage; an empty name gives null.
     */
    public Object getDrawableModel() {
        if (!TextUtils.isEmpty(image)) {
            return DDApplication.getDrawableModel(image,
                    DDConfig.getGUID(),
                    Arrays.asList(SYSTEM_ICON).contains(image));
        }
        return null;
    }

    public Drawable getDrawable(Context context, DDColor stroke, int strokeWidth, int corners) {
        // The non-image branch runs when isImage is false or the name is empty. A stroke color or
        // positive stroke width wins over the fill color, and white is the last fallback;
        // getDrawable(context) passes null, -1, -1 and so never takes the stroke branch.
        if (!isImage || TextUtils.isEmpty(image)) {
            if (stroke != null || strokeWidth > 0) {
                return parseToStrokeDrawable(stroke, strokeWidth, corners);
            }

            if (color != null) {
                return new ColorDrawable(color.getColor());
            }

            return new ColorDrawable(Color.WHITE);
        } else {
            Drawable drawable = DDApplication.getDrawable(image,
                    DDConfig.getGUID(),
                    Arrays.asList(SYSTEM_ICON).contains(image));
            // Tiling applies only when repeat is set and the drawable is not a nine-patch, and
            // such a drawable is cast to BitmapDrawable.
            if (drawable != null && !(drawable instanceof NinePatchDrawable) && repeat) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                if (repeat) {
                    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    bd.setDither(true);
                }
                return bd;
            } else {
                return drawable;
            }
        }
    }

    /**
     * 存放颜色
     *
     * @param color
     * @param image
     * @param isImage
     * @param paintColor
     * @param imgUrl
     * @param repeat
     */
    public DDImageColor(String color, String image, boolean isImage, String paintColor, String imgUrl, boolean repeat) {
        // Empty color strings leave the DDColor fields null, so getDrawable falls back to white.
        if (!TextUtils.isEmpty(color))
            this.color = new DDColor(color);
        if (!TextUtils.isEmpty(paintColor))
            this.paintColor = new DDColor(paintColor);
        this.image = image;
        this.isImage = isImage;
        this.imgUrl = imgUrl;
        this.repeat = repeat;
    }

    public DDImageColor() {
    }

    public Drawable getGradientDrawable(Context context) {
        return getGradientDrawable(context, null, -1, -1);
    }


    /**
     * Unlike getDrawable, this ignores isImage, lets positive corners alone select the stroke
     * shape, and loads the image without the built-in icon flag.
     */
    public Drawable getGradientDrawable(Context context, DDColor stroke, int strokeWidth, int corners) {
        if (TextUtils.isEmpty(image)) {
            if (stroke != null || strokeWidth > 0 || corners > 0)
                return parseToStrokeDrawable(stroke, strokeWidth, corners);
            else {
                GradientDrawable drawable = new GradientDrawable();
                // White when no color was set, as in getDrawable.
                drawable.setColor(this.color == null ? Color.WHITE : this.color.getColor());
                return drawable;
            }
        } else {
            Drawable drawable = DDApplication.getDrawable(image, DDConfig.getGUID());
            if (drawable != null && !(drawable instanceof NinePatchDrawable) && repeat) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                if (repeat) {
                    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    bd.setDither(true);
                }
                return bd;
            } else {
                return drawable;
            }
        }
    }

    private Drawable parseToStrokeDrawable(DDColor stroke, int strokeWidth, int corners) {
        GradientDrawable drawable = new GradientDrawable();
        // Corner radius is applied only when positive, so the -1 default leaves square corners.
        if (corners > 0)
            drawable.setCornerRadius(corners);
        // With a null stroke color the shape gets neither stroke nor fill, even when strokeWidth
        // is positive.
        if (stroke != null) {
            drawable.setStroke(strokeWidth, Color.parseColor(stroke.getHexColor()));
            // The fill uses the stroke color too, so the inside matches the border.
            drawable.setColor(stroke.getColor());
        }
        return drawable;
    }

    /**
     * 取出图片地址，如果是从接口获取的则返回URL，否则返回传入的url
     *
     * @param viewContext
     * @return
     */
    public String getActiveImageUrl(DDViewContext viewContext) {
        if (viewContext == null) {
            DDLog.e("DDImageColor", "getImageUrl(), viewContext == null");
            return "";
        } else {
            // Only placeholder images are resolved, and the whole string, braces included, is
            // passed to getValueByHolder.
            if (isActiveImage()) {
                String value = viewContext.getValueByHolder(image);
                if (!TextUtils.isEmpty(value)) {
                    com.alsavo.commons.bean.DDImage ddImage = DDJsonUtils.parseBean(value,
                            com.alsavo.commons.bean.DDImage.class);
                    DDLog.e("DDImageColor", "getImageUrl(), DDJsonUtils.parseBean ddImage : " + ddImage);
                    // If the value does not parse into a DDImage, the raw value is returned.
                    return ddImage != null ? ddImage.toString() : value;
                }
            }
        }
        return "";
    }

    /**
     * 判断图片类型的 image 属性是否为空
     *
     * @return
     */
    public boolean isEmptyImage() {
        // "{{}}" counts as empty as well; a non-image attribute is never empty.
        return isImage() && (TextUtils.isEmpty(image) || "{{}}".equals(image));
    }

    public boolean isActiveImage() {
        // Example: "{{cover}}" is active, while "{{}}" is empty and "cover" lacks the braces, so
        // neither is active.
        return isImage() && !isEmptyImage() && image.startsWith("{{") && image.endsWith("}}");
    }
}
