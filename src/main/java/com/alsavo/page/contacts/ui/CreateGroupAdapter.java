/*
 * RecyclerView adapter for the create-group list that hands all view work to a
 * CreateGroupAdapterLogic. It owns the visible item list but gives it to the logic, which fills it
 * in place, so getItemCount reflects whatever the logic last loaded. A full load keeps a private
 * copy of the source list; search results are passed on without touching that copy.
 */
package com.alsavo.page.contacts.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.viewholder.BaseVH;

import java.util.ArrayList;
import java.util.List;

class CreateGroupAdapter extends RecyclerView.Adapter<BaseVH> {

    private static final String TAG = "CreateGroupAdapter";

    private CreateGroupAdapterLogic mAdapterLogic;

    private final List<ContactsItem> mItems;

    public CreateGroupAdapter(CreateGroupAdapterLogic adapterLogic) {
        this.mAdapterLogic = adapterLogic;
        // The logic must have the adapter and the item list before any data arrives, since it
        // calls notifyItemChanged on the adapter and writes into this list.
        this.mAdapterLogic.setAdapter(this);
        mItems = new ArrayList<>();
        this.mAdapterLogic.prepareData(mItems);
    }

    public int getPositionForSection(int section) {
        return mAdapterLogic.getPositionForSection(section);
    }

    /**
     * Full contact list from the last non-search load, kept apart from the visible list, which may
     * hold search results.
     */
    private List<ContactsItem> mOriginSource = new ArrayList<>();

    public void showSearchResult(List<ContactsItem> results) {
        // Search results are shown without replacing mOriginSource, so getContacts still returns
        // the full list.
        mAdapterLogic.updateContactsData(results, true);
    }

    public void updateContactsData(List<ContactsItem> sourceData) {
        // 更新前, 必须拿一份源数据
        mOriginSource.clear();
        mOriginSource.addAll(sourceData);
        mAdapterLogic.updateContactsData(mOriginSource, false);
    }

    public List<ContactsItem> getContacts() {
        // Returns the full list, not the visible one, even while search results are shown.
        return mOriginSource;
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterLogic.getItemViewType(position);
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapterLogic.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        mAdapterLogic.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

}
