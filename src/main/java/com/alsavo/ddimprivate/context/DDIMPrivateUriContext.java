/*
 * Exposes a conversation action that opens a private chat from URI parameters.
 */
package com.alsavo.ddimprivate.context;

import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;

import io.rong.imlib.model.Conversation;

import java.util.Map;

/**
 * Handles alsavo URIs for private conversations; openUri itself always returns null.
 */
public class DDIMPrivateUriContext implements DDUriContext {
    /**
     * Reads title and user_id as strings, so a value of another type throws ClassCastException. A
     * missing key passes null on, and null params make the call do nothing.
     */
    public void conversation(DDContext coreContext, Map<String, Object> params, DDUriCallback callback, Object includeInfo) {
        if (params != null) {
            String title = (String) params.get("title");
            String targetId = (String) params.get("user_id");
            DDIMContext.startConversation(coreContext.mContext, Conversation.ConversationType.PRIVATE, targetId, title);
        }
    }

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object includeInfo) {
        return null;
    }
}
