package com.alsavo.imwidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.baseui.widget.IMSearchBar;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.ApplyAddFriendPush;
import com.alsavo.imwidget.R;

import java.util.ArrayList;
import java.util.List;

public class DDFriendNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ApplyAddFriendPush> mItems;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnAcceptListener mOnAcceptListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnAcceptListener(OnAcceptListener onAcceptListener) {
        this.mOnAcceptListener = onAcceptListener;
    }

    public DDFriendNewAdapter(Context context) {
        this.mContext = context;
        this.mItems = new ArrayList<>();
    }

    public void replaceData(List<ApplyAddFriendPush> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case FriendNewType.TYPE_SEARCH:
                return new FriendNewSearchVH(IMSearchBar.defaultInRV(viewGroup.getContext()));
            default:
                return new FriendNewListVH(LayoutInflater.from(mContext).inflate(R.layout.activity_ddfriend_new_item, null, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case FriendNewType.TYPE_SEARCH:
                break;
            default:
                final ApplyAddFriendPush bean = mItems.get(position);
                final FriendNewListVH newListVH = ((FriendNewListVH) holder);
                newListVH.tv_friend_new_desc.setText(bean.message);

                IMAvatarLoader.load(mContext, bean.avatar, newListVH.img_friend_new_avatar);

                newListVH.tv_friend_new_name.setText(bean.nick_name);

                if (bean.isAccepted()) {
                    newListVH.tv_friend_new_item_added.setVisibility(View.VISIBLE);
                    newListVH.tv_friend_new_item_accept.setVisibility(View.GONE);
                } else {
                    newListVH.tv_friend_new_item_added.setVisibility(View.GONE);
                    newListVH.tv_friend_new_item_accept.setVisibility(View.VISIBLE);
                }
                if (mOnAcceptListener != null) {
                    newListVH.tv_friend_new_item_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnAcceptListener.onAccept(bean, position);
                        }
                    });
                }
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(v, position, bean);
                        }
                    });
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return FriendNewType.TYPE_LIST;
    }

    public static class FriendNewType {
        private static final int TYPE_SEARCH = 0x101;
        private static final int TYPE_LIST = 0x100;
    }

    static class FriendNewSearchVH extends RecyclerView.ViewHolder {

        public FriendNewSearchVH(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    static class FriendNewListVH extends RecyclerView.ViewHolder {
        ImageView img_friend_new_avatar;
        TextView tv_friend_new_name;
        TextView tv_friend_new_desc;
        TextView tv_friend_new_item_added;
        TextView tv_friend_new_item_accept;

        public FriendNewListVH(View itemView) {
            super(itemView);
            img_friend_new_avatar = (ImageView) itemView.findViewById(R.id.img_friend_new_avatar);
            tv_friend_new_name = (TextView) itemView.findViewById(R.id.tv_friend_new_name);
            tv_friend_new_desc = (TextView) itemView.findViewById(R.id.tv_friend_new_desc);
            tv_friend_new_item_added = (TextView) itemView.findViewById(R.id.tv_friend_new_item_added);
            tv_friend_new_item_accept = (TextView) itemView.findViewById(R.id.tv_friend_new_item_accept);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ApplyAddFriendPush bean);
    }

    public interface OnAcceptListener {
        void onAccept(ApplyAddFriendPush bean, int position);
    }
}
