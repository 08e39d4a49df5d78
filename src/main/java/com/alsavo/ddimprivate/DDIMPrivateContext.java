/*
 * Makes the private-conversation module an IM helper. On init it registers a chat extension once
 * and adds itself to the shared DDIMProvider helper list, and from then on the provider forwards
 * connection, dispatch and conversation events to it. Most callbacks only log or return false. A
 * tap on a location message opens a map URI built from that message's coordinates.
 */
package com.alsavo.ddimprivate;

import android.content.Context;
import android.view.View;

import com.alsavo.base.log.DDLog;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.imbase.DDIMProvider;
import com.alsavo.imbase.context.DDIMModuleContext;
import com.alsavo.imbase.helper.DDIMConnectHelper;
import com.alsavo.imbase.helper.DDIMConversationHelper;
import com.alsavo.imbase.helper.DDIMDispatchMsgHelper;
import com.alsavo.imwidget.extension.DDExtensionWithCustomPlugin;
import com.alsavo.imwidget.utils.DDExtensionUtils;
import com.alsavo.module.sdk.context.DDContext;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.HashMap;

public class DDIMPrivateContext extends DDIMModuleContext implements
        DDIMConnectHelper,
        DDIMDispatchMsgHelper,
        DDIMConversationHelper {
    private static final String TAG = "DDIMPrivateContext";

    @Override
    public void init(DDContext context) {
        // Base module setup runs first. The flag is not declared in this class, and the guard lets
        // repeated init calls register the extension only once.
        super.init(context);
        if (!isExtensionRegistered) {
            DDExtensionUtils.registerNewExtensionWithNoRepeat((new DDExtensionWithCustomPlugin()));
            isExtensionRegistered = true;
        }
        // The provider's list must already exist through initIMHelpers. It accepts duplicates, so
        // each extra init call adds this object again.
        DDIMProvider.getInstance().registerImHelpers(this);
        DDLog.e(TAG, "init: Private");
    }

    /**
     * Returning false here matters. The provider returns the first dispatch helper's answer, so if
     * this object is first, later dispatch helpers are never asked.
     */
    @Override
    public boolean onDispatchMsg(Message message, int left) {
        DDLog.e(TAG, "onDispatchMsg: ");
        return false;
    }

    @Override
    public void onConnectedSuccess(String userId) {
        DDLog.e(TAG, "onConnectedSuccess: " + userId);
    }

    @Override
    public void onConnectedFail(int code, String msg) {
        DDLog.e(TAG, "onConnectedFail: " + msg);
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof LocationMessage) {
            LocationMessage locationMessage = (LocationMessage) message.getContent();
            if (locationMessage != null) {
                double lat = locationMessage.getLat();
                double lng = locationMessage.getLng();
                // Coordinates go in as strings. For example, lat 31.2 and lng 121.5 become "31.2"
                // and "121.5" under the latitude and longitude keys of the map URI.
                HashMap<String, Object> map = new HashMap<>();
                map.put("latitude", lat + "");
                map.put("longitude", lng + "");
                DDUriController.openUri(context, DDUriBuilder.builder("alsavo://map/openmap", map));
            } else {
                DDLog.e(TAG, "onMessageClick: getMessage is null");
            }
        }
        // False is returned whether or not a map was opened, and the provider passes this value
        // back unchanged.
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
