package com.alsavo.commons.v3.attribute;

import java.io.Serializable;

/**
 * A style attribute parsed from configuration.
 */
public abstract class DDAttribute implements Serializable {
    /**
     * Does nothing here. A subclass overrides it when it has something to release.
     */
    public void recycle() {
    }
}
