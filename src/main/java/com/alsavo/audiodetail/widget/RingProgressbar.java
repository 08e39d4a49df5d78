/*
 * Draws a full ring as a track and a progress arc over it in the same oval, the arc starting at
 * the top and sweeping clockwise by progress over max. Only setMax and setCurrentProgress call
 * invalidate.
 */
package com.alsavo.audiodetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring and, over it from the top clockwise, an arc for the progress (current of max).
 */
public class RingProgressbar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public RingProgressbar(Context context) {
        super(context);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRingWidth(int width) {
        mRingPaint.setStrokeWidth(width);
    }

    public void setRingColor(int color) {
        mRingPaint.setColor(color);
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
    }

    public void setProgressWidth(int width) {
        mProgressPaint.setStrokeWidth(width);
    }

    public void showProgressShadow(boolean show) {
        if (show) {
            // The blur radius is taken from the stroke width at this moment, so set the progress
            // width first; the shadow is translucent black.
            mProgressPaint.setShadowLayer(mProgressPaint.getStrokeWidth(), 0, 0, 0x40000000);
        } else {
            mProgressPaint.clearShadowLayer();
        }
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setCurrentProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the wider stroke keeps both strokes inside the view: strokes of 10 and
        // 6 inset the oval by 5 px on each side.
        float inset = Math.max(mRingPaint.getStrokeWidth(), mProgressPaint.getStrokeWidth()) / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // At -90 degrees the arc starts at the top; progress 25 of max 100 sweeps 90 degrees,
        // ending at the right side.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mProgressPaint);
    }
}
