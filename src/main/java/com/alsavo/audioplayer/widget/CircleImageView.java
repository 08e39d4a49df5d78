package com.alsavo.audioplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * An image view that shows its image in the largest circle it holds.
 */
public class CircleImageView extends ImageView {
    private final Path mCircle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCircle.reset();
        // Centred, with a radius of half the shorter side; a 200 x 120 view gives a circle of
        // radius 60.
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must be set before super.onDraw so the image is drawn inside it.
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
    }
}
