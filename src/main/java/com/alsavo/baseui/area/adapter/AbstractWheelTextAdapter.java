/*
 * Supplies a WheelView with an item count and the text at each index from 0 to count minus one;
 * subclasses can read the context passed in.
 */
package com.alsavo.baseui.area.adapter;

import android.content.Context;

/**
 * The texts a WheelView shows.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
