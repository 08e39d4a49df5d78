/*
 * Shows the system-group header in the contacts list and fills it with the groups of type
 * "system". makeDataFlowable gives a stream that fetches those groups from the API, stores them in
 * the local database and wraps each one as a sub-item, or gives null when group chat is not
 * permitted. addData then keeps only the group sub-items whose type matches FLAG. Tapping the
 * header does not expand anything here: consumeClickEvent swaps in a listener that only shows a
 * toast when group chat is barred or the header has no groups.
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
import com.alsavo.imwidget.view.ContactsSubItem.SubItemForGroup;
import com.alsavo.page.contacts.R;
import com.alsavo.page.contacts.header.GroupTypeFlag;
import com.alsavo.page.contacts.header.HeaderItem;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统群组
 */
public class SysGroupItem extends HeaderItem implements ExpandableHeaderItem,
        GroupTypeFlag {

    /**
     * Used both as the query argument for getGroupList and as the value a group's type must equal
     * to be kept by addData.
     */
    public static final String FLAG = "system";

    public SysGroupItem() {
        nick_name = DDApplication.getApp().getString(
                R.string.alsavo_string_607);

        // The avatar resource follows the global avatar style, round or square, read once at
        // construction.
        resId = IMAvatarStyle.circleInContacts() ? R.drawable.system_2x : R.drawable.system_square_2x;
    }

    @Override
    public void addData(List<ContactsSubItem> groups) {
        // Clearing first makes each call replace the sub-items rather than add to them, so a
        // repeated call with the same list leaves no duplicates.
        clearSubItems();
        for (int i = 0; i < groups.size(); i++) {
            ContactsSubItem subItem = groups.get(i);
            // Non-group sub-items are skipped before the cast, so a mixed list cannot throw
            // ClassCastException.
            if (!(subItem instanceof SubItemForGroup)) continue;
            SubItemForGroup group = (SubItemForGroup) subItem;
            if (FLAG.equals(group.imGroup.type)) {
                addSubItem(subItem);
            }
        }
    }

    @Nullable
    @Override
    public Flowable<List<ContactsSubItem>> makeDataFlowable(IMApiService apiService) {
        // Returning null means no request is made at all when group chat is disabled, so callers
        // must handle a null stream.
        if (IMLibChecker.permitGroupChat()) {
            return getGroupInfoFlowable(apiService);
        }
        return null;
    }

    private Flowable<List<ContactsSubItem>> getGroupInfoFlowable(IMApiService apiService) {
        return apiService.getGroupList(FLAG)
                .compose(DDRxUtils.response2JSONObject())
                .map(new Function<JSONObject, List<IMGroup>>() {
                    @Override
                    public List<IMGroup> apply(@NonNull JSONObject response) throws Exception {
                        // Groups are written to the database inside the stream, so the cache is
                        // refreshed only when the stream is subscribed and the response parses.
                        List<IMGroup> imGroups = IMGroup.parseGroupsFromJson(response);
                        IMDB.insertOrReplaceIMGroup(imGroups);
                        return imGroups;
                    }
                })
                .map(new Function<List<IMGroup>, List<ContactsSubItem>>() {
                    @Override
                    public List<ContactsSubItem> apply(@NonNull List<IMGroup> imGroups)
                            throws Exception {
                        return makeGroupsContactsSubItem(imGroups);
                    }
                });
    }

    private List<ContactsSubItem> makeGroupsContactsSubItem(List<IMGroup> imGroups) {
        List<ContactsSubItem> subItems = new ArrayList<>();
        for (int i = 0; i < imGroups.size(); i++) {
            // One sub-item per group, in response order; an empty group list gives an empty
            // result.
            ContactsSubItem sub = SubItemForGroup.create(imGroups.get(i));
            subItems.add(sub);
        }
        return subItems;
    }

    private View.OnClickListener mSysGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When group chat is permitted and the header has groups, the tap does nothing here.
            if (IMLibChecker.permitGroupChat()) {
                if (isEmpty()) {
                    DDToast.showToast(R.string.alsavo_string_333);
                }
            } else {
                DDToast.showToast(R.string.alsavo_string_334);
            }
        }
    };

    @Override
    public boolean consumeClickEvent(View v, boolean isExpansion) {
        // The listener is set again on every call, replacing whatever the view had; returning true
        // tells the caller the click is handled.
        v.setOnClickListener(mSysGroupClickListener);
        return true;
    }

    @Override
    public int getHeaderIndex() {
        return 2;
    }
}
