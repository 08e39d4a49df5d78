/*
 * Style for the round audio view, filled by Gson. Raw sizes become ints through getRealSize, and
 * the colours fall back to defaults when absent.
 */
package com.alsavo.audiodetail.component;

import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

public class DDAudioViewStyle extends DDComponentStyleBase {
	public String alias;
	/**
	 * Each annotated field accepts both the camelCase and the snake_case JSON key.
	 */
	@SerializedName(value = "circleBorderSize", alternate = {"circle_border_size"})
	public float circleBorderSize;
	@SerializedName(value = "circleBorderColor", alternate = "circle_border_color")
	public DDColor circleBorderColor;
	@SerializedName(value = "circleMaskColor", alternate = "circle_mask_color")
	public DDColor circleMaskColor;
	@SerializedName(value = "controlIconSize", alternate = "control_icon_size")
	public float controlIconSize;
	/**
	 * With no SerializedName here, only the key diameter is read.
	 */
	public float diameter;

	public int getDiameter() {
		return getRealSize(diameter);
	}

	public int getControlIconSize() {
		return getRealSize(controlIconSize);
	}

	public int getCircleBorderSize() {
		return getRealSize(circleBorderSize);
	}

	public int getCircleBorderColor() {
		// Falls back to opaque black when no border colour is configured.
		return circleBorderColor != null ? circleBorderColor.getColor() : 0xFF000000;
	}

	public int getCircleMaskColor() {
		// Falls back to this fixed colour when no mask colour is configured.
		return circleMaskColor != null ? circleMaskColor.getColor() : Color.parseColor("#80ffffff");
	}
}
