package com.alsavo.imwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;

import java.util.ArrayList;
import java.util.List;

public class DDGroupMemberAdapter extends RecyclerView.Adapter<DDGroupMemberAdapter.VH> {
    private List<IMGroupMember> mItems = new ArrayList<>();
    private final IMGroupMember plusFakeData = new IMGroupMember();
    private final IMGroupMember minusFakeData = new IMGroupMember();
    private boolean isOverFlow;
    private boolean isGroupOwner;
    private OnItemClickListener mOnItemClickListener;

    public void replaceData(List<IMGroupMember> items) {
        mItems.clear();
        isOverFlow = false;
        isGroupOwner = isGroupOwner(items);
        int maxCount = isGroupOwner ? 38 : 39;
        if (items.size() > maxCount) {
            mItems.addAll(items.subList(0, maxCount));
            isOverFlow = true;
        } else {
            mItems.addAll(items);
        }
        if (!isGroupOwner) {
            mItems.add(plusFakeData);
        } else {
            mItems.add(plusFakeData);
            if (mItems.size() > 2) {
                mItems.add(minusFakeData);
            }
        }
    }

    public boolean isOverFlow() {
        return isOverFlow;
    }

    public boolean isGroupOwner() {
        return isGroupOwner;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private boolean isGroupOwner(List<IMGroupMember> groupMembers) {
        for (int i = 0; i < groupMembers.size(); i++) {
            IMGroupMember member = groupMembers.get(i);
            if (member.isManager() && TextUtils.equals(member.getUserId(), DDIMContext.userId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(View.inflate(parent.getContext(), R.layout.item_group_member, null));
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        final IMGroupMember groupMember = mItems.get(position);
        if (groupMember == minusFakeData) {
            holder.name.setText("");
            holder.avatar.setImageDrawable(null);
            holder.avatar.setBackgroundResource(IMAvatarStyle.circle()?R.drawable.eliminate_circle:R.drawable.eliminate_square);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMinusMember();
                    }
                }
            });
        } else if (groupMember == plusFakeData) {
            holder.name.setText("");
            holder.avatar.setImageDrawable(null);
            holder.avatar.setBackgroundResource(IMAvatarStyle.circle()? R.drawable.increase_circle:R.drawable.increase_square_2x);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onPlusMember();
                    }
                }
            });
        } else {
            holder.avatar.setBackground(null);
            holder.name.setText(groupMember.getShowName());
            IMAvatarLoader.load(holder.itemView.getContext(), groupMember.getAvatar(), holder.avatar);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onJumpMemberDetail(groupMember, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;

        public VH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
        }
    }

    public interface OnItemClickListener {
        void onJumpMemberDetail(IMGroupMember member, int position);

        void onPlusMember();

        void onMinusMember();
    }
}
