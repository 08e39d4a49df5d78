/*
 * Keeps an ordered list of selected contacts and shows each one as a 36dp avatar image in a
 * horizontal RecyclerView. Callers change the selection through update, which adds or removes an
 * item and then smooth-scrolls to the newest entry once the adapter is attached, or they drop the
 * newest entry with removeLast. Each change sends the matching insert or remove notification so
 * the view animates only the affected row. getContacts exposes the live backing list.
 */
package com.alsavo.page.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.ContactsItem;

import java.util.ArrayList;
import java.util.List;

public class ChooseResultAdapter extends RecyclerView.Adapter<ChooseResultAdapter.VH> {
    private List<ContactsItem> mContactsItems = new ArrayList<ContactsItem>();

    public ChooseResultAdapter() {

    }

    /**
     * Set when the adapter is attached; update skips scrolling while it is still null.
     */
    private RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    private void add(ContactsItem contactsItem) {
        DDLog.d("adapter_list", "add = ", contactsItem.getShowName());
        mContactsItems.add(contactsItem);
        notifyItemInserted(mContactsItems.size() - 1);
    }

    private void remove(ContactsItem contactsItem) {
        DDLog.d("adapter_list", "remove = ", contactsItem.getShowName());
        int index = -1;
        for (int i = 0; i < mContactsItems.size(); i++) {
            ContactsItem item = mContactsItems.get(i);
            // Matches by reference rather than equals, so only the very instance that was added is
            // removed; an item that is not in the list changes nothing and sends no notification.
            if (item == contactsItem) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mContactsItems.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        DDImageView ddImageView = new DDImageView(parent.getContext());
        // Each row is a bare image view sized 36dp square in pixels, so no layout file is inflated
        // and the holder can cast the item view directly.
        ddImageView.setLayoutParams(new RecyclerView.LayoutParams(DDScreenUtils.dpToPx(36), DDScreenUtils.dpToPx(36)));
        return new VH(ddImageView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ContactsItem contactsItem = mContactsItems.get(position);
        IMAvatarLoader.loadInContacts(holder.itemView.getContext(), contactsItem.avatar, holder.avatar);
    }

    @Override
    public int getItemCount() {
        return mContactsItems.size();
    }

    public void update(ContactsItem contactsItem, boolean select) {
        if (select) {
            add(contactsItem);
        } else {
            remove(contactsItem);
        }
        // Scrolls to the newest entry after either an add or a remove; skipped when the list has
        // become empty because there is no last position.
        if (mContactsItems.size() > 0) {
            if (mRecyclerView != null)
                mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, mContactsItems.size() - 1);
        }
    }

    public ContactsItem removeLast() {
        if (mContactsItems.size() > 0) {
            ContactsItem removed = mContactsItems.remove(mContactsItems.size() - 1);
            // After the removal the size equals the old last index: with 3 items, index 2 is
            // removed, the size becomes 2, and position 2 is notified.
            notifyItemRemoved(mContactsItems.size());
            return removed;
        }
        return null;
    }

    /**
     * Returns the backing list itself, not a copy; edits made through it send no notifications.
     */
    public List<ContactsItem> getContacts() {
        return mContactsItems;
    }

    static class VH extends RecyclerView.ViewHolder {
        DDImageView avatar;

        public VH(View itemView) {
            super(itemView);
            avatar = (DDImageView) itemView;
        }
    }
}
