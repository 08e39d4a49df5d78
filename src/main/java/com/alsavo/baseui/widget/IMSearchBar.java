/*
 * Builds the search row as a TextView made in code rather than from a layout. defaultStyle applies
 * the styling for any layout params. defaultInRV supplies full-width, content-high RecyclerView
 * params, and defaultSearchVH wraps that view in a bare holder for an adapter to return.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.R;

/**
 * The search row of IM lists: a grey bar reading "Search"; callers set what a tap does.
 */
public class IMSearchBar {
    public static class SearchVH extends RecyclerView.ViewHolder {
        public SearchVH(View itemView) {
            super(itemView);
        }
    }

    public static View defaultStyle(Context context, ViewGroup.LayoutParams params) {
        TextView bar = new TextView(context);
        bar.setText(R.string.im_search_hint);
        bar.setTextColor(Color.GRAY);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        // Ten density-independent pixels turned into pixels and truncated by the cast: density 1.5
        // gives 15, and density 2.75 gives 27.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setLayoutParams(params);
        return bar;
    }

    public static View defaultInRV(Context context) {
        return defaultStyle(context, new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static SearchVH defaultSearchVH(Context context) {
        return new SearchVH(defaultInRV(context));
    }
}
