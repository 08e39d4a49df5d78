package com.alsavo.baseui.listview;

/**
 * Makes the rows of a DataAdapter.
 */
public interface ViewHolderDelegate {
    /**
     * A new row on each call; DataAdapter reuses the rows it has made.
     */
    ViewHolder getItemView();
}
