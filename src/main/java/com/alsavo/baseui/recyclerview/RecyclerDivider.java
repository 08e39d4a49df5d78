/*
 * Paints a filled rectangle as wide as the item, starting at its bottom edge and mHeight pixels
 * tall; a Builder with default values creates it.
 */
package com.alsavo.baseui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A line under a list item (height in pixels, colour), made by RecyclerDivider.Builder.
 */
public class RecyclerDivider {
    private final int mHeight;
    private final Paint mPaint = new Paint();

    private RecyclerDivider(Builder builder) {
        mHeight = builder.height;
        mPaint.setColor(builder.color);
    }

    public int getHeight() {
        return mHeight;
    }

    public void draw(Canvas canvas, View item) {
        canvas.drawRect(item.getLeft(), item.getBottom(), item.getRight(), item.getBottom() + mHeight, mPaint);
    }

    public static class Builder {
        /**
         * One pixel by default.
         */
        int height = 1;
        int color = 0xFFE0E0E0;

        public RecyclerDivider build() {
            return new RecyclerDivider(this);
        }
    }
}
