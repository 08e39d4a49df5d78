/*
 * Holds every user's data in static maps shared by all client objects, so two clients signed in as
 * one user see one store, where the SDK keeps a database on the device; message ids come from a
 * single counter across all users and clients.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK client. Connects to the in-process IMCloud, keeps each user's
 * conversations and messages (in memory, per user id, for the life of the process), sends through
 * the cloud and takes what it delivers. Callbacks and listeners run on the main thread. The
 * default client (getInstance) also posts its changes on the kit's EventBus; a test may make more
 * clients with new RongIMClient() to act as other users.
 */
public class RongIMClient {

    /**
     * Only four codes here; the SDK's enum lists many more, and its onError callbacks may report
     * any of them.
     */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002, "not connected"),
        REJECTED_BY_BLACKLIST(405, "rejected by the receiver's blacklist"),
        NOT_IN_GROUP(22406, "not in the group"),
        NOT_IN_CHATROOM(23406, "not in the chat room");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }

        public String getMessage() { return message; }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface SendImageMessageCallback {
        void onAttached(Message message);

        void onError(Message message, ErrorCode code);

        void onSuccess(Message message);

        void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        /**
         * The SDK's connection status enum has more values than these five.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE("network unavailable"), CONNECTED("connected"), CONNECTING("connecting"),
            DISCONNECTED("disconnected"), KICKED_OFFLINE_BY_OTHER_CLIENT("kicked offline by another client");

            private final String message;

            ConnectionStatus(String message) { this.message = message; }

            public String getMessage() { return message; }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages of the same hand-over follow. */
        boolean onReceived(Message message, int left);

        /** Lets a class implementing both listeners write ConnectionStatusListener.ConnectionStatus unqualified. */
        interface ConnectionStatusListener extends RongIMClient.ConnectionStatusListener {
        }
    }

    private static class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
    }

    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static int lastMessageId;
    private static RongIMClient instance;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String userId;
    private ConnectCallback connectCallback;
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;

    public static synchronized RongIMClient getInstance() {
        if (instance == null) instance = new RongIMClient();
        return instance;
    }

    /** Gives the cloud the app context its push broadcasts go through. */
    public static void init(Context context) {
        // Only keeps the context; the SDK's init also reads the app key and prepares its
        // connection, and none of that happens here.
        IMCloud.context = context.getApplicationContext();
    }

    /**
     * Throws IllegalArgumentException for a class without the tag, where the SDK declares its own
     * annotation-not-found exception.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type + " has no @MessageTag");
        TYPES.put(tag.value(), type);
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) { statusListener = listener; }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) { receiveListener = listener; }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    /** The connected (or last connected) user's id. */
    public String getCurrentUserId() { return userId; }

    public void connect(String token, final ConnectCallback callback) {
        connectCallback = callback;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        if (!IMCloud.connect(token, this)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onTokenIncorrect();
                }
            });
        }
    }

    /** By the cloud: the token was good; kept messages follow the success callback. */
    void connected(final String user, List<IMCloud.Envelope> kept) {
        if (this == instance) RongUserInfoManager.getInstance().clear();
        userId = user;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        final ConnectCallback callback = connectCallback;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(user);
            }
        });
        for (int i = 0; i < kept.size(); i++) deliver(kept.get(i), kept.size() - 1 - i);
    }

    /** By the cloud: the same user connected elsewhere. */
    void kicked() {
        setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    public void disconnect() {
        IMCloud.disconnect(this);
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) statusListener.onChanged(newStatus);
            }
        });
    }

    /** By the cloud: one message for this client's user. */
    void deliver(final IMCloud.Envelope e, final int left) {
        post(new Runnable() {
            @Override
            public void run() {
                receive(e, left);
            }
        });
    }

    private void receive(IMCloud.Envelope e, int left) {
        Class<? extends MessageContent> type = TYPES.get(e.objectName);
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) e.content);
        } catch (Exception ex) {
            type = null;
            content = new UnknownMessage(e.content);
        }
        int flag = type == null ? MessageTag.ISPERSISTED : type.getAnnotation(MessageTag.class).flag();
        Message m = Message.obtain(e.targetId, e.type, content);
        m.setSenderUserId(e.senderId);
        m.setObjectName(e.objectName);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentTime(e.sentTime);
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            store(m, (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED);
        }
        if (receiveListener != null) receiveListener.onReceived(m, left);
        notifyKit(m);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /** Stores the message (when its type is persisted) as SENDING, then hands it to the cloud. */
    public void sendMessage(final Message message, final String pushContent, final String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        message.setObjectName(tag.value());
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        if ((tag.flag() & MessageTag.ISPERSISTED) != 0) store(message, false);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAttached(message);
                notifyKit(message);
                ErrorCode error = status != ConnectionStatusListener.ConnectionStatus.CONNECTED ? ErrorCode.RC_NET_UNAVAILABLE
                        : IMCloud.route(userId, message.getConversationType(), message.getTargetId(), tag.value(),
                        message.getContent().encode(), pushContent, pushData, false);
                message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
                if (callback != null) {
                    if (error == null) callback.onSuccess(message); else callback.onError(message, error);
                }
                notifyKit(message);
            }
        });
    }

    /** Stores a message locally only; it is SEND when senderUserId is the current user. */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
                              ResultCallback<Message> callback) {
        final Message m = Message.obtain(targetId, type, content);
        m.setObjectName(content.getClass().getAnnotation(MessageTag.class).value());
        m.setSenderUserId(senderUserId);
        m.setMessageDirection(senderUserId != null && senderUserId.equals(userId) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentTime(System.currentTimeMillis());
        store(m, false);
        post(new Runnable() {
            @Override
            public void run() {
                notifyKit(m);
            }
        });
        success(callback, m);
    }

    public void deleteMessages(final int[] messageIds, ResultCallback<Boolean> callback) {
        List<Message> removed = new ArrayList<>();
        for (Iterator<Message> it = store().messages.iterator(); it.hasNext(); ) {
            Message m = it.next();
            for (int id : messageIds) {
                if (m.getMessageId() == id) {
                    it.remove();
                    removed.add(m);
                }
            }
        }
        for (Message m : removed) {
            Conversation c = conversation(m.getConversationType(), m.getTargetId(), false);
            if (c != null && c.getLatestMessage() == m) c.setLatestMessage(latest(c));
        }
        post(new Runnable() {
            @Override
            public void run() {
                notifyKit(new Event.MessageDeleteEvent(messageIds));
            }
        });
        success(callback, true);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        for (Iterator<Message> it = store().messages.iterator(); it.hasNext(); ) {
            if (matches(it.next(), type, targetId)) it.remove();
        }
        Conversation c = conversation(type, targetId, false);
        if (c != null) {
            c.setLatestMessage(null);
            c.setUnreadMessageCount(0);
        }
        changed(new Event.MessagesClearEvent(type, targetId));
        success(callback, true);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation c = conversation(type, targetId, false);
        if (c != null && c.getUnreadMessageCount() > 0) {
            c.setUnreadMessageCount(0);
            changed(new Event.ConversationEvent(type, targetId));
        }
    }

    /** The conversation's stored messages, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : store().messages) {
            if (matches(m, type, targetId)) list.add(m);
        }
        return list;
    }

    /** Conversations of the given types: top ones first, then newest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : store().conversations.values()) {
            for (Conversation.ConversationType t : types) {
                if (c.getConversationType() == t) list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        success(callback, conversation(type, targetId, false));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed = store().conversations.remove(key(type, targetId)) != null;
        changed(new Event.ConversationEvent(type, targetId));
        success(callback, removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
        conversation(type, targetId, true).setTop(top);
        changed(new Event.ConversationEvent(type, targetId));
        success(callback, true);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation c = conversation(type, targetId, false);
        success(callback, c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus());
    }

    /**
     * Changes only the local record and always succeeds, connected or not, where the SDK keeps
     * this setting on the server.
     */
    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        conversation(type, targetId, true).setNotificationStatus(status);
        changed(new Event.ConversationEvent(type, targetId));
        success(callback, status);
    }

    /**
     * Reports success at once, connected or not; the SDK's blacklist calls go to the server and
     * can fail.
     */
    public void addToBlacklist(String userId, ResultCallback<Boolean> callback) {
        IMCloud.setBlacklisted(this.userId, userId, true);
        success(callback, true);
    }

    public void removeFromBlacklist(String userId, ResultCallback<Boolean> callback) {
        IMCloud.setBlacklisted(this.userId, userId, false);
        success(callback, true);
    }

    /**
     * Takes no count of recent messages to fetch, unlike the SDK's joinChatRoom.
     */
    public void joinChatRoom(String roomId, ResultCallback<Boolean> callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            error(callback, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        IMCloud.joinChatRoom(roomId, userId);
        success(callback, true);
    }

    public void quitChatRoom(String roomId) {
        IMCloud.quitChatRoom(roomId, userId);
    }

    private Store store() {
        String k = userId == null ? "" : userId;
        Store s = STORES.get(k);
        if (s == null) STORES.put(k, s = new Store());
        return s;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private static boolean matches(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId().equals(targetId);
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId, boolean create) {
        Conversation c = store().conversations.get(key(type, targetId));
        if (c == null && create) store().conversations.put(key(type, targetId), c = new Conversation(type, targetId));
        return c;
    }

    private Message latest(Conversation c) {
        Message latest = null;
        for (Message m : getHistoryMessages(c.getConversationType(), c.getTargetId())) {
            if (latest == null || m.getSentTime() >= latest.getSentTime()) latest = m;
        }
        return latest;
    }

    private void store(Message m, boolean counted) {
        synchronized (RongIMClient.class) {
            m.setMessageId(++lastMessageId);
        }
        store().messages.add(m);
        Conversation c = conversation(m.getConversationType(), m.getTargetId(), true);
        if (c.getLatestMessage() == null || m.getSentTime() >= c.getSentTime()) c.setLatestMessage(m);
        if (counted) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
    }

    private void changed(final Object event) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyKit(event);
            }
        });
    }

    /** The kit's screens show the default client only. */
    private void notifyKit(Object event) {
        if (this == instance) EventBus.getDefault().post(event);
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private <T> void error(final ResultCallback<T> callback, final ErrorCode code) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code);
            }
        });
    }
}
