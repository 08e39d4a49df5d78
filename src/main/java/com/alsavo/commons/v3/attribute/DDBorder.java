package com.alsavo.commons.v3.attribute;

/**
 * A border: colour and width.
 */
public class DDBorder extends DDAttribute {
    public DDColor color;
    /**
     * Zero or less draws no border in DDViewOutlineHelper and DDBackgroundUtil.
     */
    public float width;
}
