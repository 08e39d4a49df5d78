package com.alsavo.baseui.recyclerview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A RecyclerView with an empty picture over it, shown by updateCover while the list has no rows.
 */
public class RecyclerViewLayout extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final ImageView mCover;

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCover = new ImageView(context);
        // Added after the list, so it draws over it.
        mCover.setVisibility(GONE);
        addView(mCover, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The image shows only once updateCover finds no rows.
     */
    public void setEmptyImage(@DrawableRes int resId) {
        mCover.setImageResource(resId);
    }

    /** This layout has no pull-to-refresh; callers only ever turn it off. */
    public void setAllowRefresh(boolean allow) {
    }

    /**
     * There is no pull-to-refresh here, so this does nothing.
     */
    public void setRefreshEnable(boolean enable) {
    }

    /** Shows the empty picture when the list has no rows. */
    public void updateCover() {
        // Visibility changes only when this is called, so call it after each data change. No
        // adapter counts as empty.
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        mCover.setVisibility(adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }
}
