/*
 * Contacts page logic that turns configured header names into header items, builds the adapter
 * logic with click handling and loads contacts plus optional expandable header data.
 * setHeaderItems must run first, because provideAdapterLogic and loadData both read the header
 * list and the expandable flag it sets. Expandable header data comes from one Flowable per
 * expandable header, zipped together and sent to the Callback as one flat list.
 */
package com.alsavo.page.contacts;

import android.content.Context;
import android.view.View;

import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.v3.config.IMRelationShipModeConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.network.RxUtil;
import com.alsavo.page.contacts.adapter.helper.AdapterLogic;
import com.alsavo.page.contacts.adapter.helper.ContactsLogic;
import com.alsavo.page.contacts.adapter.helper.ExpandableHeaderStyle;
import com.alsavo.page.contacts.adapter.helper.HeaderStyle;
import com.alsavo.page.contacts.adapter.helper.SimpleHeaderStyle;
import com.alsavo.page.contacts.adapter.helper.UpdateNewFriendsItemStatusCallback;
import com.alsavo.page.contacts.header.GroupChatItem;
import com.alsavo.page.contacts.header.GroupTypeFlag;
import com.alsavo.page.contacts.header.HeaderComparator;
import com.alsavo.page.contacts.header.HeaderItem;
import com.alsavo.page.contacts.header.HeaderItemFactory;
import com.alsavo.page.contacts.header.NewFriendsItem;
import com.alsavo.page.contacts.header.expandable.ExpandableHeaderItem;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ListAction extends ContactsAction {
    private static final String TAG = "ListAction";
    private final IMApiService mApi;
    private List<HeaderItem> mHeaderItems;
    private List<Flowable<List<ContactsSubItem>>> mHeaderDataFlowables;
    private boolean mHeaderExpandable;

    public ListAction(Context context, Callback callback) {
        super(context, callback);
        mApi = IMApiHolder.get();
    }

    @Override
    public AdapterLogic provideAdapterLogic() {
        // The expandable flag picks the header style; both styles share the same sorted header
        // list.
        HeaderStyle headerStyle = mHeaderExpandable ? new ExpandableHeaderStyle(mHeaderItems) : new SimpleHeaderStyle(mHeaderItems);
        ContactsLogic logic = new ContactsLogic(headerStyle);
        logic.setOnSubItemClickedListener(new ContactsLogic.OnSubItemClickedListener() {
            @Override
            public void onSubItemClick(View v, int p, ContactsSubItem subItem) {
                // Each sub-item handles its own tap, as a group conversation or a user profile.
                subItem.handleClickEvent(v.getContext());
            }
        });
        logic.setOnItemClickedListener(new ContactsLogic.OnItemClickedListener() {
            @Override
            public void onItemClick(View v, int p, ContactsItem item) {
                // Contact rows open the user-info URI built from item.getId().
                DDUriController.openUri(v.getContext(), "alsavo://user/user_info/?user_id=" + item.getId());
            }
        });
        return logic;
    }

    @Override
    public void loadData() {
        loadContactsData();
        // Contacts always reload; header sub-items load only in expandable mode.
        if (mHeaderExpandable) {
            loadExpandData();
        }
    }

    private void loadExpandData() {
        // The list is rebuilt on every load, so repeated loads do not pile up flowables; headers
        // whose makeDataFlowable returns null are left out.
        mHeaderDataFlowables = new ArrayList<>();
        for (int i = 0; i < mHeaderItems.size(); i++) {
            HeaderItem headerItem = mHeaderItems.get(i);
            if (headerItem instanceof ExpandableHeaderItem) {
                Flowable<List<ContactsSubItem>> flowable = ((ExpandableHeaderItem) headerItem).makeDataFlowable(mApi);
                if (flowable != null) {
                    mHeaderDataFlowables.add(flowable);
                }
            }
        }
        // With no expandable source there is nothing to zip, so header data is not touched.
        if (mHeaderDataFlowables.isEmpty()) {
            return;
        }
        // zip waits for one result from every source and joins them in header order; with two
        // headers yielding 2 and 3 items the callback gets 5, the first header's items first.
        Flowable.zip(mHeaderDataFlowables, new Function<Object[], List<ContactsSubItem>>() {
            @Override
            public List<ContactsSubItem> apply(@NonNull Object[] results) throws Exception {
                List<ContactsSubItem> subItems = new ArrayList<>();
                for (Object result : results) {
                    subItems.addAll((Collection<? extends ContactsSubItem>) result);
                }
                return subItems;
            }
        }).compose(RxUtil.<List<ContactsSubItem>>scheduler()).subscribe(new Consumer<List<ContactsSubItem>>() {
            @Override
            public void accept(@NonNull List<ContactsSubItem> contactsSubItems) throws Exception {
                mCallback.updateHeaderData(contactsSubItems);
                mCallback.notifyDataSetChanged();
            }
        }, new ErrorRspConsumer());
    }

    /**
     * A null list returns at once, leaving the previous flag and headers in place.
     */
    public void setHeaderItems(boolean headerExpandable, List<String> items) {
        if (items == null) {
            return;
        }

        mHeaderExpandable = headerExpandable;
        List<HeaderItem> headerItems = new ArrayList<>();

        // In wechat relationship mode a new-friends item is added, then sorted like the others.
        if (IMRelationShipModeConfig.wechat()) {
            headerItems.add(new NewFriendsItem());
        }

        boolean addGroupTypes = false;
        for (int i = 0; i < items.size(); i++) {
            // Names the factory does not recognise return null and are skipped.
            HeaderItem headerItem = HeaderItemFactory.valueOf(items.get(i));
            if (headerItem == null) {
                continue;
            }
            if (mHeaderExpandable) {
                headerItems.add(headerItem);
            } else {
                // In simple mode all group-type names fold into a single GroupChatItem that
                // receives the full name list; a second group-type name adds nothing.
                if (headerItem instanceof GroupTypeFlag) {
                    if (!addGroupTypes) {
                        GroupChatItem chatItem = new GroupChatItem();
                        chatItem.setGroupTypes(items);
                        headerItems.add(chatItem);
                        addGroupTypes = true;
                    }
                } else {
                    headerItems.add(headerItem);
                }
            }
        }
        // Sorting by HeaderComparator sets the final order, so the order of the configured names
        // does not decide display order.
        Collections.sort(headerItems, HeaderComparator.INSTANCE);
        this.mHeaderItems = headerItems;

        if (mHeaderExpandable) {
            makeHeaderDataFlowables();
        }
    }

    private void makeHeaderDataFlowables() {
        mHeaderDataFlowables = new ArrayList<>();
        for (int i = 0; i < mHeaderItems.size(); i++) {
            HeaderItem headerItem = mHeaderItems.get(i);
            if (headerItem instanceof ExpandableHeaderItem) {
                mHeaderDataFlowables.add(((ExpandableHeaderItem) headerItem).makeDataFlowable(mApi));
            }
        }
    }

    @Override
    public void checkNewFriends(UpdateNewFriendsItemStatusCallback itemStatusCallback) {
        // Only in wechat mode, and only the first new-friends header is checked; the result goes
        // to the given callback.
        if (IMRelationShipModeConfig.wechat()) {
            for (int i = 0; i < mHeaderItems.size(); i++) {
                HeaderItem headerItem = mHeaderItems.get(i);
                if (headerItem instanceof NewFriendsItem) {
                    ((NewFriendsItem) headerItem).checkNewFriends(mContext, mApi, itemStatusCallback);
                    break;
                }
            }
        }
    }

}
