/*
 * Sub-conversation list that swaps in its own adapter and routes item clicks. onResolveAdapter
 * keeps the adapter so that onItemClick can map a position back to its UIConversation. A click on
 * a gathered conversation type opens a nested sub-list. Otherwise a registered behavior listener
 * gets first refusal, and an unhandled click clears the unread count and opens the conversation
 * through DDIMContext.
 */
package com.alsavo.imwidget.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.adapter.DDSubConversationListAdapter;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.SubConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class DDSubConversationListFragment extends SubConversationListFragment {

    private DDSubConversationListAdapter mListAdapter;

    public static DDSubConversationListFragment newInstance() {
        Bundle args = new Bundle();
        DDSubConversationListFragment fragment = new DDSubConversationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // The reference is kept because onItemClick reads items from this adapter.
        mListAdapter = new DDSubConversationListAdapter(context);
        return mListAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation conversation = mListAdapter.getItem(position);
        Conversation.ConversationType conversationType = conversation.getConversationType();
        // 如果在会话列表里点击的是聚合会话，并且能够转向子会话会话列表，就转向。
        if (getGatherState(conversationType)) {
            RongIM.getInstance().startSubConversationList(getActivity(), conversationType);
        } else {
            // When a listener returns true for the click, the method stops and the unread count is
            // left as it was.
            if (RongContext.getInstance().getConversationListBehaviorListener() != null) {
                boolean handled = RongContext.getInstance().getConversationListBehaviorListener().onConversationClick(getActivity(), view, conversation);

                if (handled) {
                    return;
                }
            }
            // The count is reset on the UI item before the conversation screen opens.
            conversation.setUnReadMessageCount(0);
            DDIMContext.startConversation(getActivity(), conversationType, conversation.getConversationTargetId(), conversation.getUIConversationTitle());

        }
    }

}
