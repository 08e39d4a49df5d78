/*
 * Shows every member it is given, unfiltered, as avatar-and-name rows. A row click passes the
 * member and its bound position to OnItemClickCallback. There is one view type and no section
 * index.
 */
package com.alsavo.imwidget.adapter.group_member_list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.viewholder.BaseVH;

import java.util.List;

public class ShowListAction implements GroupMemberListAdapter.AdapterAction {

    private List<IMGroupMember> mItems;
    private OnItemClickCallback mOnItemClickCallback;

    public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
        mOnItemClickCallback = onItemClickCallback;
    }

    public interface OnItemClickCallback {
        void onItemClick(IMGroupMember groupMember, int position);
    }

    @Override
    public void prepareData(List<IMGroupMember> data) {
        mItems = data;
    }

    @Override
    public void setGroupMembers(List<IMGroupMember> data) {
        // Clears and refills the shared list, so the adapter's row count follows the new list, and
        // the current user is included too.
        mItems.clear();
        mItems.addAll(data);
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params on the layout's root in XML are not
        // applied, and the RecyclerView gives the row its default ones.
        View itemView = View.inflate(parent.getContext(), R.layout.item_group_member, null);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, final int position) {
        final IMGroupMember item = mItems.get(position);
        if (holder instanceof VH) {
            VH vh = VH.class.cast(holder);
            vh.name.setText(item.getShowName());
            IMAvatarLoader.load(holder.itemView.getContext(), item.getAvatar(), vh.avatar);
            // A row gets a click listener only if the callback was set before that row was bound.
            if (mOnItemClickCallback != null) {
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickCallback.onItemClick(item, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // -1 tells the caller that no row matches any section.
        return -1;
    }
    static class VH extends BaseVH {
        TextView name;
        ImageView avatar;

        public VH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
        }
    }
}
