package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.eventbus.EventBus;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM kit's conversation list. setUri's query names the shown types (value
 * "true": gathered into one row, "false": one row per conversation). The list reloads on resume
 * and on every message, conversation and info change the kit posts; the empty layout shows when
 * there is no row.
 */
public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private final Map<Conversation.ConversationType, Boolean> types = new LinkedHashMap<>();
    private ConversationListAdapter adapter;
    private ListView listView;
    private View emptyView;

    public void setUri(Uri uri) {
        types.clear();
        for (String name : uri.getQueryParameterNames()) {
            Conversation.ConversationType type = Conversation.ConversationType.fromName(name);
            if (type != null) types.put(type, "true".equals(uri.getQueryParameter(name)));
        }
        refresh();
    }

    public boolean getGatherState(Conversation.ConversationType type) {
        return Boolean.TRUE.equals(types.get(type));
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        listView = (ListView) view.findViewById(R.id.rc_list);
        emptyView = view.findViewById(R.id.rc_conversation_list_empty_layout);
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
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

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation item = adapter.getItem(position);
        if (item.isGathered()) {
            RongIM.getInstance().startSubConversationList(getActivity(), item.getConversationType());
            return;
        }
        RongIM.ConversationListBehaviorListener l = RongContext.getInstance().getConversationListBehaviorListener();
        if (l == null || !l.onConversationClick(getActivity(), view, item)) {
            RongIM.getInstance().startConversation(getActivity(), item.getConversationType(), item.getConversationTargetId(), item.getUIConversationTitle());
        }
    }

    /** The cleared row keeps its place and loses its content and unread count. */
    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (adapter == null) return;
        int position = getGatherState(event.getType()) ? adapter.findGatheredItem(event.getType())
                : adapter.findPosition(event.getType(), event.getTargetId());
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
        List<UIConversation> rows = new ArrayList<>();
        List<Conversation.ConversationType> gathered = new ArrayList<>();
        RongIMClient client = RongIMClient.getInstance();
        for (Conversation c : client.getConversationList(types.keySet().toArray(new Conversation.ConversationType[0]))) {
            Conversation.ConversationType type = c.getConversationType();
            if (!getGatherState(type)) {
                rows.add(UIConversation.obtain(c));
            } else if (!gathered.contains(type)) {
                gathered.add(type);
                rows.add(UIConversation.obtainGathered(type, client.getConversationList(type)));
            }
        }
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
