package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/** Stand-in for the IM kit's conversation list adapter: one row per UIConversation. */
public class ConversationListAdapter extends BaseAdapter<UIConversation> {

    public ConversationListAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    /** Position of the row of this conversation, or -1. */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getConversationType() == type && items.get(i).getConversationTargetId().equals(targetId)) return i;
        }
        return -1;
    }

    /** No row gathers a type here (see ConversationListFragment.getGatherState). */
    public int findGatheredItem(Conversation.ConversationType type) {
        // The library's adapter looks through its rows for one of this conversation type and
        // returns that row's position, but this stub always returns -1 whatever the type, so
        // callers never find a gathered row.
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
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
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
