/*
 * Expandable header row for groups of type "join", the counterpart of the create group row. It
 * fetches the joined groups, stores them in the local database, wraps each as a group sub item and
 * filters added data down to "join" groups. Without group chat permission no fetch is built and
 * clicks only show a toast.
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

public class JoinGroupItem extends HeaderItem implements ExpandableHeaderItem, GroupTypeFlag {
    public static final String FLAG = "join";

    public JoinGroupItem() {
        nick_name = DDApplication.getApp().getString(R.string.alsavo_string_332);
        resId = IMAvatarStyle.circleInContacts() ? R.drawable.join_2x
                : R.drawable.join_square_2x;
    }

    @Override
    public int getHeaderIndex() {
        // Index 3 puts this row after the group chat row (1) and before the create group row (4).
        return 3;
    }

    private View.OnClickListener mJoinGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows a hint only when group chat is permitted and isEmpty() is true, or a different
            // hint whenever group chat is not permitted; the strings are resolved here before
            // being passed to the toast.
            if (IMLibChecker.permitGroupChat()) {
                if (isEmpty())
                    DDToast.showToast(DDApplication.getApp().getString(R.string.alsavo_string_333));
            } else {
                DDToast.showToast(DDApplication.getApp().getString(R.string.alsavo_string_334));
            }
        }
    };

    @Override
    public boolean consumeClickEvent(View itemView, boolean isExpandable) {
        // Ignores isExpandable: the listener is always attached and the click always counts as
        // consumed.
        itemView.setOnClickListener(mJoinGroupClickListener);
        return true;
    }

    @Nullable
    @Override
    public Flowable<List<ContactsSubItem>> makeDataFlowable(IMApiService service) {
        // Null signals that no group data should be loaded.
        if (IMLibChecker.permitGroupChat())
            return getGroupInfoFlowable(service);
        return null;
    }

    private Flowable<List<ContactsSubItem>> getGroupInfoFlowable(IMApiService service) {
        // The service is asked for the "join" list; the reply is turned into a JSONObject, parsed
        // into groups, saved, then mapped to sub items in the same order.
        return service.getGroupList(FLAG)
                .compose(DDRxUtils.response2JSONObject())
                .map(new Function<JSONObject, List<IMGroup>>() {
                    @Override
                    public List<IMGroup> apply(@NonNull JSONObject jsonObject) throws Exception {
                        List<IMGroup> groups = IMGroup.parseGroupsFromJson(jsonObject);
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
        // Drops old rows so repeated loads do not duplicate them.
        clearSubItems();

        for (int i = 0; i < datas.size(); i++) {
            ContactsSubItem data = datas.get(i);
            if (data instanceof ContactsSubItem.SubItemForGroup) {
                // Keeps only group sub items whose type equals "join"; a contact row or a "create"
                // group in the same list is ignored.
                if (FLAG.equals(((ContactsSubItem.SubItemForGroup) data).imGroup.type))
                    addSubItem(data);
            }
        }
    }
}
