/*
 * Draws a vertical wheel of adapter texts, mVisibleItems rows high, with the current item in the
 * middle row in the theme color. A touch down records the start point and item; each later event
 * sets the item from the rows moved since then through setCurrentItem, which clamps and notifies.
 */
package com.alsavo.baseui.area.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alsavo.baseui.area.adapter.AbstractWheelTextAdapter;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the current item in the middle, its neighbours above and below; dragging turns
 * it by an item per row height and tells the changing listeners.
 */
public class WheelView extends View {
    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AbstractWheelTextAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrent;
    /**
     * The item and y at the last touch down; each move is measured from these, not from the
     * previous event.
     */
    private int mDownItem;
    private float mDownY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(DDScreenUtils.dpToPx(16));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /** Turns to the item (kept within the adapter's items) and tells the listeners of a change. */
    public void setCurrentItem(int index) {
        int old = mCurrent;
        // Clamps to the range 0 to count - 1; with no items the bound becomes -1 and then 0. An
        // adapter must be set before this is called.
        mCurrent = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        invalidate();
        if (old != mCurrent) {
            for (OnWheelChangedListener listener : mListeners) {
                listener.onChanged(this, old, mCurrent);
            }
        }
    }

    private int rowHeight() {
        // At least 1, so the divisions by it never meet zero, as when the height is still 0 before
        // layout.
        return Math.max(1, getHeight() / mVisibleItems);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mDownItem = mCurrent;
        } else if (mAdapter != null) {
            // Dragging down moves to earlier items: with 50 px rows, a drag of +120 px rounds to 2
            // rows, so item 7 becomes 5.
            setCurrentItem(mDownItem - Math.round((event.getY() - mDownY) / rowHeight()));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        int row = rowHeight();
        for (int i = 0; i < mVisibleItems; i++) {
            // The current item sits in row mVisibleItems / 2, which is row 2 of 5; indexes outside
            // the adapter leave their row empty.
            int index = mCurrent - mVisibleItems / 2 + i;
            if (index >= 0 && index < mAdapter.getItemsCount()) {
                mPaint.setColor(index == mCurrent ? DDThemeColorUtils.getThemeColor() : Color.GRAY);
                canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f, row * i + row * 0.7f, mPaint);
            }
        }
    }
}
