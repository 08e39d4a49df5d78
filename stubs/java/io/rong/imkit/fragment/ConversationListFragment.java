package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's conversation list. setUri's query names the shown types, one row per
 * conversation (the app's uris gather no type into one row: each value is "false"). The list
 * reloads on resume and on every message, conversation and info change the kit posts; the empty
 * layout shows when there is no row.
 */
public class ConversationListFragment extends KitListFragment<ConversationListAdapter> implements AdapterView.OnItemClickListener {
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private View emptyView;

    public void setUri(Uri uri) {
        types.clear();
        // Only the parameter names count. A value of "true" gathers nothing in this stub, while
        // the kit shows such a type as one gathered row.
        for (String name : uri.getQueryParameterNames()) {
            Conversation.ConversationType type = Conversation.ConversationType.fromName(name);
            if (type != null) types.add(type);
        }
        refresh();
    }

    /** No type is gathered into one row here. */
    public boolean getGatherState(Conversation.ConversationType type) {
        return false;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.rc_fr_conversationlist);
        emptyView = view.findViewById(R.id.rc_conversation_list_empty_layout);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener l = RongContext.getInstance().getConversationListBehaviorListener();
                return l != null && l.onConversationLongClick(getActivity(), view, adapter.getItem(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** The app's lists handle a tap themselves. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** The cleared row keeps its place and loses its content and unread count. */
    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (adapter == null) return;
        int position = adapter.findPosition(event.getType(), event.getTargetId());
        if (position >= 0) adapter.getItem(position).clearContent();
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Message message) {
        refresh();
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        refresh();
    }

    public void onEventMainThread(Event.ConversationEvent event) {
        refresh();
    }

    public void onEventMainThread(UserInfo userInfo) {
        refresh();
    }

    public void onEventMainThread(Group group) {
        refresh();
    }

    public void onEventMainThread(GroupUserInfo groupUserInfo) {
        refresh();
    }

    private void refresh() {
        if (adapter == null) return;
        adapter.clear();
        for (Conversation c : RongIMClient.getInstance().getConversationList(types.toArray(new Conversation.ConversationType[0]))) {
            adapter.add(UIConversation.obtain(c));
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
