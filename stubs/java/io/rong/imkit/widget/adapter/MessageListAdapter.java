package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * Stand-in for the IM kit's message list adapter: one row per message, its content made by the
 * provider registered for the content type (UnknownMessage's when none), laid out by the
 * provider's @ProviderTag; sent rows on the right with their state, received ones on the left.
 */
public class MessageListAdapter extends BaseAdapter<UIMessage> {

    public MessageListAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    /** Position of the message with this id, or -1. */
    public int findPosition(int messageId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessageId() == messageId) return i;
        }
        return -1;
    }

    private static class Holder {
        TextView time, name;
        ImageView left, right, warning;
        View progress;
        LinearLayout bubble;
        ProviderContainerView content;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        View v = LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
        Holder h = new Holder();
        h.time = (TextView) v.findViewById(R.id.rc_time);
        h.name = (TextView) v.findViewById(R.id.rc_title);
        h.left = (ImageView) v.findViewById(R.id.rc_left);
        h.right = (ImageView) v.findViewById(R.id.rc_right);
        h.warning = (ImageView) v.findViewById(R.id.rc_warning);
        h.progress = v.findViewById(R.id.rc_progress);
        h.bubble = (LinearLayout) v.findViewById(R.id.rc_layout);
        h.content = (ProviderContainerView) v.findViewById(R.id.rc_content);
        v.setTag(h);
        return v;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        Holder h = (Holder) v.getTag();
        final RongContext rc = RongContext.getInstance();
        Class<?> type = rc.getMessageTemplate(data.getContent().getClass()) != null ? data.getContent().getClass() : UnknownMessage.class;
        final IContainerItemProvider.MessageProvider provider = rc.getMessageTemplate((Class) type);
        ProviderTag tag = rc.getMessageProviderTag((Class) type);
        View content = h.content.inflate(provider);
        provider.bindView(content, position, data);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationBehaviorListener l = rc.getConversationBehaviorListener();
                if (l == null || !l.onMessageClick(context, view, data.getMessage())) {
                    provider.onItemClick(view, position, data.getContent(), data);
                }
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RongIM.ConversationBehaviorListener l = rc.getConversationBehaviorListener();
                if (l == null || !l.onMessageLongClick(context, view, data.getMessage())) {
                    provider.onItemLongClick(view, position, data.getContent(), data);
                }
                return true;
            }
        });
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag.centerInHorizontal();
        h.bubble.setGravity(center ? Gravity.CENTER_HORIZONTAL : send ? Gravity.RIGHT : Gravity.LEFT);
        h.left.setVisibility(!send && !center && tag.showPortrait() ? View.VISIBLE : View.GONE);
        h.right.setVisibility(send && !center && tag.showPortrait() ? View.VISIBLE : View.GONE);
        bindPortrait(send ? h.right : h.left, data);
        h.progress.setVisibility(send && tag.showProgress() && data.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        h.warning.setVisibility(send && tag.showWarning() && data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
        h.warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.getInstance().deleteMessages(new int[]{data.getMessageId()}, null);
                data.getMessage().setMessageId(0);
                RongIM.getInstance().sendMessage(data.getMessage(), null, null, null);
            }
        });
        boolean showName = !send && !center && tag.showPortrait() && data.getConversationType() != Conversation.ConversationType.PRIVATE;
        h.name.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            GroupUserInfo gu = data.getConversationType() == Conversation.ConversationType.GROUP
                    ? RongUserInfoManager.getInstance().getGroupUserInfo(data.getTargetId(), data.getSenderUserId()) : null;
            UserInfo u = gu == null ? RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId()) : null;
            h.name.setText(gu != null ? gu.getNickname() : u != null ? u.getName() : data.getSenderUserId());
        }
        boolean showTime = !tag.hide() && (position == 0 || RongDateUtils.isShowChatTime(data.getSentTime(), getItem(position - 1).getSentTime(), 180));
        h.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        h.time.setText(RongDateUtils.getConversationFormatDate(data.getSentTime(), context));
        v.setVisibility(tag.hide() ? View.GONE : View.VISIBLE);
    }

    private void bindPortrait(ImageView portrait, final UIMessage data) {
        final String senderId = data.getSenderUserId() != null ? data.getSenderUserId() : RongIMClient.getInstance().getCurrentUserId();
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationBehaviorListener l = RongContext.getInstance().getConversationBehaviorListener();
                if (l != null) l.onUserPortraitClick(context, data.getConversationType(), RongUserInfoManager.getInstance().getUserInfo(senderId));
            }
        });
        portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RongIM.ConversationBehaviorListener l = RongContext.getInstance().getConversationBehaviorListener();
                return l != null && l.onUserPortraitLongClick(context, data.getConversationType(), RongUserInfoManager.getInstance().getUserInfo(senderId));
            }
        });
    }
}
