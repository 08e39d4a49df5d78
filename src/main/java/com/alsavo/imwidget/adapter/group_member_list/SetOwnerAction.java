/*
 * Lists every member but the current user so one can be picked as the new owner. setGroupMembers
 * filters members into the adapter's shared list, and each row shows an avatar and a name at a
 * fixed height. A click hands the member and its bound position to OnSetOwnerCallback.
 * getPositionForSection maps a section index to the first row of that section.
 */
package com.alsavo.imwidget.adapter.group_member_list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.commons.interfaces.SectionIndex;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.viewholder.BaseVH;
import com.alsavo.imwidget.viewholder.IMAvatarNameVH;

import java.util.List;

public class SetOwnerAction implements GroupMemberListAdapter.AdapterAction {

    private List<IMGroupMember> mItems;
    private OnSetOwnerCallback mOnSetOwnerCallback;

    public void setOnSetOwnerCallback(OnSetOwnerCallback onSetOwnerCallback) {
        mOnSetOwnerCallback = onSetOwnerCallback;
    }

    public interface OnSetOwnerCallback {
        void onSetOwner(IMGroupMember groupMember, int position);
    }

    @Override
    public void prepareData(List<IMGroupMember> data) {
        mItems = data;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan returns the first row whose section index equals the one asked for. For
        // sections [1,1,2], asking for 2 gives row 2. Rows with an index of 0 or less never match,
        // so asking for 0 gives -1.
        for (int i = 0; i < mItems.size(); i++) {
            // The assignment compiles because IMGroupMember is a SectionIndex, so each member
            // carries its own section number.
            SectionIndex item = mItems.get(i);
            if (item.getSectionIndex() > 0) {
                if (item.getSectionIndex() == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void setGroupMembers(List<IMGroupMember> data) {
        mItems.clear();
        IMGroupMember member = null;
        for (int i = 0; i < data.size(); i++) {
            member = data.get(i);
            // Reads the userId field directly and compares it with the current user's id, leaving
            // that user out of the rows.
            if (!DDIMContext.userId().equals(member.userId)) {
                mItems.add(member);
            }
        }
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_name, parent, false);
        // Replaces the layout's own height with a fixed 55dp, converted to pixels for this screen.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(55.0F)));
        return new IMAvatarNameVH(itemView);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, final int position) {
        final IMGroupMember item = mItems.get(position);
        if (holder instanceof IMAvatarNameVH) {
            IMAvatarNameVH vh = IMAvatarNameVH.class.cast(holder);
            vh.name.setText(item.getShowName());
            IMAvatarLoader.load(holder.itemView.getContext(), item.getAvatar(), vh.avatar);
            // The listener is attached only if a callback is already set at bind time; setting it
            // later affects only rows bound afterwards.
            if (mOnSetOwnerCallback != null) {
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when the row was bound.
                        mOnSetOwnerCallback.onSetOwner(item, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
