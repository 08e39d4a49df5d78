/*
 * Holds a width, a height and an optional gravity, set through chained calls, and turns them into
 * FrameLayout params.
 */
package com.alsavo.baseui.utils;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds layout params in a chain: LayoutParamsFac.obtainWW().gravity(g).F().
 */
public class LayoutParamsFac {
    private final int mWidth;
    private final int mHeight;
    /**
     * -1 is FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY, so params built without gravity() keep
     * the default placement.
     */
    private int mGravity = -1;

    private LayoutParamsFac(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** wrap_content by wrap_content. */
    public static LayoutParamsFac obtainWW() {
        return new LayoutParamsFac(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LayoutParamsFac gravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public FrameLayout.LayoutParams F() {
        return new FrameLayout.LayoutParams(mWidth, mHeight, mGravity);
    }
}
