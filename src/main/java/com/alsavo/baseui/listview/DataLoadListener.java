package com.alsavo.baseui.listview;

/**
 * Loads the data of a list: again from the start (isRefresh) or the next part.
 */
public interface DataLoadListener<T> {
    /**
     * view is the layout asking; call showData or showEmpty on it when done to end the progress.
     */
    void onLoadData(T view, boolean isRefresh);
}
