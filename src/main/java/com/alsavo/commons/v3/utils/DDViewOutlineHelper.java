/*
 * Holds a border, a corner and a view, set by initialize, and strokes a rounded rectangle on the
 * given canvas each time outline runs. outline reads the view's size, so initialize must come
 * first.
 */
package com.alsavo.commons.v3.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;

/**
 * Draws a view's border, with its corner radius, inside the view's bounds.
 */
public class DDViewOutlineHelper {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DDBorder mBorder;
    private DDCorner mCorner;
    private View mView;

    public void initialize(DDBorder border, DDCorner corner, DDShadow shadow, View view) {
        mBorder = border;
        mCorner = corner;
        mView = view;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void outline(Canvas canvas) {
        if (mBorder == null || mBorder.color == null || mBorder.width <= 0) {
            return;
        }
        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // view: width 4 insets the rectangle by 2 on each side.
        float half = mBorder.width / 2;
        // No corner draws square corners.
        float radius = mCorner == null ? 0 : mCorner.radius;
        mPaint.setColor(mBorder.color.getColor());
        mPaint.setStrokeWidth(mBorder.width);
        canvas.drawRoundRect(half, half, mView.getWidth() - half, mView.getHeight() - half, radius, radius, mPaint);
    }
}
