package com.alsavo.baseui.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * A pull list (getListView) with a progress for the first load and an empty image when there are
 * no rows; the DataLoadListener loads the rows.
 */
public class ListViewLayout extends FrameLayout {
    private final PullListView mListView;
    private final ImageView mEmpty;
    private final ProgressBar mProgress;
    private DataLoadListener<ListViewLayout> mListener;
    private boolean mAllowRefresh = true;

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new PullListView(context, this);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT: the list fills the layout, the empty image and
        // the progress sit centred on top of it.
        addView(mListView, -1, -1);
        mEmpty = new ImageView(context);
        mEmpty.setVisibility(GONE);
        addView(mEmpty, new LayoutParams(-2, -2, Gravity.CENTER));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(-2, -2, Gravity.CENTER));
        // A tap on the empty image retries the whole load.
        mEmpty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowRefresh) {
                    firstLoad();
                }
            }
        });
    }

    public void setListLoadCall(DataLoadListener<ListViewLayout> listener) {
        mListener = listener;
    }

    public void setEmptyImage(int drawable) {
        mEmpty.setImageResource(drawable);
    }

    /** Whether a tap on the empty image loads again. */
    public void setAllowRefresh(boolean allow) {
        mAllowRefresh = allow;
    }

    public void setProgressBarColor(int color) {
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
        // Tints both the first-load progress and the list's pull header; needs API 21.
        mListView.mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** The colour of the header's text. */
    public void setThemeColor(int color) {
        mListView.mTime.setTextColor(color);
    }

    public PullListView getListView() {
        return mListView;
    }

    /** Loads from the start with the progress in place of the empty image. */
    public void firstLoad() {
        mEmpty.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        onRefresh();
    }

    public void onRefresh() {
        // Throws if no listener was set, so call setListLoadCall before any load.
        mListener.onLoadData(this, true);
    }

    void loadMore() {
        mListener.onLoadData(this, false);
    }

    public void showEmpty() {
        show(false);
    }

    /** Ends the loading; with emptyIfNone, a list without rows shows the empty image. */
    public void showData(boolean emptyIfNone) {
        // Without emptyIfNone the empty image stays hidden even when there are no rows.
        show(!emptyIfNone || mListView.getMyAdapter().getCount() > 0);
    }

    private void show(boolean data) {
        mProgress.setVisibility(GONE);
        // Ends both the first-load progress and the pull header.
        mListView.stopRefresh();
        mEmpty.setVisibility(data ? GONE : VISIBLE);
    }

    /** Shows the time (milliseconds as text) of the last refresh in the list's header. */
    public void updateRefreshTime(String millis) {
        // millis must be decimal milliseconds or parseLong throws; the result looks like 03-05
        // 14:07, in local time.
        mListView.setRefreshTime(DateFormat.format("MM-dd HH:mm", Long.parseLong(millis)).toString());
    }
}
