/*
 * Hooks for clicks and long clicks in the conversation list: on a row's portrait, given the
 * conversation type and target id, and on the whole row, given its view and UIConversation. Each
 * returns a boolean.
 */
package com.alsavo.imbase.helper;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

public interface DDIMConversationListHelper extends DDIMHelper {

    boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

    boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

    boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

    boolean onConversationClick(Context context, View view, UIConversation uiConversation);
}
