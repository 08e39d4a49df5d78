/*
 * Item decoration that reserves dividerSize pixels below every item and draws a line of that
 * thickness in the gap. getItemOffsets reserves the space and onDraw paints one line per visible
 * child into it.
 */
package com.alsavo.page.conversationlist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SimpleDecoration extends RecyclerView.ItemDecoration {
    private int dividerSize;
    private Paint paint;

    public SimpleDecoration(@Px int dividerSize, @ColorInt int color) {
        this.dividerSize = dividerSize;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The stroke is centred on its y, so placing it at bottom + dividerSize / 2 fills the
            // gap: a 4 px divider is drawn at bottom + 2, covering bottom to bottom + 4.
            c.drawLine(child.getLeft(), child.getBottom() + dividerSize / 2
                    , child.getRight(), child.getBottom() + dividerSize / 2, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerSize);
    }
}
