/*
 * Returns a new actionbar handler for each supported conversation type, one of five concrete
 * classes, with a fresh instance on every call.
 */
package com.alsavo.imwidget.utils;

import com.alsavo.imwidget.handler.ConversationActionbarHandler;
import com.alsavo.imwidget.handler.DDChatRoomActionbarHandler;
import com.alsavo.imwidget.handler.DDGroupActionbarHandler;
import com.alsavo.imwidget.handler.DDPrivateActionbarHandler;
import com.alsavo.imwidget.handler.DDServiceActionbarHandler;
import com.alsavo.imwidget.handler.DDSystemActionbarHandler;

import io.rong.imlib.model.Conversation;

public class DDConversationHandlerUtils {
    public static ConversationActionbarHandler getConversationHandlerByType(Conversation.ConversationType type) {
        // Switching on a null enum throws a NullPointerException, so callers must pass a non-null
        // type.
        switch (type) {
            case PRIVATE:
                return new DDPrivateActionbarHandler();
            case GROUP:
                return new DDGroupActionbarHandler();
            case CUSTOMER_SERVICE:
                return new DDServiceActionbarHandler();
            case CHATROOM:
                return new DDChatRoomActionbarHandler();
            case SYSTEM:
                return new DDSystemActionbarHandler();
            default:
                // Any other conversation type yields null, so callers must check the result before
                // using it.
                return null;
        }
    }
}
