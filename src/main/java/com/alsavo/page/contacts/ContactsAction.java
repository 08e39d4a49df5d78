/*
 * Base for the contacts page's data logic, which holds the page Context and a Callback through
 * which loaded data is pushed back to the page. loadContactsData fetches contacts and hands them
 * to the callback on the scheduler RxUtil supplies, while subclasses add header data and the
 * adapter logic.
 */
package com.alsavo.page.contacts;

import android.content.Context;

import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imbase.util.DDIMFriendsUtils;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.network.RxUtil;
import com.alsavo.page.contacts.adapter.helper.AdapterLogic;
import com.alsavo.page.contacts.adapter.helper.UpdateNewFriendsItemStatusCallback;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public abstract class ContactsAction {

    protected Context mContext;
    protected Callback mCallback;

    public ContactsAction(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * The returned logic is used to build the list adapter, so it must reflect any header setup
     * done before the call.
     */
    public abstract AdapterLogic provideAdapterLogic();

    public void onActionBarRightClick() {
    }

    public abstract void loadData();

    /**
     * Contacts get index letters and sorting, then are passed to the callback, which stores them
     * before it is told to redraw; errors go to ErrorRspConsumer and leave the page data
     * unchanged.
     */
    protected void loadContactsData() {
        DDIMFriendsUtils.rxFindContacts().compose(DDIMFriendsUtils.addIndexAndSort())
                .compose(RxUtil.scheduler()).subscribe(new Consumer<List<ContactsItem>>() {
            @Override
            public void accept(@NonNull List<ContactsItem> contactsItems) throws Exception {
                mCallback.updateContactsData(contactsItems);
                mCallback.notifyDataSetChanged();
            }
        }, new ErrorRspConsumer());
    }

    /**
     * Implemented by the page, which forwards header sub-items and contacts to its adapter;
     * updates do not redraw until notifyDataSetChanged.
     */
    public interface Callback {
        void updateHeaderData(List<ContactsSubItem> subItems);

        void updateContactsData(List<ContactsItem> contactsItems);

        void notifyDataSetChanged();
    }

    /**
     * Empty by default, as is onActionBarRightClick.
     */
    protected void onResume() {
    }

    /**
     * Empty by default; ListAction overrides it to check for new friends.
     */
    public void checkNewFriends(UpdateNewFriendsItemStatusCallback callback) {
    }
}
