package com.alsavo.commons.v3.attribute;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The configuration of a view, page or component, parsed by Gson from JSON.
 */
public class DDViewConfig implements Serializable {
    /** For a view built by DDViewController: its type (e.g. "image", "text"). */
    public String type;
    /** The text or image name the view shows. */
    public String value;
    /** The URI a tap on the view opens. */
    public String event;
    /** For a text view built by DDViewController: the colour of its text (default: the theme's). */
    @SerializedName("text_color")
    public DDColor color;
    /**
     * Gson reads it under "margins". This class is Serializable, so every field type added here
     * must be Serializable too.
     */
    public DDMargins margins;
}
