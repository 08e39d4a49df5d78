package com.alsavo.page.contacts.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.page.contacts.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

/**
 * Base for the sub rows of an expanded header (groups, fans, follows).
 */
public abstract class MyChildViewHolder extends AbstractExpandableItemViewHolder {
    /**
     * Subclasses look up the views of their own row layout.
     */
    public MyChildViewHolder(View itemView) {
        super(itemView);
    }

    /** A sub row: R.id.avatar and android.R.id.text1. */
    public static class CommonChildViewHolder extends MyChildViewHolder {
        public final ImageView avatar;
        public final TextView name;

        public CommonChildViewHolder(View itemView) {
            super(itemView);
            // Either field is null when the row layout lacks R.id.avatar or android.R.id.text1.
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
