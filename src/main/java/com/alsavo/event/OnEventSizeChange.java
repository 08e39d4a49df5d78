package com.alsavo.event;

/**
 * Told when a watched view's size changes.
 */
public interface OnEventSizeChange {
    /**
     * w and h are the new size; oldw and oldh are the size before the change.
     */
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
