/*
 * Routes incoming DDNotificationMessage pushes through a fixed, ordered list of PushHandlers and
 * deletes the local copy when it is not kept. handlePushMsg asks the handlers in turn until one
 * accepts the message. getHintMsg picks the display text the same way, using the first non-null
 * hint. Deleting removes the message from the Rong store and posts IMEvent.DeletePushMsg.
 */
package com.alsavo.imbase.push;

import com.alsavo.base.log.DDLog;
import com.alsavo.imbase.event.IMEvent;
import com.alsavo.imbase.push.handlers.GroupInfoUpdatePush;
import com.alsavo.imbase.push.handlers.GroupMembersJoinPush;
import com.alsavo.imbase.push.handlers.GroupMyNickNameUpdatePush;
import com.alsavo.imbase.push.handlers.PushHandler;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class IMPushManager {

    private static final String TAG = "IMPushManager";

    /**
     * Order matters: earlier handlers get first refusal in both handlePushMsg and getHintMsg.
     */
    private static final List<PushHandler> PUSH_HANDLERS = new ArrayList<>();

    static {
        PUSH_HANDLERS.add(new GroupInfoUpdatePush());
        PUSH_HANDLERS.add(new GroupMyNickNameUpdatePush());
        PUSH_HANDLERS.add(new GroupMembersJoinPush());
    }

    public static void handlePushMsg(Message message) {
        MessageContent messageContent = message.getContent();
        // Messages with any other content type are left untouched.
        if (messageContent instanceof DDNotificationMessage) {
            DDNotificationMessage ddMsg = (DDNotificationMessage) messageContent;
            DDLog.d(TAG, "msg id = ", message.getMessageId(), "\n", ddMsg.action, "\n", ddMsg.data);
            boolean handle = false;
            for (int i = 0; i < PUSH_HANDLERS.size(); i++) {
                PushHandler pushHandler = PUSH_HANDLERS.get(i);
                // The first handler that returns true wins, and later ones are never asked. For
                // example, if the second handler accepts and its needDeleteMsg is false, the
                // message is kept.
                handle = pushHandler.handle(ddMsg);
                if (!handle) {
                    continue;
                } else {
                    if (pushHandler.needDeleteMsg(ddMsg)) {
                        deletePushMsg(message.getMessageId());
                    }
                    break;
                }
            }
            // No handler accepted the message, so it is deleted.
            if (!handle) {
                deletePushMsg(message.getMessageId());
            }
        }
    }

    private static void deletePushMsg(final int msgId) {
        DDLog.d(TAG, "delete msg id = ", msgId);
        RongIM.getInstance().deleteMessages(new int[]{msgId}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                DDLog.d(TAG, "success >>> ", aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DDLog.d(TAG, "fail >>> ", errorCode.getMessage());
            }
        });
        // Posted right away without waiting for the delete callback, so listeners hear of it even
        // if the deletion later fails.
        EventBus.getDefault().post(new IMEvent.DeletePushMsg(msgId));
    }

    public static String getHintMsg(DDNotificationMessage message) {
        for (int i = 0; i < PUSH_HANDLERS.size(); i++) {
            PushHandler pushHandler = PUSH_HANDLERS.get(i);
            String hintMsg = pushHandler.getHintMsg(message);
            if (hintMsg != null) {
                return hintMsg;
            }
        }
        // Falls back to the raw action string, which is null if nothing set it.
        return message.action;
    }
}
