/*
 * Turns DiffUtil's position-based questions into typed ones: each call looks up the item at that
 * position in the stored old or new list and passes the pair to the subclass. setLists must be
 * called before the diff runs, and the lists are held by reference, not copied.
 */
package com.alsavo.baseui.recyclerview.utils;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * A DiffUtil callback over two lists of T (setLists), compared item by item.
 */
public abstract class CommonDiffCallback<T> extends DiffUtil.Callback {
    private List<T> mOld;
    private List<T> mNew;

    public CommonDiffCallback<T> setLists(List<T> oldList, List<T> newList) {
        mOld = oldList;
        mNew = newList;
        return this;
    }

    protected abstract boolean areItemsTheSame(T oldItem, T newItem);

    protected abstract boolean areContentsTheSame(T oldItem, T newItem);

    protected abstract Object getChangePayload(T oldItem, T newItem);

    @Override
    public int getOldListSize() {
        return mOld.size();
    }

    @Override
    public int getNewListSize() {
        return mNew.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return areItemsTheSame(mOld.get(oldPosition), mNew.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return areContentsTheSame(mOld.get(oldPosition), mNew.get(newPosition));
    }

    /**
     * DiffUtil asks for a payload only when areItemsTheSame is true and areContentsTheSame is
     * false.
     */
    @Override
    public Object getChangePayload(int oldPosition, int newPosition) {
        return getChangePayload(mOld.get(oldPosition), mNew.get(newPosition));
    }
}
