/*
 * Plain create-group flow: the user ticks contacts from the full sorted list and the action-bar
 * button creates a group with them. provideLogic builds a CreateGroupLogic whose ticks flow into
 * the host's selection and input state. loadData fetches and sorts contacts and hands them to
 * handleContactsData. On the button, the host's selection is sent to the group-creation URI and,
 * on success, the screen navigates back.
 */
package com.alsavo.page.contacts.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.util.DDIMFriendsUtils;
import com.alsavo.network.RxUtil;
import com.alsavo.page.contacts.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

class CreateGroupAction extends AbsCreateGroupAction {

    public CreateGroupAction(Context context, Host host) {
        super(context, host);
    }

    @Override
    protected CreateGroupAdapterLogic provideLogic() {
        // The selection container is set up before the logic exists, so it is ready when the first
        // tick arrives.
        mHost.setupChooseResultContainer();
        // markChosen() is passed in so a subclass can make the logic disable rows of contacts
        // already in the group; here it is false, so every row can be ticked.
        CreateGroupLogic logic = new CreateGroupLogic(mContext, markChosen());
        logic.setOnChooseContactsCallback(new CreateGroupLogic.OnChooseContactsCallback() {
            @Override
            public void onChooseContacts(ContactsItem contacts, boolean isChecked) {
                // The selection is updated before the input state, so the input state is worked
                // out from the new selection.
                mHost.updateChooseResult(contacts, isChecked);
                mHost.updateInputState();
            }
        });
        return logic;
    }

    @Override
    protected void loadData() {
        DDIMFriendsUtils.rxFindContacts()
                .compose(DDIMFriendsUtils.addIndexAndSort())
                .compose(RxUtil.<List<ContactsItem>>scheduler())
                .subscribe(new Consumer<List<ContactsItem>>() {
                    @Override
                    public void accept(@NonNull List<ContactsItem> contactsItems) throws Exception {
                        handleContactsData(contactsItems);
                    }
                }, new ErrorRspConsumer());
    }

    /**
     * Kept separate so subclasses that load contacts differently can share the same delivery step.
     */
    protected void handleContactsData(List<ContactsItem> contactsItems) {
        mHost.updateContactsData(contactsItems);
        mHost.notifyDataSetChanged();
    }

    @Override
    public void onActionBarRightClick() {
        requestCreateGroupChat();
    }

    private void requestCreateGroupChat() {
        List<ContactsItem> checkedContacts = mHost.getChooseResultContacts();
        // An empty selection returns before any dialog or request, so the button does nothing.
        if (checkedContacts.isEmpty()) return;
        final Dialog progressDialog = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_326), false);
        // The chosen contacts are passed as the URI's extra argument; the progress dialog is
        // dismissed on both success and error, but only success leaves the screen.
        DDUriController.openUri(mContext, Uri.parse("alsavo://im_group/create"), new DDUriCallback() {
            @Override
            public void success(Object obj) {
                progressDialog.dismiss();
                DDUriController.openUri(mContext, "alsavo://back");
            }

            @Override
            public void error(DDException e) {
                progressDialog.dismiss();
            }
        }, checkedContacts);
    }

    protected boolean markChosen() {
        return false;
    }
}
