package com.alsavo.event;

/**
 * A component told when its page becomes the selected (shown) one or stops being it.
 */
public interface OnEventSelecteChanged {
    /**
     * Called with true on every page resume, so it can repeat without a false in between.
     */
    void onSelected(boolean isSelected);
}
