/*
 * Detects pulls by comparing the finger's down and up positions, then asks its ListViewLayout to
 * refresh or to load more; the layout hides the header through stopRefresh when loading ends. The
 * header holds a progress and the refresh time, and stays hidden until showRefreshProgress.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * The list of a ListViewLayout: pulled down at its top it refreshes, with a progress header
 * showing the last refresh time; pulled up at its end it loads more when that is enabled.
 */
public class PullListView extends ListView {
    private final ListViewLayout mLayout;
    private final LinearLayout mHeader;
    final ProgressBar mProgress;
    final TextView mTime;
    private ListAdapter mAdapter;
    private boolean mPullLoad;
    private float mDownY;

    PullListView(Context context, ListViewLayout layout) {
        super(context);
        mLayout = layout;
        // An outer wrapper is added as the list header, so the inner header can go GONE while the
        // header row stays; the row is not selectable.
        LinearLayout header = new LinearLayout(context);
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mTime = new TextView(context);
        mHeader.addView(mProgress, DDScreenUtils.dpToPx(30), DDScreenUtils.dpToPx(30));
        mHeader.addView(mTime);
        mHeader.setVisibility(GONE);
        header.addView(mHeader, -1, -2);
        addHeaderView(header, null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Kept because, with a header view, ListView wraps the adapter and getAdapter returns the
        // wrapper.
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    /** The adapter set, not the one wrapping it with the header. */
    public ListAdapter getMyAdapter() {
        return mAdapter;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
    }

    public void setPadding(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public void showRefreshProgress() {
        mHeader.setVisibility(VISIBLE);
    }

    void stopRefresh() {
        mHeader.setVisibility(GONE);
    }

    void setRefreshTime(String time) {
        mTime.setText(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float pulled = ev.getY() - mDownY;
            // Example: down at y 100 and up at 300 is a 200-pixel pull; if dpToPx(60) is below 200
            // and the header row, position 0, is visible, the layout refreshes.
            if (pulled > DDScreenUtils.dpToPx(60) && getFirstVisiblePosition() == 0) {
                mLayout.onRefresh();
            } else if (-pulled > DDScreenUtils.dpToPx(60) && mPullLoad && getLastVisiblePosition() == getCount() - 1) {
                mLayout.loadMore();
            }
        }
        return super.onTouchEvent(ev);
    }
}
