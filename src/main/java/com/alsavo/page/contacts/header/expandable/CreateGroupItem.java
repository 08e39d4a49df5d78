/*
 * Expandable header row for groups of type "create". It fetches that group list, saves it to the
 * local database, turns each group into a sub item and keeps only matching groups when data is
 * added. The fetch is only built when group chat is permitted, and clicks show a hint toast
 * instead of opening a screen.
 */
package com.alsavo.page.contacts.header.expandable;

import android.support.annotation.Nullable;
import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.imwidget.utils.IMLibChecker;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.R;
import com.alsavo.page.contacts.header.GroupTypeFlag;
import com.alsavo.page.contacts.header.HeaderItem;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateGroupItem extends HeaderItem implements ExpandableHeaderItem, GroupTypeFlag {
    public static final String FLAG = "create";

    public CreateGroupItem() {
        nick_name = DDApplication.getApp().getString(R.string.alsavo_string_608);
        resId = IMAvatarStyle.circleInContacts() ? R.drawable.launch_2x
                : R.drawable.launch_square_2x;
    }

    @Override
    public int getHeaderIndex() {
        // Index 4 sorts after the join group row (3) and before follows (5).
        return 4;
    }

    private View.OnClickListener mCreateGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With group chat permitted a toast appears only when isEmpty() is true; without
            // permission a different toast always appears.
            if (IMLibChecker.permitGroupChat()) {
                if (isEmpty())
                    DDToast.showToast(R.string.alsavo_string_333);
            } else {
                DDToast.showToast(R.string.alsavo_string_334);
            }
        }
    };

    @Override
    public boolean consumeClickEvent(View itemView, boolean isExpandable) {
        // Sets the listener whether or not the row is expandable and always reports the click as
        // consumed.
        itemView.setOnClickListener(mCreateGroupClickListener);
        return true;
    }

    @Nullable
    @Override
    public Flowable<List<ContactsSubItem>> makeDataFlowable(IMApiService service) {
        // Returns null when group chat is not permitted, so callers must check before subscribing.
        if (IMLibChecker.permitGroupChat())
            return getGroupInfoFlowable(service);
        return null;
    }

    private Flowable<List<ContactsSubItem>> getGroupInfoFlowable(IMApiService service) {
        return service.getGroupList(FLAG)
                .compose(DDRxUtils.response2JSONObject())
                .map(new Function<JSONObject, List<IMGroup>>() {
                    @Override
                    public List<IMGroup> apply(@NonNull JSONObject jsonObject) throws Exception {
                        List<IMGroup> groups = IMGroup.parseGroupsFromJson(jsonObject);
                        // Every parsed group is written to the database as a side effect of the
                        // fetch, before it is wrapped.
                        IMDB.insertOrReplaceIMGroup(groups);
                        return groups;
                    }
                })
                .map(new Function<List<IMGroup>, List<ContactsSubItem>>() {
                    @Override
                    public List<ContactsSubItem> apply(@NonNull List<IMGroup> imGroups) throws Exception {
                        return makeGroupsContactsSubItem(imGroups);
                    }
                });
    }

    private List<ContactsSubItem> makeGroupsContactsSubItem(List<IMGroup> imGroups) {
        List<ContactsSubItem> groupsSubItems = new ArrayList<>();
        for (int i = 0; i < imGroups.size(); i++) {
            groupsSubItems.add(ContactsSubItem.SubItemForGroup.create(imGroups.get(i)));
        }

        return groupsSubItems;
    }

    @Override
    public void addData(List<ContactsSubItem> datas) {
        // Clearing first makes each call replace the rows instead of appending.
        clearSubItems();

        for (int i = 0; i < datas.size(); i++) {
            ContactsSubItem data = datas.get(i);
            if (data instanceof ContactsSubItem.SubItemForGroup) {
                // Lets one shared list feed several items: from [create group, join group, contact
                // row] only the create group is kept, and a group with a null type is skipped.
                if (FLAG.equals(((ContactsSubItem.SubItemForGroup) data).imGroup.type))
                    addSubItem(data);
            }
        }
    }
}
