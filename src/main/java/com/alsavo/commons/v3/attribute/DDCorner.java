package com.alsavo.commons.v3.attribute;

/**
 * Rounded corners: their radius.
 */
public class DDCorner extends DDAttribute {
    /**
     * DDViewOutlineHelper uses it as is for the canvas radius. Zero gives square corners.
     */
    public float radius;
}
