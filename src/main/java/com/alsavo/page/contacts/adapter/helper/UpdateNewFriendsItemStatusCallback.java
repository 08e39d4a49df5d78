/*
 * Callback through which ContactsAdapter redraws the row of a NewFriendsItem.
 */
package com.alsavo.page.contacts.adapter.helper;

import com.alsavo.page.contacts.header.NewFriendsItem;

public interface UpdateNewFriendsItemStatusCallback {
    void onUpdateNewFriendsItem(NewFriendsItem newFriendsItem);
}
