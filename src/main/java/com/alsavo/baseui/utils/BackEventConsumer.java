package com.alsavo.baseui.utils;

/**
 * Something that may take the back key before its Activity does.
 */
public interface BackEventConsumer {
    /** Whether the back key was used up. */
    boolean consumeBackEvent();
}
