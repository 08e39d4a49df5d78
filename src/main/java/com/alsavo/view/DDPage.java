/*
 * Base page view: a vertical LinearLayout root holding an optional nav bar above the subclass's
 * page view. The constructor stores context and config and asks getPageView for the content.
 * initPage must be called afterwards to build the layout; until then, the title, menu and style
 * methods do nothing. Menu taps reach onMenuClick with the index given when the menu was added.
 * The lifecycle hooks are empty, for subclasses to override.
 */
package com.alsavo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;

/**
 * A page of the app, built by DDPageContainer from its config: an optional nav bar (title and
 * menu views) above the view the subclass gives in getPageView, which runs in the constructor.
 */
public class DDPage extends DDViewGroup {
    protected Context mContext;
    protected DDViewContext mViewContext;
    protected DDViewConfig mViewConfig;
    private Fragment mFragment;
    private LinearLayout mNavBar;
    private TextView mTitle;
    private LinearLayout mMenus;
    private View mPageView;

    public DDPage(DDViewContext viewContext, DDViewGroup parent, DDViewConfig config) {
        super(new LinearLayout(viewContext.getContext()));
        mViewContext = viewContext;
        mContext = viewContext.getContext();
        mViewConfig = config;
        // getPageView is called from the constructor, so a subclass override runs before the
        // subclass's own fields are initialised and can rely only on the passed context and the
        // fields set above.
        mPageView = getPageView(mContext);
    }

    /** Builds the nav bar (when the page has one) and the page view. */
    public void initPage() {
        LinearLayout root = (LinearLayout) mView;
        root.setOrientation(LinearLayout.VERTICAL);
        // Without a nav bar, mNavBar, mTitle and mMenus stay null, and the title, menu and style
        // methods check for that.
        if (hasNavBar()) {
            mNavBar = new LinearLayout(mContext);
            mNavBar.setGravity(Gravity.CENTER_VERTICAL);
            mTitle = new TextView(mContext);
            mTitle.setTextSize(18);
            mTitle.setGravity(Gravity.CENTER_VERTICAL);
            mTitle.setTextColor(Color.WHITE);
            mTitle.setPadding(DDScreenUtils.dpToPx(12), 0, 0, 0);
            // Width 0 with weight 1 lets the title take whatever width the menus leave; the bar is
            // 45dp high.
            mNavBar.addView(mTitle, new LinearLayout.LayoutParams(0, DDScreenUtils.dpToPx(45), 1));
            mMenus = new LinearLayout(mContext);
            mMenus.setGravity(Gravity.CENTER_VERTICAL);
            mNavBar.addView(mMenus);
            root.addView(mNavBar);
        }
        if (mPageView != null) {
            // Height 0 with weight 1 makes the page view fill all the space under the nav bar.
            root.addView(mPageView, new LinearLayout.LayoutParams(-1, 0, 1));
        }
    }

    protected View getPageView(Context context) {
        return null;
    }

    public boolean hasNavBar() {
        // A config that is not a DDConfigPage, null included, always gets a nav bar; a
        // DDConfigPage decides by its hasNavBar flag.
        return !(mViewConfig instanceof DDConfigPage) || ((DDConfigPage) mViewConfig).hasNavBar;
    }

    public void initDefaultGlobalStyle() {
        if (mNavBar != null) {
            mNavBar.setBackgroundColor(DDThemeColorUtils.getThemeColor());
        }
    }

    public View getActionBarView() {
        return mNavBar;
    }

    public void setActionBarTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /** Adds a menu view to the right of the nav bar; a tap calls onMenuClick with the index. */
    public void addActionBarCustomerMenu(final int index, View menu) {
        // Menus added before initPage, or on a page without a nav bar, are dropped.
        if (mMenus == null) {
            return;
        }
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(index, v);
            }
        });
        mMenus.addView(menu);
    }

    public void onMenuClick(int index, View view) {
    }

    public DDMargins getMargins() {
        return mViewConfig == null ? null : mViewConfig.margins;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public Context getContext() {
        return mContext;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
