/*
 * Holds style settings for an input-style widget item: bold flag, text size, colour, status-text
 * visibility, and the entered and not-entered texts, on top of the inherited widget config. Gson
 * can fill each field from a camelCase key or a snake_case alternate. The DD validator annotations
 * declare defaults of false, 14, true and empty string. The setters write fields directly without
 * checks, and two of them are named after the JSON alternates rather than the fields.
 */
package com.alsavo.commons.v3.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.validator.DDBooleanValidator;
import com.alsavo.commons.v3.validator.DDIntegerValidator;
import com.alsavo.commons.v3.validator.DDStringValidator;
import com.google.gson.annotations.SerializedName;

public class DDComponentStyleConfigWidgetItem extends DDComponentStyleConfigWidget {
    
    @DDBooleanValidator(defaultValue = false)
    @SerializedName(value = "inputTextIsBold", alternate = "input_text_is_bold")
    public boolean inputTextIsBold;
    
    /**
     * Read from "textSize" or "input_text_size". The matching setter is setInputTextSize, not
     * setTextSize.
     */
    @DDIntegerValidator(defaultValue = 14)
    @SerializedName(value = "textSize", alternate = "input_text_size")
    public int textSize;
    
    @DDBooleanValidator(defaultValue = true)
    @SerializedName(value = "statusTextIsVisiable", alternate = "status_text_is_visiable")
    public boolean statusTextIsVisiable;
    
    
    @DDStringValidator(defaultValue = "")
    @SerializedName(value = "enteredText", alternate = "entered_text")
    public String enteredText;
    @DDStringValidator(defaultValue = "")
    @SerializedName(value = "notEnteredText", alternate = "not_entered_text")
    public String notEnteredText;
    
    /**
     * Unlike the other fields it has no validator annotation, so no default is declared for it. It
     * is written through setInputTextColor.
     */
    @SerializedName(value = "textColor", alternate = "input_text_color")
    public DDColor textColor;
    
    public void setInputTextColor(DDColor textColor) {
        this.textColor = textColor;
    }
    
    public void setStatusTextIsVisiable(boolean statusTextIsVisiable) {
        this.statusTextIsVisiable = statusTextIsVisiable;
    }
    
    public void setEnteredText(String enteredText) {
        this.enteredText = enteredText;
    }
    
    public void setNotEnteredText(String notEnteredText) {
        this.notEnteredText = notEnteredText;
    }
    
    public void setInputTextSize(int textSize) {
        this.textSize = textSize;
    }
    
    public void setInputTextIsBold(boolean inputTextIsBold) {
        this.inputTextIsBold = inputTextIsBold;
    }

}
