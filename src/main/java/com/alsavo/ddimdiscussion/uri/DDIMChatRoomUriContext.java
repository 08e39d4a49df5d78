/*
 * Handles the chat room conversation URI route. When "__is_fragment__" is "1", it returns a
 * DDChatRoomConversation for a non-empty recordId. Otherwise it starts the chat room screen
 * through DDIMContext with a localized title and returns null. openUri always returns null.
 */
package com.alsavo.ddimdiscussion.uri;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.ddimdiscussion.R;
import com.alsavo.ddimdiscussion.ui.DDChatRoomConversation;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;

import io.rong.imlib.model.Conversation;

import java.util.Map;

public class DDIMChatRoomUriContext implements DDUriContext {
    public Object conversation(DDContext coreContext, Map<String, Object> params, DDUriCallback callback, Object result) {
        if (params == null) {
            return null;
        }
        // Compared with the string "1", so a Boolean or Integer value does not select the fragment
        // branch.
        if ("1".equals(params.get("__is_fragment__"))) {
            String recordId = (String) params.get("recordId");
            if (TextUtils.isEmpty(recordId)) {
                return null;
            }
            return DDChatRoomConversation.newInstance(recordId);
        } else {
            // Here recordId is passed on as it is, null or empty included.
            String recordId = (String) params.get("recordId");
            DDIMContext.startConversation(
                    coreContext.mContext,
                    Conversation.ConversationType.CHATROOM,
                    recordId,
                    coreContext.mContext.getString(R.string.alsavo_string_658)
            );
        }

        return null;
    }

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object param) {
        return null;
    }


}
