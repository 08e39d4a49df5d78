/*
 * Creates a group from an existing one-to-one chat. Before indexing and sorting, the loaded
 * contacts are marked so the chat partner and the current user count as already in the group, and
 * because markChosen returns true the logic shows those rows as disabled. When the button is
 * pressed, the partner is added to the chosen contacts before the group-creation URI is opened.
 * setTargetId must be called before loadData and before the button, since both read mTargetId.
 */
package com.alsavo.page.contacts.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imbase.util.DDIMFriendsUtils;
import com.alsavo.network.RxUtil;
import com.alsavo.page.contacts.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

class CreateGroupFromChatAction extends CreateGroupAction {

    private String mTargetId;
    /**
     * Filled while marking members; it keeps its earlier value, null at first, when no loaded
     * contact has the target id.
     */
    private String mTargetName;

    public CreateGroupFromChatAction(Context context, Host host) {
        super(context, host);
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    @Override
    protected void loadData() {
        DDIMFriendsUtils.rxFindContacts()
                .map(new Function<List<ContactsItem>, List<ContactsItem>>() {
                    @Override
                    public List<ContactsItem> apply(@NonNull List<ContactsItem> contactsItems) throws Exception {
                        // Marking happens before indexing and sorting, so the marks are set on the
                        // list before it is sorted.
                        markMemberInGroup(contactsItems);
                        return contactsItems;
                    }
                })
                .compose(DDIMFriendsUtils.addIndexAndSort())
                .compose(RxUtil.<List<ContactsItem>>scheduler())
                .subscribe(new Consumer<List<ContactsItem>>() {
                    @Override
                    public void accept(@NonNull List<ContactsItem> contactsItems) throws Exception {
                        handleContactsData(contactsItems);
                    }
                }, new ErrorRspConsumer());
    }

    private void markMemberInGroup(@NonNull List<ContactsItem> contactsItems) {
        for (int i = 0; i < contactsItems.size(); i++) {
            ContactsItem contactsItem = contactsItems.get(i);
            // Every contact other than the partner and the current user gets inGroup reset to
            // false, so flags from an earlier load do not carry over.
            if (!TextUtils.equals(contactsItem.id, mTargetId) && !TextUtils.equals(contactsItem.id, DDIMContext.userId())) {
                contactsItem.inGroup = false;
                continue;
            }
            contactsItem.inGroup = true;
            // The current user is also marked but does not set the name, so only the partner's
            // display name is recorded.
            if (TextUtils.equals(contactsItem.id, mTargetId)) mTargetName = contactsItem.getShowName();
            DDLog.d("already in group", contactsItem.toString());
        }
    }

    @Override
    public void onActionBarRightClick() {
        requestCreateGroupChat();
    }

    private void requestCreateGroupChat() {
        List<ContactsItem> checkedContacts = mHost.getChooseResultContacts();
        if (checkedContacts.isEmpty()) return;
        // The partner row is disabled and cannot be ticked, so it is added here by id and name to
        // make it a member of the new group.
        ContactsItem chatPartner = new ContactsItem();
        chatPartner.setId(mTargetId);
        chatPartner.nick_name = mTargetName;
        // Appends to the list returned by the host; whether that changes the host's own selection
        // depends on the Host implementation.
        checkedContacts.add(chatPartner);
        final Dialog progressDialog = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_326), false);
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

    @Override
    protected boolean markChosen() {
        // True makes CreateGroupLogic show contacts with inGroup set as disabled, with no click
        // handling.
        return true;
    }
}
