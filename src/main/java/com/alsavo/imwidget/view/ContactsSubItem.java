/*
 * Defines the clickable entries that can appear under a contacts header, each wrapping one data
 * object and reacting to a tap in its own way. SubItemForGroup shows a progress alert, asks
 * DDIMContext to open that group's conversation and closes the alert in both callbacks.
 * SubItemForContacts opens the user-info URI for its contact and carries a fan/follow marker that
 * callers set and read.
 */
package com.alsavo.imwidget.view;

import android.app.Dialog;
import android.content.Context;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.db.bean.ContactsBaseItem;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;

public abstract class ContactsSubItem extends ContactsBaseItem {
    /**
     * Called with a Context from the tapped view, so each subtype can open screens or dialogs from
     * it.
     */
    public abstract void handleClickEvent(Context ctx);

    public static class SubItemForGroup extends ContactsSubItem {
        public final IMGroup imGroup;

        private SubItemForGroup(IMGroup imGroup) {
            this.imGroup = imGroup;
        }

        public static SubItemForGroup create(IMGroup imGroup) {
            return new SubItemForGroup(imGroup);
        }

        @Override
        public void handleClickEvent(Context ctx) {
            toGroup(ctx);
        }

        /**
         * The alert is passed false for its last flag and stays up until the callback fires, so
         * dismiss is called in both success and error.
         */
        private void toGroup(final Context ctx) {
            final Dialog dialog = DDAlert.showAlertProgress(ctx, ctx.getString(R.string.alsavo_string_609), false);
            DDIMContext.startGroupCVS(ctx, imGroup.groupId, imGroup.name, new DDUriCallback() {
                @Override
                public void success(Object o) {
                    dialog.dismiss();
                }

                @Override
                public void error(DDException ex) {
                    dialog.dismiss();
                    // A null exception still closes the dialog but shows no toast.
                    if (ex != null) {
                        DDToast.showToast(ex.getMessage());
                    }
                }
            });
        }
    }

    public static class SubItemForContacts extends ContactsSubItem {
        public final ContactsItem contactsItem;

        private SubItemForContacts(ContactsItem contactsItem) {
            this.contactsItem = contactsItem;
        }

        public static SubItemForContacts create(ContactsItem contactsItem) {
            return new SubItemForContacts(contactsItem);
        }

        /**
         * Starts at 0, so a new item answers false to both fanType and followType until one of the
         * mark methods is called; each mark call replaces the previous marker.
         */
        private int type;
        private static final int TYPE_FAN = 1;
        private static final int TYPE_FOLLOW = 2;

        public boolean fanType() {
            return type == TYPE_FAN;
        }

        public boolean followType() {
            return type == TYPE_FOLLOW;
        }

        public void markFanType() {
            type = TYPE_FAN;
        }

        public void markFollowType() {
            type = TYPE_FOLLOW;
        }

        @Override
        public void handleClickEvent(Context ctx) {
            DDUriController.openUri(ctx, "alsavo://user/user_info/?user_id=" + contactsItem.id);
        }
    }
}
