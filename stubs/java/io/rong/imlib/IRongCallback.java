package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for the IM SDK's send callbacks. */
public interface IRongCallback {

    interface ISendMessageCallback {
        /** The message is stored (it has its id) and about to go to the cloud. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
