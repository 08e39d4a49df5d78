package com.alsavo.base.image;

/**
 * What an image view shows while its image loads (placeholder) and when it cannot (error).
 */
public class DDImageConfig {
    /**
     * Both are drawable resource ids.
     */
    public final int placeholder;
    public final int error;

    public DDImageConfig(int placeholder, int error) {
        this.placeholder = placeholder;
        this.error = error;
    }
}
