package com.alsavo.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.actionbar.DDActionBar;

/**
 * A screen with a title bar (actionBar) above its layout; initActionBar fills the bar once the
 * layout is set, and a tap on a menu of the bar calls onMenuClick.
 */
public class DDBaseActivity extends DDBaseSimpleActivity implements DDActionBar.OnMenuClickListener {
    protected Context mContext = this;
    protected Activity mActivity = this;
    protected DDActionBar actionBar;

    @Override
    public void setContentView(int layout) {
        // The layout goes into a vertical root under the bar.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new DDActionBar(this, this);
        root.addView(actionBar);
        // -1 is MATCH_PARENT; a height of 0 with weight 1 lets the layout fill everything below
        // the bar.
        root.addView(getLayoutInflater().inflate(layout, root, false), new LinearLayout.LayoutParams(-1, 0, 1));
        super.setContentView(root);
        // Called after the layout is set, so an override can reach its views and the bar.
        initActionBar();
    }

    /**
     * Does nothing; screens override it to fill the bar.
     */
    protected void initActionBar() {
    }

    /** A left action view with the drawable that closes the screen. */
    protected View getActionView(int drawable) {
        return DDActionBar.newActionView(this, drawable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen.
                finish();
            }
        });
    }

    @Override
    public void onMenuClick(int id, View view) {
    }

    /** Whether the screen is closing or gone, so a late callback must leave it alone. */
    public boolean activityIsNULL() {
        return isFinishing() || isDestroyed();
    }
}
