/*
 * Lists sub-conversations with the Rong kit's own layout and binding, but changes discussion
 * conversations to the remind-only unread style before binding.
 */
package com.alsavo.imwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class DDSubConversationListAdapter extends SubConversationListAdapter {

    public DDSubConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // Set before super.bindView so the parent's binding sees the new unread type; other
        // conversation types keep the type they already carry.
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v, position, data);
    }
}
