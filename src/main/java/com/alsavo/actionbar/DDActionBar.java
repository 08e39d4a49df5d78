package com.alsavo.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * The title bar of a screen: an action view on the left, the title, then the menus; a tap on a
 * menu goes to the listener with the menu's id.
 */
public class DDActionBar extends LinearLayout {
    /**
     * Receives the id given to addCustomerMenu and the tapped menu view.
     */
    public interface OnMenuClickListener {
        void onMenuClick(int id, View view);
    }

    private final OnMenuClickListener mListener;
    private final FrameLayout mAction;
    private final TextView mTitle;

    /**
     * Children go left to right: the action frame, the title, then each menu in the order it is
     * added.
     */
    public DDActionBar(Context context, OnMenuClickListener listener) {
        super(context);
        mListener = listener;
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DDScreenUtils.dpToPx(45));
        mAction = new FrameLayout(context);
        addView(mAction);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setPadding(DDScreenUtils.dpToPx(12), 0, 0, 0);
        // Width 0 with weight 1 makes the title take all the width the action and the menus leave,
        // which pushes the menus to the right edge.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** An image view for the left of a bar, doing the action on a tap. */
    public static View newActionView(Context context, int drawable, OnClickListener action) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawable);
        view.setPadding(DDScreenUtils.dpToPx(10), 0, DDScreenUtils.dpToPx(10), 0);
        view.setOnClickListener(action);
        return view;
    }

    public void setActionView(View view) {
        // The bar holds one action view at a time; setting one replaces the one before.
        mAction.removeAllViews();
        mAction.addView(view);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Menus are appended after the title, so the first one added sits nearest to it; the id is
     * handed back untouched and may repeat.
     */
    public void addCustomerMenu(final int id, View menu) {
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMenuClick(id, v);
            }
        });
        addView(menu);
    }
}
