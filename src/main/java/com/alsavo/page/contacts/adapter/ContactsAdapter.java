/*
 * Expandable contacts adapter that owns the group list but hands view typing, holder creation,
 * binding and section lookup to an AdapterLogic. The constructor passes the empty list to
 * prepareData, and the logic then keeps and edits that same list, so both sides share one sequence
 * of header items, a sentinel search-bar item at index 0 and contact rows. updateContactsData and
 * updateHeaderData forward new data to the logic and then make sure the sentinel is first.
 * onUpdateNewFriendsItem redraws the group row holding a given item.
 */
package com.alsavo.page.contacts.adapter;

import android.view.ViewGroup;

import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.adapter.helper.AdapterLogic;
import com.alsavo.page.contacts.adapter.helper.UpdateNewFriendsItemStatusCallback;
import com.alsavo.page.contacts.header.NewFriendsItem;
import com.alsavo.page.contacts.viewholder.GroupViewHolder;
import com.alsavo.page.contacts.viewholder.MyChildViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 交由{@link AdapterLogic#getGroupItemViewType(int)}决定数据具体显示方式,
 * 然后交给{@link AdapterLogic#onCreateGroupViewHolder(ViewGroup, int)}创建View,
 * 最后由{@link AdapterLogic#onBindGroupViewHolder(GroupViewHolder, int, int)} 进行数据绑定
 */
public class ContactsAdapter extends AbstractExpandableItemAdapter<GroupViewHolder, MyChildViewHolder> implements UpdateNewFriendsItemStatusCallback {
    private static final String TAG = "ContactsAdapter";
    private final List<ContactsItem> mItems;
    private List<ContactsItem> mContactsItems;
    /**
     * A single shared sentinel instance; ContactsLogic recognises it by reference to give it the
     * search-bar view type.
     */
    public static final ContactsItem FAKE_SEARCH_BAR = new ContactsItem();
    private AdapterLogic mAdapterLogic;
    /**
     * Keyed by identity, so two distinct items that compare equal still receive separate ids.
     */
    private final Map<ContactsItem, Long> mGroupIds = new IdentityHashMap<>();

    public ContactsAdapter(AdapterLogic adapterLogic) {
        // Each group item keeps the id it was first given, so an item that changes position keeps its id.
        setHasStableIds(true);
        this.mAdapterLogic = adapterLogic;

        mItems = new ArrayList<>();
        // From here on the logic holds the same list object, so its later additions and removals
        // change what getGroupCount and getGroupId see.
        mAdapterLogic.prepareData(mItems);
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mItems.get(groupPosition).children.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        ContactsItem item = mItems.get(groupPosition);
        // Ids are handed out in order of first request: the first item asked about gets 0, the
        // next new one 1, and so on; entries are never removed, so an item that leaves and returns
        // keeps its id.
        if (!mGroupIds.containsKey(item)) mGroupIds.put(item, (long) mGroupIds.size());
        return mGroupIds.get(item);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within their own group, since every group's first child gets
        // 0.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return mAdapterLogic.getGroupItemViewType(groupPosition);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return mAdapterLogic.onCreateGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        mAdapterLogic.onBindGroupViewHolder(holder, groupPosition, viewType);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return mAdapterLogic.onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        mAdapterLogic.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every group may be expanded or collapsed whatever the tap position or direction.
        return true;
    }

    public int getPositionForSection(int firstChar) {
        return mAdapterLogic.getPositionForSection(firstChar);
    }

    public void updateContactsData(List<ContactsItem> contactsData) {
        // The caller's list is kept as it is, so getContacts returns that same object.
        mContactsItems = contactsData;
        mAdapterLogic.updateContactsData(mContactsItems);

        // Runs after the logic update; with ContactsLogic the shared list then already holds the
        // new data, so reading index 0 finds an item.
        checkIfAddSearchFakeData(contactsData);
    }

    private void checkIfAddSearchFakeData(List<?> contactsData) {
        //添加假的数据（SearchBar）
        if (!contactsData.isEmpty() && mItems.get(0) != FAKE_SEARCH_BAR) {
            mItems.add(0, FAKE_SEARCH_BAR);
        }
    }

    public void updateHeaderData(List<ContactsSubItem> groups) {
        mAdapterLogic.updateHeaderData(groups);

        checkIfAddSearchFakeData(groups);
    }

    public List<ContactsItem> getContacts() {
        return mContactsItems;
    }

    @Override
    public void onUpdateNewFriendsItem(NewFriendsItem newFriendsItem) {
        // Finds the item by reference among the groups and notifies that index; if it is not
        // present nothing is redrawn.
        int index = -1;
        for (int i = 0; i < mItems.size(); i++) {
            ContactsItem item = mItems.get(i);
            if (item == newFriendsItem) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }
}
