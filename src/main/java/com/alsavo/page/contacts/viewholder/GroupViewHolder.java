/*
 * View holders for the group rows of an expandable contacts list, each extending the
 * advrecyclerview expandable item holder. Each subclass looks up its child views once in its
 * constructor and exposes them as public fields for an adapter to bind, so rebinding does no
 * further view lookups. The search bar holder keeps no view references.
 */
package com.alsavo.page.contacts.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.page.contacts.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

public abstract class GroupViewHolder extends AbstractExpandableItemViewHolder {
    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public static class ContactsGroupViewHolder extends GroupViewHolder {
        public final ImageView avatar;
        public final TextView name;

        public ContactsGroupViewHolder(View itemView) {
            super(itemView);
            // Avatar comes from R.id.avatar and the name from android.R.id.text1; findViewById
            // returns null when the inflated layout lacks an id, so row layouts given to this
            // holder need both.
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    public static class ExpandableVH extends GroupViewHolder {
        public final ImageView avatar;
        public final TextView name;

        public ExpandableVH(View itemView) {
            super(itemView);
            // Looks up the same ids as ContactsGroupViewHolder; the two differ only in type, so an
            // adapter can tell the rows apart.
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    public static class NewFriendsVH extends GroupViewHolder {
        public final ImageView avatar;
        public final ImageView hint;
        public final TextView name;

        public NewFriendsVH(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            // The extra hint image comes from R.id.img_comes_new_friends, which this holder's
            // layout must contain as well.
            hint = (ImageView) itemView.findViewById(R.id.img_comes_new_friends);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    public static class CharacterViewHolder extends GroupViewHolder {
        /**
         * Unlike the other holders' fields, charIndex is not final; it is the DDTextView at
         * android.R.id.text1.
         */
        public DDTextView charIndex;

        public CharacterViewHolder(View itemView) {
            super(itemView);
            charIndex = (DDTextView) itemView.findViewById(android.R.id.text1);
        }
    }

    public static class SearchBarViewHolder extends GroupViewHolder {
        public SearchBarViewHolder(View itemView) {
            super(itemView);
        }
    }
}
