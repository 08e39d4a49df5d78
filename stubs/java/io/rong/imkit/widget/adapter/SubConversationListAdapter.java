package io.rong.imkit.widget.adapter;

import android.content.Context;

/** Stand-in for the IM kit's adapter of the conversations of one gathered type. */
public class SubConversationListAdapter extends ConversationListAdapter {
    public SubConversationListAdapter(Context context) {
        super(context);
    }
}
