package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the IM cloud, in process. Issues one token per user id and checks it at connect;
 * routes a message to its target (private and other one-to-one types: the user; group: the members
 * the app server set; chat room: the connected users who joined), refusing it when the receiver has
 * blacklisted the sender. A message for a user who is not connected is kept and handed over at the
 * next connect, and is broadcast as a push (PushMessageReceiver.ACTION_ARRIVED to the app's
 * package) when that user has connected in this process before (the device knows the user). A
 * second connect of one user kicks the first client.
 */
public class IMCloud {

    /** One routed message as one receiver gets it. */
    static class Envelope {
        final String senderId;
        final ConversationType type;
        final String targetId;
        final String objectName;
        final byte[] content;
        final long sentTime;

        Envelope(String senderId, ConversationType type, String targetId, String objectName, byte[] content, long sentTime) {
            this.senderId = senderId;
            this.type = type;
            this.targetId = targetId;
            this.objectName = objectName;
            this.content = content;
            this.sentTime = sentTime;
        }
    }

    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> USERS = new HashMap<>();
    private static final Map<String, RongIMClient> ONLINE = new HashMap<>();
    private static final Map<String, List<Envelope>> KEPT = new HashMap<>();
    private static final Map<String, Set<String>> GROUPS = new HashMap<>();
    private static final Map<String, Set<String>> ROOMS = new HashMap<>();
    private static final Map<String, Set<String>> BLACKLISTS = new HashMap<>();
    private static final Set<String> DEVICE_USERS = new HashSet<>();
    private static Handler mainHandler;
    static Context context;

    /** The user's token: issued at the first call, the same one afterwards. */
    public static synchronized String tokenFor(String userId) {
        String token = TOKENS.get(userId);
        if (token == null) {
            token = UUID.randomUUID().toString();
            TOKENS.put(userId, token);
            USERS.put(token, userId);
        }
        return token;
    }

    public static synchronized void setGroupMembers(String groupId, Collection<String> userIds) {
        GROUPS.put(groupId, new HashSet<>(userIds));
    }

    /**
     * A message from the app server (or from any member, as a test acting as that member): routed
     * like a client's, without the sender's membership check. content is the type's encode().
     */
    public static synchronized void send(String senderId, ConversationType type, String targetId, String objectName, byte[] content) {
        route(senderId, type, targetId, objectName, content, null, null, true);
    }

    /** Routes one message; returns the refusal, or null when it went out. */
    static synchronized RongIMClient.ErrorCode route(String senderId, ConversationType type, String targetId, String objectName,
                                                     byte[] content, String pushContent, String pushData, boolean fromServer) {
        Collection<String> receivers;
        if (type == ConversationType.GROUP || type == ConversationType.CHATROOM) {
            receivers = (type == ConversationType.GROUP ? GROUPS : ROOMS).get(targetId);
            if (!fromServer && (receivers == null || !receivers.contains(senderId))) {
                return type == ConversationType.GROUP ? RongIMClient.ErrorCode.NOT_IN_GROUP : RongIMClient.ErrorCode.NOT_IN_CHATROOM;
            }
            if (receivers == null) return null;
        } else {
            Set<String> blocked = BLACKLISTS.get(targetId);
            if (blocked != null && blocked.contains(senderId)) return RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST;
            receivers = Collections.singleton(targetId);
        }
        boolean oneToOne = type != ConversationType.GROUP && type != ConversationType.CHATROOM;
        Envelope e = new Envelope(senderId, type, oneToOne ? senderId : targetId, objectName, content, System.currentTimeMillis());
        for (String user : new ArrayList<>(receivers)) {
            if (user.equals(senderId)) continue;
            RongIMClient client = ONLINE.get(user);
            if (client != null) {
                client.deliver(e, 0);
            } else if (type != ConversationType.CHATROOM) {
                List<Envelope> kept = KEPT.get(user);
                if (kept == null) KEPT.put(user, kept = new ArrayList<>());
                kept.add(e);
                if (DEVICE_USERS.contains(user)) push(e, pushContent, pushData);
            }
        }
        return null;
    }

    private static void push(Envelope e, String pushContent, String pushData) {
        if (context == null) return;
        final Intent intent = new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new PushNotificationMessage(e.targetId, e.senderId, pushContent, pushData));
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Checks the token; on success the client becomes the user's connection (kicking another one)
     * and gets, through connected(), the messages kept for the user. Returns false for a bad token.
     */
    static synchronized boolean connect(String token, RongIMClient client) {
        String user = USERS.get(token);
        if (user == null) return false;
        disconnect(client);
        RongIMClient old = ONLINE.put(user, client);
        if (old != null) {
            leaveRooms(user);
            old.kicked();
        }
        DEVICE_USERS.add(user);
        List<Envelope> kept = KEPT.remove(user);
        client.connected(user, kept == null ? Collections.<Envelope>emptyList() : kept);
        return true;
    }

    static synchronized void disconnect(RongIMClient client) {
        for (Map.Entry<String, RongIMClient> entry : ONLINE.entrySet()) {
            if (entry.getValue() == client) {
                ONLINE.remove(entry.getKey());
                leaveRooms(entry.getKey());
                return;
            }
        }
    }

    static synchronized void joinChatRoom(String roomId, String userId) {
        Set<String> room = ROOMS.get(roomId);
        if (room == null) ROOMS.put(roomId, room = new HashSet<>());
        room.add(userId);
    }

    static synchronized void quitChatRoom(String roomId, String userId) {
        Set<String> room = ROOMS.get(roomId);
        if (room != null) room.remove(userId);
    }

    private static void leaveRooms(String userId) {
        for (Set<String> room : ROOMS.values()) room.remove(userId);
    }

    /** The owner's blacklist: the cloud refuses one-to-one messages from these senders to the owner. */
    static synchronized void setBlacklisted(String ownerId, String userId, boolean blocked) {
        Set<String> list = BLACKLISTS.get(ownerId);
        if (list == null) BLACKLISTS.put(ownerId, list = new HashSet<>());
        if (blocked) list.add(userId); else list.remove(userId);
    }
}
