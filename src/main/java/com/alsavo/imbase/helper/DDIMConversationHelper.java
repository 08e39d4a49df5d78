/*
 * Hooks for clicks and long clicks in a conversation screen: on a message and its view, on a
 * sender portrait given the conversation type and user info, and on a link. Each reports a boolean
 * back to its caller.
 */
package com.alsavo.imbase.helper;

import android.content.Context;
import android.view.View;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public interface DDIMConversationHelper extends DDIMHelper {
    boolean onMessageClick(Context context, View view, Message message);

    boolean onMessageLongClick(Context context, View view, Message message);

    boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

    boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

    boolean onMessageLinkClick(Context context, String link);
}
