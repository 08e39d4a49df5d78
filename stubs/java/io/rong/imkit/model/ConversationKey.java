package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/** Stand-in for the IM kit's cache key of a conversation. */
public class ConversationKey {
    private final String key;

    private ConversationKey(String key) { this.key = key; }

    public static ConversationKey obtain(String targetId, Conversation.ConversationType type) {
        return new ConversationKey(targetId + type.getName());
    }

    public String getKey() { return key; }
}
