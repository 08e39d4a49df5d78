/*
 * WheelView calls it with the old and new index only when the current item actually changes.
 */
package com.alsavo.baseui.area.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
