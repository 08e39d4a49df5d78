package com.alsavo.baseui.listview;

import android.content.Context;
import android.view.View;

/**
 * A row of a DataAdapter: its view (holder) and how it shows one item.
 */
public abstract class ViewHolder {
    protected Context mContext;
    /**
     * The row's view; the subclass must set it before DataAdapter shows the row.
     */
    protected View holder;

    public ViewHolder(Context context) {
        mContext = context;
    }

    public abstract void setData(int index, Object data);
}
