package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM kit's conversation list adapter: one row per UIConversation. */
public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public UIConversation getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    public void setItems(List<UIConversation> list) {
        items.clear();
        items.addAll(list);
    }

    /** Position of the (not gathered) row of this conversation, or -1. */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < items.size(); i++) {
            UIConversation c = items.get(i);
            if (!c.isGathered() && c.getConversationType() == type && c.getConversationTargetId().equals(targetId)) return i;
        }
        return -1;
    }

    /** Position of the gathered row of this type, or -1. */
    public int findGatheredItem(Conversation.ConversationType type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isGathered() && items.get(i).getConversationType() == type) return i;
        }
        return -1;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, group, false);
    }

    protected void bindView(View v, int position, final UIConversation data) {
        v.setBackgroundResource(data.isTop() ? R.drawable.rc_item_top_list_selector : R.drawable.rc_item_list_selector);
        ((TextView) v.findViewById(R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) v.findViewById(R.id.rc_conversation_content)).setText(data.getConversationContent());
        TextView time = (TextView) v.findViewById(R.id.rc_conversation_time);
        time.setText(data.getUIConversationTime() > 0 ? TimeUtils.formatTime(data.getUIConversationTime()) : "");
        TextView unread = (TextView) v.findViewById(R.id.rc_unread_message);
        int count = data.getUnReadMessageCount();
        unread.setVisibility(count > 0 && data.getUnreadType() != UIConversation.UnreadRemindType.NO_REMIND ? View.VISIBLE : View.GONE);
        unread.setText(data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_ONLY ? ""
                : count > 99 ? context.getString(R.string.rc_message_unread_count) : String.valueOf(count));
        View portrait = v.findViewById(R.id.rc_left);
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationListBehaviorListener l = RongContext.getInstance().getConversationListBehaviorListener();
                if (l != null) l.onConversationPortraitClick(context, data.getConversationType(), data.getConversationTargetId());
            }
        });
        portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RongIM.ConversationListBehaviorListener l = RongContext.getInstance().getConversationListBehaviorListener();
                return l != null && l.onConversationPortraitLongClick(context, data.getConversationType(), data.getConversationTargetId());
            }
        });
    }
}
