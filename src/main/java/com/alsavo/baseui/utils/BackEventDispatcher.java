package com.alsavo.baseui.utils;

/**
 * An Activity that offers the back key to its consumers first.
 */
public interface BackEventDispatcher {
    /**
     * A consumer added here is offered the back key before the Activity handles it.
     */
    void addBackEventConsumer(BackEventConsumer consumer);

    void removeBackEventConsumer(BackEventConsumer consumer);
}
