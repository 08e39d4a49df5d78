/*
 * Header style for plain headers: it returns the given header items as they are, lets each header
 * item handle its own click in the non-expandable mode, and ignores header data updates.
 */
package com.alsavo.page.contacts.adapter.helper;

import android.view.View;

import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.header.HeaderItem;

import java.util.List;

public class SimpleHeaderStyle implements HeaderStyle {
    private List<HeaderItem> headerItems;

    public SimpleHeaderStyle(List<HeaderItem> headerItems) {
        this.headerItems = headerItems;
    }

    @Override
    public List<? extends ContactsItem> providerHeaderData() {
        return headerItems;
    }

    @Override
    public boolean consumeClickEvent(View itemView, ContactsItem actualItem) {
        if (actualItem instanceof HeaderItem) {
            HeaderItem headerItem = (HeaderItem) actualItem;
            // Passes false, so the header item handles the click without expanding.
            headerItem.consumeClickEvent(itemView, false);
        }
        return true;
    }

    /**
     * Left empty, so plain headers never change after construction.
     */
    @Override
    public void updateHeaderData(List<ContactsSubItem> contactsSubItems) {

    }
}
