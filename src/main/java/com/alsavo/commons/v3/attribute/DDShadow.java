package com.alsavo.commons.v3.attribute;

/**
 * A shadow of an outline; the outlines here draw none.
 */
public class DDShadow extends DDAttribute {
}
