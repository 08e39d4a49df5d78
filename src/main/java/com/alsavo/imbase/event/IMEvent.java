/*
 * Payload classes for bus events; DeletePushMsg carries the id of a deleted push message, the
 * others carry nothing.
 */
package com.alsavo.imbase.event;

public class IMEvent {

    private IMEvent() {

    }

    public static class FinishConversationActivity {
    }

    public static class RefreshConversationAfterSetShowGroupName {
    }

    public static class DeletePushMsg{
        public final int msgId;

        public DeletePushMsg(int msgId) {
            this.msgId = msgId;
        }
    }
}
