/*
 * Puts a search bar row at position 0 of a RecyclerView and passes every other row to a wrapped
 * adapter, shifted so the wrapped adapter still counts from 0. getItemViewType, onCreateViewHolder
 * and onBindViewHolder must agree on that one-row shift: with 3 wrapped items the count is 4, and
 * position 2 maps to wrapped item 1. A tap on the search row goes to the OnSearchClickedListener
 * set beforehand.
 */
package com.alsavo.imwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.widget.IMSearchBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰搜索器的Adapter，通过包装originAdapter，来增加SearchView的展示操作
 */
public class DecorSearchbarAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the search row; the wrapped adapter must not use 1 for its own rows, or
     * onCreateViewHolder would build a search bar for them.
     */
    private static final int VIEW_TYPE = 1;
    private final RecyclerView.Adapter originAdapter;
    private List<T> mData = new ArrayList<>();
    private OnSearchClickedListener mOnSearchClickedListener;

    public DecorSearchbarAdapter(RecyclerView.Adapter originAdapter) {
        this.originAdapter = originAdapter;
    }

    /**
     * The click handler is attached in onBindViewHolder only when a listener is present, so a
     * listener set later takes effect the next time the search row is bound.
     */
    protected void setOnSearchClickedListener(OnSearchClickedListener listener) {
        mOnSearchClickedListener = listener;
    }

    protected void clearAll() {
        mData.clear();
    }

    protected void addAll() {

    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE;
        } else {
            // Positions after 0 are shifted by one, the search bar's row, to the wrapped item.
            return originAdapter.getItemViewType(position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The search bar's row and then every wrapped item.
        return originAdapter.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE) {
            return IMSearchBar.defaultSearchVH(parent.getContext());
        } else {
            return originAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's type rather than its position, so a holder built from
        // VIEW_TYPE is the only one treated as the search row.
        if (holder instanceof IMSearchBar.SearchVH) {
            if (mOnSearchClickedListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnSearchClickedListener.onSearchClicked();
                    }
                });
            }
        } else {
            // Shifts the position by one, the same as getItemViewType does.
            originAdapter.onBindViewHolder(holder, position - 1);

        }
    }

    protected interface OnSearchClickedListener {
        void onSearchClicked();
    }


}
