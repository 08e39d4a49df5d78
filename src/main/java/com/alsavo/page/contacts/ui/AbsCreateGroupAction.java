/*
 * Base for the create-group screens: it holds the context, the API service and the Host that owns
 * the list and selection UI. Subclasses load contacts, supply the adapter logic and react to the
 * action-bar button, sending results back through Host.
 */
package com.alsavo.page.contacts.ui;

import android.content.Context;

import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imbase.util.DDIMFriendsUtils;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Base for the create-group screens; subclasses decide how contacts load and what the action bar
 * button does, and push results through Host.
 */
abstract class AbsCreateGroupAction {

    protected Context mContext;
    protected IMApiService mApi;
    protected Host mHost;

    public AbsCreateGroupAction(Context context, Host host) {
        mContext = context;
        mHost = host;
        // The API service is fetched once, at construction, and shared by every request this
        // action makes.
        mApi = IMApiHolder.get();
    }

    protected abstract void loadData();

    protected void onResume() {

    }

    /**
     * Loads all contacts, adds section indexes and sorts them, then delivers them through the
     * scheduler from RxUtil; the host gets the list first and is told to redraw only after that.
     * Errors go to ErrorRspConsumer and leave the host untouched.
     */
    protected void loadContactsData() {
        DDIMFriendsUtils.rxFindContacts()
                .compose(DDIMFriendsUtils.addIndexAndSort())
                .compose(RxUtil.<List<ContactsItem>>scheduler())
                .subscribe(new Consumer<List<ContactsItem>>() {
                    @Override
                    public void accept(@NonNull List<ContactsItem> contactsItems) throws Exception {
                        mHost.updateContactsData(contactsItems);
                        mHost.notifyDataSetChanged();
                    }
                }, new ErrorRspConsumer());
    }

    public void onActionBarRightClick() {

    }

    protected abstract CreateGroupAdapterLogic provideLogic();

    /**
     * Callback surface into the screen that owns the list, the selection strip and the input
     * state.
     */
    public interface Host {

        void updateContactsData(List<ContactsItem> contactsItemList);

        void updateInputState();

        void updateChooseResult(ContactsItem contactsItem, boolean chosen);

        /**
         * Gives the contacts chosen so far; callers test it for emptiness before creating a group.
         */
        List<ContactsItem> getChooseResultContacts();

        void notifyDataSetChanged();

        void setupChooseResultContainer();
    }
}
