package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM kit's context: the message providers by content type (from their
 * @ProviderTag) and the behaviour listeners the app set. Null until RongIM.init.
 */
public class RongContext {
    private static RongContext instance;
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private RongIM.ConversationBehaviorListener conversationBehaviorListener;
    private RongIM.ConversationListBehaviorListener conversationListBehaviorListener;

    private final Context context;

    private RongContext(Context context) {
        this.context = context;
    }

    static void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext());
    }

    public Context getContext() {
        return context;
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = templates.get(type);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    /** Customer-service rating: this cloud has no customer service, so there is none. */
    public IContainerItemProvider getEvaluateProvider() {
        return null;
    }

    /** This cloud has no public services, so nothing is cached. */
    public PublicServiceProfile getPublicServiceInfoFromCache(String key) {
        return null;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() { return conversationBehaviorListener; }

    void setConversationBehaviorListener(RongIM.ConversationBehaviorListener l) { conversationBehaviorListener = l; }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() { return conversationListBehaviorListener; }

    void setConversationListBehaviorListener(RongIM.ConversationListBehaviorListener l) { conversationListBehaviorListener = l; }
}
