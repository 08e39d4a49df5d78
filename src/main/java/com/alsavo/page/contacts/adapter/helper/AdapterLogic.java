/*
 * Callbacks through which ContactsAdapter delegates how its groups are typed, built and bound.
 * prepareData is called once from the adapter constructor with the adapter's own list, which an
 * implementation may keep and edit as the shared data.
 */
package com.alsavo.page.contacts.adapter.helper;

import android.view.ViewGroup;

import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.viewholder.GroupViewHolder;
import com.alsavo.page.contacts.viewholder.MyChildViewHolder;

import java.util.List;

/**
 * 创建Adapter所需要的各种逻辑回调函数
 */
public interface AdapterLogic {
    void prepareData(List<ContactsItem> items);

    int getGroupItemViewType(int groupPosition);

    GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType);

    MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, final int childPosition, int viewType);

    /**
     * ContactsLogic returns the group position of the matching index row, or -1 when none matches.
     */
    int getPositionForSection(int firstChar);

    void updateContactsData(List<ContactsItem> data);

    void updateHeaderData(List<ContactsSubItem> data);
}
