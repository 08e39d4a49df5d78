/*
 * Holds the style settings of a task-center item, filled from JSON by Gson, where each field
 * accepts a camel-case key or a snake-case alternate. The settings cover a brief summary text and
 * one task button with three looks: normal, wait and completed. All three looks share one corner
 * radius, border and text margin. Raw sizes, margins and borders are returned through the
 * inherited getRealSize, getRealMargins and getRealBorder helpers, so callers should read those
 * values through the getters rather than the fields. Each background getter builds a single-colour
 * drawable from that state's colour plus the shared border and corner.
 */
package com.alsavo.view.page.task.style;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 任务中心
 */
public class DDConfigCmpTaskCenter extends DDComponentItemStyle {

    // 任务描述
    @SerializedName(value = "briefTextIsBold", alternate = "brief_bold")
    public boolean briefTextIsBold;
    /**
     * When false, the item view hides the summary and skips all other brief styling.
     */
    @SerializedName(value = "briefIsVisiable", alternate = "brief_isVisiable")
    public boolean briefIsVisiable;
    /**
     * Passed unchanged to the summary view's setTextAlign.
     */
    @SerializedName(value = "briefTextAlignment", alternate = "brief_textAlignment")
    public int briefTextAlignment;
    /**
     * 字号
     */
    @SerializedName(value = "briefTextSize", alternate = "brief_textSize")
    public int briefTextSize;
    /**
     * 最大行数
     */
    @SerializedName(value = "briefLineNum", alternate = "brief_lineNum")
    public int briefLineNum;
    /**
     * 行间距
     */
    @SerializedName(value = "briefLineSpace", alternate = "brief_lineSpace")
    private float briefLineSpace;
    /**
     * 文字颜色
     */
    @SerializedName(value = "briefTextColor", alternate = "brief_textColor")
    public DDColor briefTextColor;
    /**
     * 文字左右图标颜色
     */
    @SerializedName(value = "briefTextFillColor", alternate = "brief_textFillColor")
    public DDColor briefTextFillColor;
    /**
     * 背景颜色
     */
    @SerializedName(value = "briefTextBg", alternate = "brief_textBgColor")
    public DDColor briefTextBg;
    /**
     * Private like briefMargin and briefLineSpace, so it is read only through its getter, which
     * runs it through getRealMargins first.
     */
    @SerializedName(value = "briefPadding", alternate = "brief_padding")
    private DDMargins briefPadding;
    @SerializedName(value = "briefMargin", alternate = "brief_margin")
    private DDMargins briefMargin;

    /**
     * 未完成任务
     */
    @SerializedName(value = "btnNormalBg", alternate = "task_btn_normal_bg")
    public DDColor btnNormalBg;
    /**
     * Button label for an unfinished task, shown when the item status is undo.
     */
    @SerializedName(value = "btnNormalText", alternate = "task_btn_normal_text")
    public String btnNormalText;
    @SerializedName(value = "btnNormalTextSize", alternate = "task_btn_normal_text_size")
    public int btnNormalTextSize;
    @SerializedName(value = "btnNormalTextColor", alternate = "task_btn_normal_text_color")
    public DDColor btnNormalTextColor;

    /**
     * 领取奖励
     */
    @SerializedName(value = "btnWaitBg", alternate = "task_btn_wait_bg")
    public DDColor btnWaitBg;
    /**
     * Button label shown when the status is done, where a click requests the task's reward score.
     */
    @SerializedName(value = "btnWaitText", alternate = "task_btn_wait_text")
    public String btnWaitText;
    @SerializedName(value = "btnWaitTextSize", alternate = "task_btn_wait_text_size")
    public int btnWaitTextSize;
    @SerializedName(value = "btnWaitTextColor", alternate = "task_btn_wait_text_color")
    public DDColor btnWaitTextColor;

    /**
     * 已完成任务
     */
    @SerializedName(value = "btnCompletedBg", alternate = "task_btn_completed_bg")
    public DDColor btnCompletedBg;
    /**
     * Button label shown when the status is taken_reward; the button is then marked not clickable.
     */
    @SerializedName(value = "btnCompletedText", alternate = "task_btn_completed_text")
    public String btnCompletedText;
    @SerializedName(value = "btnCompletedTextSize", alternate = "task_btn_completed_text_size")
    public int btnCompletedTextSize;
    @SerializedName(value = "btnCompletedTextColor", alternate = "task_btn_completed_text_color")
    public DDColor btnCompletedTextColor;

    /**
     * Raw radius shared by all three button backgrounds; read it through getBtnCorner.
     */
    @SerializedName(value = "btnCorner", alternate = "task_btn_corner")
    public int btnCorner;
    /**
     * Border shared by all three button backgrounds, read through getBtnBorder.
     */
    @SerializedName(value = "btnBorder", alternate = "task_btn_border")
    public DDBorder btnBorder;
    /**
     * Read only through getTitleMargin, so this key is what sets the item's title margin.
     */
    @SerializedName(value = "btnTextMargin", alternate = "task_btn_text_margin")
    public DDMargins btnTextMargin;

    /**
     * Returns the line space as an int for setLineSpacing on the summary view.
     */
    public int getBriefLineSpace() {
        return getRealSize(briefLineSpace);
    }

    public DDMargins getBriefMargin() {
        return getRealMargins(briefMargin);
    }

    public DDMargins getBriefPadding() {
        return getRealMargins(briefPadding);
    }

    public Drawable getNormalBg(View view) {
        // Only the hex colour of btnNormalBg is used, wrapped in a DDImageColor with empty strings
        // and false flags, so btnNormalBg must be non-null when this is called.
        return DDBackgroundUtil.getBackgroundDrawableSingle(new DDImageColor(btnNormalBg.getHexColor(), "", false, "", "", false), getBtnBorder(), getBtnCorner());
    }

    public Drawable getWaitBg(View view) {
        // Built the same way as getNormalBg but from btnWaitBg, so that colour must be non-null.
        return DDBackgroundUtil.getBackgroundDrawableSingle(new DDImageColor(btnWaitBg.getHexColor(), "", false, "", "", false), getBtnBorder(), getBtnCorner());
    }

    public Drawable getCompletedBg(View view) {
        // Built the same way as getNormalBg but from btnCompletedBg, so that colour must be
        // non-null.
        return DDBackgroundUtil.getBackgroundDrawableSingle(new DDImageColor(btnCompletedBg.getHexColor(), "", false, "", "", false), getBtnBorder(), getBtnCorner());
    }

    public String getBtnNormalText() {
        return btnNormalText;
    }

    public void setBtnNormalText(String btnNormalText) {
        this.btnNormalText = btnNormalText;
    }

    public int getBtnNormalTextSize() {
        return btnNormalTextSize;
    }

    public void setBtnNormalTextSize(int btnNormalTextSize) {
        this.btnNormalTextSize = btnNormalTextSize;
    }

    public DDColor getBtnNormalTextColor() {
        return btnNormalTextColor;
    }

    public void setBtnNormalTextColor(DDColor btnNormalTextColor) {
        this.btnNormalTextColor = btnNormalTextColor;
    }

    public String getBtnWaitText() {
        return btnWaitText;
    }

    public void setBtnWaitText(String btnWaitText) {
        this.btnWaitText = btnWaitText;
    }

    public int getBtnWaitTextSize() {
        return btnWaitTextSize;
    }

    public void setBtnWaitTextSize(int btnWaitTextSize) {
        this.btnWaitTextSize = btnWaitTextSize;
    }

    public DDColor getBtnWaitTextColor() {
        return btnWaitTextColor;
    }

    public void setBtnWaitTextColor(DDColor btnWaitTextColor) {
        this.btnWaitTextColor = btnWaitTextColor;
    }

    public String getBtnCompletedText() {
        return btnCompletedText;
    }

    public void setBtnCompletedText(String btnCompletedText) {
        this.btnCompletedText = btnCompletedText;
    }

    public int getBtnCompletedTextSize() {
        return btnCompletedTextSize;
    }

    public void setBtnCompletedTextSize(int btnCompletedTextSize) {
        this.btnCompletedTextSize = btnCompletedTextSize;
    }

    public DDColor getBtnCompletedTextColor() {
        return btnCompletedTextColor;
    }

    public void setBtnCompletedTextColor(DDColor btnCompletedTextColor) {
        this.btnCompletedTextColor = btnCompletedTextColor;
    }

    /**
     * 获取已适配的边框样式
     */
    public DDBorder getBtnBorder() {
        return getRealBorder(btnBorder);
    }

    /**
     * 获取已适配的圆角值
     */
    public int getBtnCorner() {
        // Used by all three background getters, so changing btnCorner alters the button in every
        // state.
        return getRealSize(btnCorner);
    }

    /**
     * 获取已适配的任务标题的外边距
     */
    @Override
    public DDMargins getTitleMargin() {
        // Overrides the parent so the title margin is taken from btnTextMargin.
        return getRealMargins(btnTextMargin);
    }
}
