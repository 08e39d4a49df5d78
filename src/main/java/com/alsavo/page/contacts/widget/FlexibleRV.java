/*
 * RecyclerView that limits its own width so a sibling given through setWidthProvider still fits in
 * the parent. Each time a child is added, checkIfFixWidth compares the current width with the
 * parent width minus the provider's occupied width and a 10 dp divider, and sets its layout width
 * to either that threshold or WRAP_CONTENT. Without a provider the width is never changed.
 */
package com.alsavo.page.contacts.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.utils.DDScreenUtils;

public class FlexibleRV extends RecyclerView {
    private static final String TAG = "FlexibleRV";
    private WidthProvider mWidthProvider;

    public FlexibleRV(Context context) {
        super(context);
    }

    public FlexibleRV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        checkIfFixWidth();
        DDLog.d(TAG, "width", child.getLayoutParams().width);
    }

    private void checkIfFixWidth() {
        if (mWidthProvider == null) {
            return;
        }

        int dividerWidth = DDScreenUtils.dpToPx(10);
        // Assumes the view is attached to a ViewGroup parent.
        ViewGroup parent = (ViewGroup) getParent();
        // Example: parent 1080 px, provider 300 px, divider 30 px at density 3 gives a threshold
        // of 750 px.
        int threshold = parent.getWidth() - mWidthProvider.getOccupiedWidth() - dividerWidth;

        int rvWidth = getWidth();
        // getWidth is the width from the last layout, so a list that has reached 750 px is pinned
        // there and stops growing.
        if (rvWidth >= threshold) {
            // The equality checks skip requestLayout when the width is already set, avoiding an
            // extra layout pass on every added child.
            if(getLayoutParams().width == threshold){
                return;
            }
            getLayoutParams().width = threshold;
            requestLayout();
        } else {
            if (getLayoutParams().width == LinearLayout.LayoutParams.WRAP_CONTENT) {
                return;
            }
            getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            requestLayout();
        }
    }

    public interface WidthProvider {
        int getOccupiedWidth();
    }

    public void setWidthProvider(WidthProvider widthProvider) {
        mWidthProvider = widthProvider;
    }
}
