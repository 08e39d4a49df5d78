/*
 * Holds items in an ArrayList and asks the delegate for a ViewHolder for each new row, reusing the
 * one tagged on a recycled view. Each change calls notifyDataSetChanged so the list redraws.
 */
package com.alsavo.baseui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown by rows the delegate makes.
 */
public class DataAdapter<T> extends BaseAdapter {
    private final ViewHolderDelegate mDelegate;
    private final List<T> mData = new ArrayList<>();

    public DataAdapter(ViewHolderDelegate delegate) {
        mDelegate = delegate;
    }

    public void appendData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes only the first item equal to the argument, by equals; if none matches nothing is
        // removed, but the list still refreshes.
        mData.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its ViewHolder as its tag, set on the next line, so the
        // delegate's holder must have its view set before the first bind.
        ViewHolder row = convertView == null ? mDelegate.getItemView() : (ViewHolder) convertView.getTag();
        row.holder.setTag(row);
        row.setData(position, mData.get(position));
        return row.holder;
    }
}
