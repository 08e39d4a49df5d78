/*
 * Adds contacts to an existing group by reusing the create-group flow with the group's own loading
 * and confirm steps. loadData reads the friend list, flags contacts already in mGroupId, indexes
 * and sorts them, and hands the result to handleContactsData. On confirm, the chosen contacts' ids
 * are posted to addMember behind a progress dialog; on success it opens the group conversation and
 * goes back. setGroupId must be called before loadData or the confirm, because both use mGroupId.
 */
package com.alsavo.page.contacts.ui;

import android.app.Dialog;
import android.content.Context;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imbase.util.DDIMFriendsUtils;
import com.alsavo.network.RxUtil;
import com.alsavo.page.contacts.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class PlusMemberAction extends CreateGroupAction {
    private String mGroupId;

    public PlusMemberAction(Context context, Host host) {
        super(context, host);
    }

    @Override
    protected boolean markChosen() {
        return true;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    @Override
    protected void loadData() {
        // Group members are flagged before addIndexAndSort runs, so each item's inGroup is already
        // set when indexing and sorting happen.
        DDIMFriendsUtils.rxFindContacts().map(new Function<List<ContactsItem>, List<ContactsItem>>() {
            @Override
            public List<ContactsItem> apply(@NonNull List<ContactsItem> data) throws Exception {
                markMemberInGroup(data);
                return data;
            }
        }).compose(DDIMFriendsUtils.<List<ContactsItem>>addIndexAndSort()).compose(RxUtil.<List<ContactsItem>>scheduler()).subscribe(new
                Consumer<List<ContactsItem>>() {
            @Override
            public void accept(@NonNull List<ContactsItem> data) throws Exception {
                handleContactsData(data);
            }
        }, new ErrorRspConsumer());
    }

    /**
     * 标记已在群中的联系人
     */
    private void markMemberInGroup(@NonNull List<ContactsItem> data) {
        // The group's members are queried once per load, and each contact is then checked against
        // that list by a linear scan.
        List<IMGroupMember> groupMembers = IMDB.findMembersInGroup(mGroupId);
        for (int i = 0; i < data.size(); i++) {
            ContactsItem contactsItem = data.get(i);
            contactsItem.inGroup = groupMemberAlreadyInContacts(groupMembers, contactsItem.id);
        }
    }

    /**
     * Returns true at the first member whose userId equals the contact id.
     */
    private boolean groupMemberAlreadyInContacts(List<IMGroupMember> groupMembers, String id) {
        for (int i = 0; i < groupMembers.size(); i++) {
            if (id.equals(groupMembers.get(i).userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActionBarRightClick() {
        requestPlusMember();
    }

    private void requestPlusMember() {
        List<ContactsItem> members = mHost.getChooseResultContacts();
        // When nothing is chosen, the tap does nothing: no dialog appears and no request is sent.
        if (members.isEmpty()) {
            return;
        }
        final Dialog dialog = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_326), false);
        IMApiService.BodyAddMember body = new IMApiService.BodyAddMember();
        // Only the ids are sent; for example, two chosen contacts give a users list of two ids.
        List<String> users = new ArrayList<>(members.size());
        for (int i = 0; i < members.size(); i++) {
            users.add(members.get(i).id);
        }
        body.users = users;

        // The response goes through responseFilter and is tied to mContext's lifecycle through
        // bindUntilDestroy.
        mApi.addMember(mGroupId, body).compose(DDRxUtils.<String>responseFilter()).compose(RxUtil.<String>bindUntilDestroy(mContext)).compose
                (RxUtil.<String>scheduler()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                DDLog.d("addMember success");
                dialog.dismiss();
                // Opens the group conversation with the title "title", then opens the back uri.
                DDIMContext.startGroupCVS(mContext, mGroupId, "title", null);
                DDUriController.openUri(mContext, "alsavo://back");
            }
        }, new ErrorRspConsumer() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // The dialog is closed first, then ErrorRspConsumer's default handling deals with
                // the error.
                dialog.dismiss();
                super.accept(throwable);
            }
        });
    }
}
