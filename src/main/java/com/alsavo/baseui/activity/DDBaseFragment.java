package com.alsavo.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.actionbar.DDActionBar;
import com.alsavo.base.context.DDBaseLogFragment;
import com.alsavo.baseui.R;
import com.alsavo.commons.interfaces.DDHomeEvent;

/**
 * A fragment with a title bar (actionBar) above the view of getContentView; in a screen that hosts
 * modules the bar's back arrow is the screen's left action.
 */
public abstract class DDBaseFragment extends DDBaseLogFragment implements DDActionBar.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    /**
     * A handler on the looper of the thread that constructs the fragment.
     */
    protected Handler mHandler = new Handler();
    protected DDActionBar actionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach, so they are ready when onCreateView runs.
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new DDActionBar(mContext, this);
        root.addView(actionBar);
        // Runs before getContentView, so an override here cannot reach the content's views yet.
        initActionBar();
        // -1 is MATCH_PARENT; a height of 0 with weight 1 fills the space under the bar.
        root.addView(getContentView(inflater), new LinearLayout.LayoutParams(-1, 0, 1));
        return root;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    protected void initActionBar() {
        // Only a screen that hosts modules gets the back arrow; others leave the action empty.
        if (mActivity instanceof DDHomeEvent) {
            actionBar.setActionView(DDActionBar.newActionView(mContext, R.drawable.navbar_back_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DDHomeEvent) mActivity).moduleLeftClick();
                }
            }));
        }
    }

    /**
     * No search unless a subclass overrides this.
     */
    protected boolean isShowSearch() {
        return false;
    }

    @Override
    public void onMenuClick(int id, View view) {
    }

    /** Whether the fragment has left its screen, so a late callback must leave it alone. */
    public boolean activityIsNULL() {
        return getActivity() == null;
    }
}
