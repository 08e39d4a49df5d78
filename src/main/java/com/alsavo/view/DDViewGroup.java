package com.alsavo.view;

import android.view.ViewGroup;

/**
 * A framework view that holds others.
 */
public class DDViewGroup extends DDView {
    /**
     * The wrapped view is a ViewGroup, so it can hold child views.
     */
    public DDViewGroup(ViewGroup view) {
        super(view);
    }
}
