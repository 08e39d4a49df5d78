/*
 * Header style whose clicks let each header item react as an expandable entry and whose data
 * updates reach expandable header items. The header list given to the constructor is returned as
 * is for prepareData, and updateHeaderData passes the new sub items to every ExpandableHeaderItem
 * in it.
 */
package com.alsavo.page.contacts.adapter.helper;

import android.view.View;

import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.header.HeaderItem;
import com.alsavo.page.contacts.header.expandable.ExpandableHeaderItem;

import java.util.List;

public class ExpandableHeaderStyle implements HeaderStyle {
    private final List<HeaderItem> headerItems;

    public ExpandableHeaderStyle(List<HeaderItem> headerItems) {
        this.headerItems = headerItems;
    }

    @Override
    public boolean consumeClickEvent(View itemView, ContactsItem actualItem) {
        if (actualItem instanceof HeaderItem) {
            HeaderItem headerItem = (HeaderItem) actualItem;
            // Passes true so the header item handles the click as an expandable entry; the method
            // reports the event as consumed even for items that are not headers.
            headerItem.consumeClickEvent(itemView, true);
        }
        return true;
    }

    @Override
    public List<? extends ContactsItem> providerHeaderData() {
        return headerItems;
    }

    @Override
    public void updateHeaderData(List<ContactsSubItem> contactsSubItems) {
        // Only ExpandableHeaderItem entries receive the sub items; other header items are left
        // unchanged.
        for (int i = 0; i < headerItems.size(); i++) {
            HeaderItem headerItem = headerItems.get(i);
            if (headerItem instanceof ExpandableHeaderItem) {
                ((ExpandableHeaderItem) headerItem).addData(contactsSubItems);
            }
        }
    }
}
