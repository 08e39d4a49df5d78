/*
 * Shows the IM kit's conversation list through a custom adapter, and sends taps to the app's own
 * private and group chat screens instead of the kit's default screens. onResolveAdapter keeps the
 * adapter it creates in mListAdapter. Both the tap handler and the clear-messages handler read
 * rows from that adapter by position, so they rely on the kit having asked for the adapter first.
 * A tap on a gathered conversation type opens the kit's sub-list. Any other tap goes first to a
 * registered behavior listener, which can consume it.
 */
package com.alsavo.imwidget.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.adapter.DDCVSListAdapter;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表，使用自定义的适配器，并打开应用自己的单聊/群聊界面。
 */
public class DDCVSListFragment extends ConversationListFragment {

    private static final String TAG = "DDCVSListFragment";
    /**
     * Set only in onResolveAdapter and is the same instance the base list displays, so positions
     * from the click callback index straight into it.
     */
    private DDCVSListAdapter mListAdapter;

    public static DDCVSListFragment newInstance() {
        return new DDCVSListFragment();
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        mListAdapter = new DDCVSListAdapter(context);
        return mListAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDLog.d(TAG, "onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reskins the base layout's empty placeholder. It assumes the first child is an ImageView
        // and the second a TextView, swaps the picture and hides the text.
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.rc_conversation_list_empty_layout);
        ImageView iv = (ImageView) ll.getChildAt(0);
        iv.setImageResource(com.alsavo.imwidget.R.drawable.dd_tip_empty_chat_2x);
        TextView tv = (TextView) ll.getChildAt(1);
        tv.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        DDLog.d("onResume", "cvs list");
        DDLog.d(TAG, "onResume");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation uiConversation = mListAdapter.getItem(position);
        final Conversation.ConversationType conversationType = uiConversation.getConversationType();
        if (getGatherState(conversationType)) {
            RongIM.getInstance().startSubConversationList(getActivity(), conversationType);
        } else {
            if (RongContext.getInstance().getConversationListBehaviorListener() != null) {
                // A listener that returns true has handled the tap itself, so the unread reset and
                // navigation below are skipped.
                boolean result = RongContext.getInstance().getConversationListBehaviorListener().onConversationClick(getActivity(), view, uiConversation);
                if (result) {
                    return;
                }
            }
            // Clears the row's unread count locally before leaving. Types other than PRIVATE and
            // GROUP get only this reset and open no screen.
            uiConversation.setUnReadMessageCount(0);
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                DDIMContext.startPrivateCVS(getActivity(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
            } else if (conversationType == Conversation.ConversationType.GROUP) {
                DDIMContext.startGroupCVS(getActivity(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle(), null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(Event.MessagesClearEvent clearEvent) {
        Conversation.ConversationType type = clearEvent.getType();
        String targetId = clearEvent.getTargetId();
        int position;
        // A gathered type shows as one row for the whole type, so it is found by type alone; other
        // rows are matched by type and target id.
        if (getGatherState(type)) {
            position = mListAdapter.findGatheredItem(type);
        } else {
            position = mListAdapter.findPosition(type, targetId);
        }
        // A negative position means no matching row was found. The time of -1 is set before the
        // event is passed to the base handler.
        if (position >= 0) {
            mListAdapter.getItem(position).setUIConversationTime(-1);
        }
        super.onEventMainThread(clearEvent);
    }
}
