/*
 * Gson-mapped style for the playback button, holding a normal and a selected colour. Each field
 * also accepts a shorter alternate JSON key, and the getters return 0 when a colour is absent.
 */
package com.alsavo.audiodetail.component;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

public class DDPlayBackViewStyle extends DDComponentStyleBase {
    @SerializedName(value = "playBtnColor", alternate = {"color"})
    public DDColor playBtnColor;

    /**
     * 当前播放的按钮是否改变颜色，默认不变色
     */
    @SerializedName(value = "playBtnSlideColor", alternate = {"slide_color"})
    public DDColor playBtnSlideColor;

    public int getPlayBtnColor() {
        return playBtnColor != null ? playBtnColor.getColor() : 0;
    }

    public int getPlayBtnSlideColor() {
        return playBtnSlideColor != null ? playBtnSlideColor.getColor() : 0;
    }
}
