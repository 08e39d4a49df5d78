/*
 * Builds a RecyclerView adapter whose row creation, binding, view types and section lookup are
 * handed to a pluggable AdapterAction. The adapter owns the row list and gives it to the action
 * once through prepareData. After that the action clears and refills the list in setGroupMembers,
 * and getItemCount reads its size. Neither replaceData nor showSearchResult notifies the
 * RecyclerView, so the caller must refresh it after either one.
 */
package com.alsavo.imwidget.adapter.group_member_list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.imwidget.viewholder.BaseVH;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<BaseVH> {

    private AdapterAction mAdapterAction;
    /**
     * Shared with the action by reference: the action decides which members become rows, and the
     * row count is the size of whatever it kept here.
     */
    private List<IMGroupMember> mItems;
    /**
     * Unfiltered copy of the last list passed to replaceData. showSearchResult leaves it
     * untouched, so it keeps the full member set while search results are shown.
     */
    private List<IMGroupMember> mIMGroupMembers = new ArrayList<>();

    public GroupMemberListAdapter(AdapterAction adapterAction) {
        mAdapterAction = adapterAction;
        mItems = new ArrayList<>();
        // Must run before any setGroupMembers call, because each action keeps this exact list and
        // clears and fills it in place.
        mAdapterAction.prepareData(mItems);
    }

    public void showSearchResult(List<IMGroupMember> items) {
        mAdapterAction.setGroupMembers(items);
    }

    public List<IMGroupMember> getGroupMembers() {
        return mIMGroupMembers;
    }


    @Override
    public int getItemViewType(int position) {
        return mAdapterAction.getItemViewType(position);
    }

    public int getPositionForSection(int section) {
        return mAdapterAction.getPositionForSection(section);
    }

    public void replaceData(List<IMGroupMember> items) {
        mAdapterAction.setGroupMembers(items);
        mIMGroupMembers.clear();
        mIMGroupMembers.addAll(items);
    }


    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapterAction.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        mAdapterAction.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface AdapterAction {

        void prepareData(List<IMGroupMember> data);

        void setGroupMembers(List<IMGroupMember> data);

        BaseVH onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(BaseVH holder, int position);

        int getPositionForSection(int section);

        int getItemViewType(int position);
    }
}
