/*
 * Expandable header row listing the user's fans. It fetches them, wraps each as a contact sub item
 * tagged as a fan, and on addData keeps only fan-tagged rows. When the row is not expandable, a
 * click opens the fans screen instead; HeaderItemFactory withholds this row in wechat mode.
 */
package com.alsavo.page.contacts.header.expandable;

import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.R;
import com.alsavo.page.contacts.header.HeaderItem;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MyFansItem extends HeaderItem implements ExpandableHeaderItem {
    public static final String FLAG = "my_fans";

    public MyFansItem() {
        nick_name = DDApplication.getApp().getString(R.string.alsavo_string_497);
        resId = IMAvatarStyle.circleInContacts() ? R.drawable.fans2x
                : R.drawable.fans_square2x;
    }

    @Override
    public int getHeaderIndex() {
        // Highest shown index, so this row sorts last, right after follows (5).
        return 6;
    }

    private View.OnClickListener mFansClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DDController.goToUserFans(v.getContext());
        }
    };

    @Override
    public boolean consumeClickEvent(View itemView, boolean isExpandable) {
        // An expandable row gets no listener here, yet true is still returned in both cases.
        if (!isExpandable) itemView.setOnClickListener(mFansClickListener);
        return true;
    }

    private Flowable<List<ContactsSubItem>> getFansFlowable(IMApiService service) {
        // Unlike the group rows, the result is not saved to the database and the flowable is never
        // null.
        return service.fans()
                .compose(DDRxUtils.<ContactsItem>res2ModelList(ContactsItem.class))
                .map(new Function<List<ContactsItem>, List<ContactsSubItem>>() {
                    @Override
                    public List<ContactsSubItem> apply(@NonNull List<ContactsItem> contactsItems) throws Exception {
                        return makeFanContactsSubItem(contactsItems);
                    }
                });
    }

    private List<ContactsSubItem> makeFanContactsSubItem(List<ContactsItem> fans) {
        List<ContactsSubItem> fansSubItemList = new ArrayList<>();
        for (int i = 0; i < fans.size(); i++) {
            ContactsSubItem.SubItemForContacts subItem = ContactsSubItem.SubItemForContacts.create(fans.get(i));
            // The fan mark is what addData later checks, so rows built without it would be
            // dropped.
            subItem.markFanType();
            fansSubItemList.add(subItem);
        }

        return fansSubItemList;
    }

    @Override
    public Flowable<List<ContactsSubItem>> makeDataFlowable(IMApiService service) {
        return getFansFlowable(service);
    }

    @Override
    public void addData(List<ContactsSubItem> datas) {
        // Replaces earlier rows rather than appending.
        clearSubItems();

        for (int i = 0; i < datas.size(); i++) {
            ContactsSubItem data = datas.get(i);
            if (data instanceof ContactsSubItem.SubItemForContacts) {
                // From a mixed list such as [fan row, follow row, group row] only the fan row
                // survives.
                if (((ContactsSubItem.SubItemForContacts) data).fanType())
                    addSubItem(data);
            }
        }
    }
}
