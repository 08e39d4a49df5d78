/*
 * Drives a checkable list for picking members. setGroupMembers fills the adapter's shared list
 * with every member except the current user, and onBindViewHolder draws each row with a checked or
 * unchecked mark. A row click flips the mark, reports the change through OnItemCheckedCallback and
 * updates the set of checked user ids. Because checked state is kept by user id and not by row, it
 * survives a new list or search result for any member still in it.
 */
package com.alsavo.imwidget.adapter.group_member_list;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.viewholder.BaseVH;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MinusMemberAction implements GroupMemberListAdapter.AdapterAction {

    private List<IMGroupMember> mItems;
    /**
     * Both marks are single instances, and the click handler tells the state by comparing the
     * view's background to CHECKED_DRAWABLE by reference. A row must therefore be set from these
     * fields, never from a newly loaded drawable.
     */
    private final Drawable CHECKED_DRAWABLE = ContextCompat.getDrawable(DDUIApplication.getUIApp(), R.drawable.choice_2x);
    private final Drawable UNCHECKED_DRAWABLE = ContextCompat.getDrawable(DDUIApplication.getUIApp(), R.drawable.dd_im_no_complaint);
    private OnItemCheckedCallback mOnItemCheckedCallback;
    /** User ids of the checked members, kept whatever row shows them. */
    private final Set<String> mCheckedIds = new HashSet<>();

    public void setOnItemCheckedCallback(OnItemCheckedCallback onItemCheckedCallback) {
        mOnItemCheckedCallback = onItemCheckedCallback;
    }

    public interface OnItemCheckedCallback {
        void onItemChecked(IMGroupMember groupMember, boolean isChecked);
    }

    @Override
    public void prepareData(List<IMGroupMember> data) {
        mItems = data;
    }

    @Override
    public void setGroupMembers(List<IMGroupMember> data) {
        mItems.clear();
        for (int i = 0; i < data.size(); i++) {
            IMGroupMember member = data.get(i);
            // Drops the current user, so a group of 5 that includes the user shows 4 rows;
            // TextUtils.equals also counts two nulls as equal.
            if (!TextUtils.equals(DDIMContext.userId(), member.getUserId())) {
                mItems.add(member);
            }
        }
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkable_contacts, parent, false);
        return new CheckableVH(view);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, final int position) {
        // position indexes the filtered list, not the list that was passed to setGroupMembers.
        final IMGroupMember item = mItems.get(position);
        if (holder instanceof CheckableVH) {
            final CheckableVH vh = CheckableVH.class.cast(holder);
            vh.name.setText(item.getShowName());
            IMAvatarLoader.load(holder.itemView.getContext(), item.getAvatar(), vh.avatar);
            // A row is checked only if its member is, so a recycled holder or a changed position
            // shows the state of the member it now binds.
            boolean isChecked = false;
            if (mCheckedIds.contains(item.getUserId())) {
                isChecked = true;
            }
            vh.check.setBackground(isChecked ? CHECKED_DRAWABLE : UNCHECKED_DRAWABLE);

            vh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, a click changes nothing: neither the mark nor the id
                    // set.
                    if (mOnItemCheckedCallback != null) {
                        // The mark now shown decides the direction: a checked row becomes
                        // unchecked and its id is removed; otherwise the row becomes checked.
                        if (vh.check.getBackground() == CHECKED_DRAWABLE) {
                            vh.check.setBackground(UNCHECKED_DRAWABLE);
                            mOnItemCheckedCallback.onItemChecked(item, false);
                            mCheckedIds.remove(item.getUserId());
                        } else {
                            vh.check.setBackground(CHECKED_DRAWABLE);
                            mOnItemCheckedCallback.onItemChecked(item, true);
                            // The member is stored so that any row bound to it shows it checked.
                            mCheckedIds.add(item.getUserId());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same checkable layout, so there is a single view type.
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // -1 means there is no row to jump to; this list has no section index.
        return -1;
    }

    static class CheckableVH extends BaseVH {
        public final RelativeLayout root;
        public final DDImageView avatar;
        public final DDTextView name;
        public final DDImageView check;

        public CheckableVH(View itemView) {
            super(itemView);
            avatar = (DDImageView) itemView.findViewById(R.id.avatar);
            check = (DDImageView) itemView.findViewById(R.id.check);
            root = (RelativeLayout) itemView.findViewById(R.id.item_root);
            // The name view is found by the platform id android.R.id.text1, not by an id from this
            // module.
            name = (DDTextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
