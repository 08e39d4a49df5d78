/*
 * Expandable header row for people the user follows. It loads them from the follows endpoint,
 * wraps each as a contact sub item tagged as followed, and keeps only such rows in addData. A
 * non-expandable row opens the follows screen on click; HeaderItemFactory hides this row in wechat
 * mode.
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

public class MyFollowsItem extends HeaderItem implements ExpandableHeaderItem {
    public static final String FLAG = "my_cares";

    public MyFollowsItem() {
        nick_name = DDApplication.getApp().getString(R.string.alsavo_string_627);
        resId = IMAvatarStyle.circleInContacts() ? R.drawable.follow2x
                : R.drawable.follow_square2x;
    }

    @Override
    public int getHeaderIndex() {
        // Index 5 sorts it after the create group row (4) and just before fans (6).
        return 5;
    }

    private View.OnClickListener mFollowsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DDController.gotoMyCares(v.getContext());
        }
    };

    @Override
    public boolean consumeClickEvent(View itemView, boolean isExpandable) {
        // Only a non-expandable row gets the follows listener; the click is reported as consumed
        // either way.
        if (!isExpandable) itemView.setOnClickListener(mFollowsClickListener);
        return true;
    }

    @Override
    public void addData(List<ContactsSubItem> datas) {
        // Old rows are removed first, so each call leaves just the rows from this list.
        clearSubItems();

        for (int i = 0; i < datas.size(); i++) {
            ContactsSubItem data = datas.get(i);
            if (data instanceof ContactsSubItem.SubItemForContacts) {
                // Fan-tagged rows and group rows are skipped, so one combined list can serve both
                // this item and the fans item.
                if (((ContactsSubItem.SubItemForContacts) data).followType()) addSubItem(data);
            }
        }
    }

    @Override
    public Flowable<List<ContactsSubItem>> makeDataFlowable(IMApiService service) {
        // Always returns a fetch; no permission check applies here, unlike the group rows.
        return getFollowsFlowable(service);
    }

    private Flowable<List<ContactsSubItem>> getFollowsFlowable(IMApiService service) {
        return service.follows()
                .compose(DDRxUtils.<ContactsItem>res2ModelList(ContactsItem.class))
                .map(new Function<List<ContactsItem>, List<ContactsSubItem>>() {
                    @Override
                    public List<ContactsSubItem> apply(@NonNull List<ContactsItem> contactsItems) throws Exception {
                        return makeFollowContactsSubItem(contactsItems);
                    }
                });
    }

    private List<ContactsSubItem> makeFollowContactsSubItem(List<ContactsItem> follows) {
        List<ContactsSubItem> followsSubItemList = new ArrayList<>();
        for (int i = 0; i < follows.size(); i++) {
            ContactsSubItem.SubItemForContacts subItem = ContactsSubItem.SubItemForContacts.create(follows.get(i));
            // Without this mark addData would reject the row.
            subItem.markFollowType();
            followsSubItemList.add(subItem);
        }

        return followsSubItemList;
    }
}
