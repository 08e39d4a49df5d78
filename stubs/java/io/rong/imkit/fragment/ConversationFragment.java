package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Stand-in for the IM kit's conversation screen. setUri(rong://PACKAGE/conversation/TYPE?targetId=ID)
 * names the conversation; the screen shows its stored messages and each new one, marks them read,
 * joins a chat room for its life, and sends the input bar's text as a TextMessage.
 */
public class ConversationFragment extends KitListFragment<MessageListAdapter> implements RongExtension.IExtensionClickListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;

    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.rc_fr_conversation);
        extension = (RongExtension) view.findViewById(R.id.rc_extension);
        extension.setConversation(this, conversationType, targetId);
        extension.setExtensionClickListener(this);
        RongIMClient client = RongIMClient.getInstance();
        for (Message m : client.getHistoryMessages(conversationType, targetId)) adapter.add(UIMessage.obtain(m));
        listView.setSelection(adapter.getCount() - 1);
        client.clearMessagesUnreadStatus(conversationType, targetId);
        if (conversationType == Conversation.ConversationType.CHATROOM) {
            client.joinChatRoom(targetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean joined) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (isAdded()) onWarningDialog(getString(R.string.rc_join_chatroom_failure));
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (conversationType == Conversation.ConversationType.CHATROOM) RongIMClient.getInstance().quitChatRoom(targetId);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    /** The chat room refused the user; the app's conversation screen overrides this. */
    public void onWarningDialog(String msg) {
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    /** A stored message of this conversation: added, or redrawn when its state changed. */
    public void onEventMainThread(Message message) {
        if (adapter == null || message.getMessageId() == 0 || message.getConversationType() != conversationType
                || !message.getTargetId().equals(targetId)) {
            return;
        }
        if (adapter.findPosition(message.getMessageId()) < 0) {
            adapter.add(UIMessage.obtain(message));
            listView.setSelection(adapter.getCount() - 1);
        }
        adapter.notifyDataSetChanged();
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        if (adapter == null) return;
        for (int id : event.getMessageIds()) {
            int position = adapter.findPosition(id);
            if (position >= 0) adapter.remove(position);
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (adapter == null || event.getType() != conversationType || !event.getTargetId().equals(targetId)) return;
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(UserInfo userInfo) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(GroupUserInfo groupUserInfo) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
