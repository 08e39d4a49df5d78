package com.alsavo.page.contacts.header.expandable;

import android.support.annotation.Nullable;

import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.imwidget.view.ContactsSubItem;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Header items whose sub items are loaded from the network and then filtered in with addData.
 */
public interface ExpandableHeaderItem {
    /**
     * Null means nothing should be loaded for this item.
     */
    @Nullable
    Flowable<List<ContactsSubItem>> makeDataFlowable(IMApiService service);

    void addData(List<ContactsSubItem> datas);
}
