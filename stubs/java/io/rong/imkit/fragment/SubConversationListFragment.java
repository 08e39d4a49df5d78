package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;

/**
 * Stand-in for the IM kit's list of the conversations of one gathered type, named by the "type"
 * query of the hosting activity's uri (see RongIM.startSubConversationList).
 */
public class SubConversationListFragment extends ConversationListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getActivity().getIntent().getData();
        String type = data == null ? null : data.getQueryParameter("type");
        if (type != null) setUri(Uri.parse("rong://subconversationlist").buildUpon().appendQueryParameter(type, "false").build());
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new SubConversationListAdapter(context);
    }
}
