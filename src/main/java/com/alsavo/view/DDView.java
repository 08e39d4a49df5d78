package com.alsavo.view;

import android.view.View;

/**
 * A framework view: wraps the Android view it shows.
 */
public class DDView {
    /**
     * null until a subclass sets it, as DDViewCmp does in setContentView.
     */
    protected View mView;

    public DDView(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }
}
