package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in helper of the IM kit's lists (and its pickers' grids): shows a list of items, each row
 * made by newView (or reused) and filled by bindView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    final Context context;
    final List<T> items;

    public BaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public T getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    public void add(T item) { items.add(item); }

    public void remove(int position) { items.remove(position); }

    public void clear() { items.clear(); }

    protected abstract View newView(Context context, int position, ViewGroup group);

    protected abstract void bindView(View v, int position, T data);
}
