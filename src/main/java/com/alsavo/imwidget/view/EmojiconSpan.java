/*
 * Draws one emoji from a drawable resource, aligned to the text baseline.
 */
package com.alsavo.imwidget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws one emoji as its drawable, sized to the emoji text size.
 */
public class EmojiconSpan extends DynamicDrawableSpan {
    private final Context mContext;
    private final int mResourceId;
    private final int mSize;
    /**
     * Null until the first getDrawable call.
     */
    private Drawable mDrawable;

    public EmojiconSpan(Context context, int resourceId, int size, int textSize) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        mContext = context;
        mResourceId = resourceId;
        mSize = size;
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is loaded once and kept; its bounds make it a square of mSize by mSize,
        // whatever the resource's own size.
        if (mDrawable == null) {
            mDrawable = mContext.getResources().getDrawable(mResourceId);
            mDrawable.setBounds(0, 0, mSize, mSize);
        }
        return mDrawable;
    }
}
