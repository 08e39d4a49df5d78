/*
 * Contract between CreateGroupAdapter and the logic that fills its list: setAdapter and
 * prepareData come first, then data updates and per-position view creation and binding.
 */
package com.alsavo.page.contacts.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.viewholder.BaseVH;

import java.util.List;

interface CreateGroupAdapterLogic {

    void setAdapter(RecyclerView.Adapter adapter);

    void prepareData(List<ContactsItem> items);

    BaseVH onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(BaseVH holder, int position);

    int getPositionForSection(int sectionPos);

    void updateContactsData(List<ContactsItem> contactsItemList, boolean searchResult);

    int getItemViewType(int position);
}
