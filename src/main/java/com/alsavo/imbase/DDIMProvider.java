/*
 * Holds one process-wide registry of IM helpers and a fixed set of adapter objects that chat SDK
 * callbacks can call into. Each adapter is a static nested class that walks the singleton's helper
 * list and picks the helpers that implement the matching helper interface. Connection, location
 * and group-member calls go to every matching helper. The other calls return the answer of the
 * first match in registration order, or false or null when nothing matches. initIMHelpers must run
 * before any register call or dispatch, because the list starts out null.
 */
package com.alsavo.imbase;

import android.content.Context;
import android.view.View;

import com.alsavo.imbase.helper.DDIMConnectHelper;
import com.alsavo.imbase.helper.DDIMConversationHelper;
import com.alsavo.imbase.helper.DDIMConversationListHelper;
import com.alsavo.imbase.helper.DDIMDispatchMsgHelper;
import com.alsavo.imbase.helper.DDIMGroupInfoPvHelper;
import com.alsavo.imbase.helper.DDIMGroupMembersPvHelper;
import com.alsavo.imbase.helper.DDIMGroupUserInfoPvHelper;
import com.alsavo.imbase.helper.DDIMHelper;
import com.alsavo.imbase.helper.DDIMLocationPvHelper;
import com.alsavo.imbase.helper.DDIMSendMessageHelper;
import com.alsavo.imbase.helper.DDIMUserInfoPvHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 融合云分支融合云相关的提供者
 *
 */
public class DDIMProvider {
    /**
     * Each adapter is created once in the constructor, and its getter returns that same instance
     * every time, so callers can keep the reference.
     */
    private ConnectListener mConnectListener;
    private DispatchMsgListener mDispatchMsgListener;

    private DDIMGroupInfoProvider mGroupInfoProvider;
    private DDIMUserInfoProvider mUserInfoProvider;
    private DDIMGroupUserInfoProvider mGroupUserInfoProvider;
    private DDIMLocationProvider mLocationProvider;
    private DDIMGroupMemberProvider mGroupMemberProvider;
    private DDIMConversationListener mConversationListener;
    private DDIMConversationListListener mConversationListListener;
    private DDIMSendMessageListener mSendMessageListener;

    /**
     * Stays null until initIMHelpers runs. Registration order decides which helper wins in the
     * first-match adapters.
     */
    private List<DDIMHelper> mImHelpers;/*保存需要监听事件的helper类*/
    /**
     * Created eagerly at class load, so getInstance never returns null, and the nested adapters
     * reach the helper list through this static field.
     */
    private static final DDIMProvider mImProvider = new DDIMProvider();

    /**
     * The constructor is private, so mImProvider is the only instance and every adapter shares one
     * helper list.
     */
    private DDIMProvider() {
        mConnectListener = new ConnectListener();
        mDispatchMsgListener = new DispatchMsgListener();

        mGroupInfoProvider = new DDIMGroupInfoProvider();
        mUserInfoProvider = new DDIMUserInfoProvider();
        mGroupUserInfoProvider = new DDIMGroupUserInfoProvider();
        mLocationProvider = new DDIMLocationProvider();
        mGroupMemberProvider = new DDIMGroupMemberProvider();

        mConversationListener = new DDIMConversationListener();
        mConversationListListener = new DDIMConversationListListener();

        mSendMessageListener = new DDIMSendMessageListener();
    }

    public static DDIMProvider getInstance() {
        return mImProvider;
    }


    /**
     * Creates the list only once, so later calls keep the existing registrations.
     */
    public void initIMHelpers() {
        if (mImHelpers == null) {
            mImHelpers = new ArrayList<>();
        }
    }

    /**
     * Null is ignored. The same helper may be added more than once, and each copy then receives
     * broadcast calls.
     */
    public void registerImHelpers(DDIMHelper imHelper) {
        if (imHelper != null) {
            mImHelpers.add(imHelper);
        }
    }

    /**
     * Removes only the first equal entry, so a helper registered twice stays in the list once.
     */
    public void unregisterImHelpers(DDIMHelper imHelper) {
        if (imHelper != null) {
            mImHelpers.remove(imHelper);
        }
    }

    /**
     * Unlike register and unregister, this tolerates a list that was never created.
     */
    public void clearAllImHelpers (){
        if (mImHelpers != null && mImHelpers.size()>0) {
            mImHelpers.clear();
        }
    }

    public DDIMConversationListListener getConversationListListener() {
        return mConversationListListener;
    }

    public DDIMConversationListener getConversationListener() {
        return mConversationListener;
    }

    public DDIMGroupMemberProvider getGroupMemberProvider() {
        return mGroupMemberProvider;
    }

    public DDIMLocationProvider getLocationProvider() {
        return mLocationProvider;
    }

    public DDIMGroupUserInfoProvider getGroupUserInfoProvider() {
        return mGroupUserInfoProvider;
    }

    public DDIMUserInfoProvider getUserInfoProvider() {
        return mUserInfoProvider;
    }

    public DDIMGroupInfoProvider getGroupInfoProvider() {
        return mGroupInfoProvider;
    }

    public DispatchMsgListener getDispatchMsgListener() {
        return mDispatchMsgListener;
    }

    public ConnectListener getConnectListener() {
        return mConnectListener;
    }

    public DDIMSendMessageListener getSendMessageListener() {
        return mSendMessageListener;
    }

    /**
     * Broadcasts to every registered DDIMConnectHelper. Callbacks must not register or unregister
     * helpers, because changing an ArrayList while a for-each loop walks it throws
     * ConcurrentModificationException.
     */
    public static class ConnectListener {
        public void onConnectedSuccess(String userId) {
            // Needs initIMHelpers to have run first, since iterating a null list throws
            // NullPointerException.
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConnectHelper) {
                    // Class.cast checks the same condition as the instanceof above, so it cannot
                    // fail here. It only exposes the interface method.
                    DDIMConnectHelper.class.cast(imHelper).onConnectedSuccess(userId);
                }
            }

        }

        public void onConnectedFail(int code, String msg) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConnectHelper) {
                    DDIMConnectHelper.class.cast(imHelper).onConnectedFail(code, msg);
                }
            }
        }
    }

    /**
     * Returns only the first DDIMDispatchMsgHelper's answer. With helpers A then B both
     * implementing it, B is never called, even when A returns false.
     */
    public static class DispatchMsgListener {
        public boolean onDispatchMsg(Message message, int left) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMDispatchMsgHelper) {
                    // The return sits inside the loop, and that is what stops the search at the
                    // first match.
                    return DDIMDispatchMsgHelper.class.cast(imHelper).onDispatchMsg(message, left);
                }
            }
            return false;
        }
    }

    /**
     * Returns the first group-info helper's Group, which may itself be null. Also returns null
     * when no such helper is registered.
     */
    public static class DDIMGroupInfoProvider {
        public Group getGroupInfo(String groupId) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMGroupInfoPvHelper) {
                    return DDIMGroupInfoPvHelper.class.cast(imHelper).getGroupInfo(groupId);
                }
            }
            return null;
        }
    }

    /**
     * The same first-match rule applies to user info: the first DDIMUserInfoPvHelper decides the
     * result, or null if there is none.
     */
    public static class DDIMUserInfoProvider {
        public UserInfo getUserInfo(String userId) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMUserInfoPvHelper) {
                    return DDIMUserInfoPvHelper.class.cast(imHelper).getUserInfo(userId);
                }
            }
            return null;
        }
    }

    /**
     * Asks only the first DDIMGroupUserInfoPvHelper for a member's info within a group, and
     * returns null when none is registered.
     */
    public static class DDIMGroupUserInfoProvider {
        public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMGroupUserInfoPvHelper) {
                    return DDIMGroupUserInfoPvHelper.class.cast(imHelper).getGroupUserInfo(groupId, userId);
                }
            }
            return null;
        }
    }

    /**
     * Starts every matching location helper with the same callback object, so with two such
     * helpers both hold that one callback.
     */
    public static class DDIMLocationProvider {
        public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMLocationPvHelper) {
                    // There is no return here, so the loop keeps going past the first match.
                    DDIMLocationPvHelper.class.cast(imHelper).onStartLocation(context, locationCallback);
                }
            }
        }
    }

    /**
     * Sends the member request to every DDIMGroupMembersPvHelper with one shared callback. If none
     * is registered, the callback is handed to nobody.
     */
    public static class DDIMGroupMemberProvider {
        public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback iGroupMemberCallback) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMGroupMembersPvHelper) {
                    DDIMGroupMembersPvHelper.class.cast(imHelper).getGroupMembers(groupId, iGroupMemberCallback);
                }
            }
        }
    }

    /**
     * Each conversation-list event goes only to the first DDIMConversationListHelper and returns
     * its boolean, or false when none is registered.
     */
    public static class DDIMConversationListListener {
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationListHelper) {
                    return DDIMConversationListHelper.class.cast(imHelper).onConversationPortraitClick(context, conversationType, targetId);
                }
            }
            return false;
        }

        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationListHelper) {
                    return DDIMConversationListHelper.class.cast(imHelper).onConversationPortraitLongClick(context, conversationType, targetId);
                }
            }
            return false;
        }

        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationListHelper) {
                    return DDIMConversationListHelper.class.cast(imHelper).onConversationLongClick(context, view, uiConversation);
                }
            }
            return false;
        }

        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationListHelper) {
                    return DDIMConversationListHelper.class.cast(imHelper).onConversationClick(context, view, uiConversation);
                }
            }
            return false;
        }
    }

    /**
     * Forwards chat-screen taps to the first DDIMConversationHelper. DDIMPrivateContext implements
     * this interface, so when it comes first its answers are used, such as the false from
     * onMessageClick after it opens a map.
     */
    public static class DDIMConversationListener {
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationHelper) {
                    return DDIMConversationHelper.class.cast(imHelper).onUserPortraitClick(context, conversationType, userInfo);
                }
            }
            return false;
        }

        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationHelper) {
                    return DDIMConversationHelper.class.cast(imHelper).onUserPortraitLongClick(context, conversationType, userInfo);
                }
            }
            return false;
        }

        public boolean onMessageClick(Context context, View view, Message message) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationHelper) {
                    return DDIMConversationHelper.class.cast(imHelper).onMessageClick(context, view, message);
                }
            }
            return false;
        }

        public boolean onMessageLinkClick(Context context, String link) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationHelper) {
                    return DDIMConversationHelper.class.cast(imHelper).onMessageLinkClick(context, link);
                }
            }
            return false;
        }

        public boolean onMessageLongClick(Context context, View view, Message message) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMConversationHelper) {
                    return DDIMConversationHelper.class.cast(imHelper).onMessageLongClick(context, view, message);
                }
            }
            return false;
        }
    }

    /**
     * Both send hooks return the first DDIMSendMessageHelper's boolean, or false when nothing
     * matches. onMessageSent also passes the SDK's error code through unchanged.
     */
    public static class DDIMSendMessageListener {
        public boolean onMessageSend(Context context, Message message) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMSendMessageHelper) {
                    return DDIMSendMessageHelper.class.cast(imHelper).onMessageSend(context, message);
                }
            }
            return false;
        }

        public boolean onMessageSent(Context context, Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            for (DDIMHelper imHelper : mImProvider.mImHelpers) {
                if (imHelper instanceof DDIMSendMessageHelper) {
                    return DDIMSendMessageHelper.class.cast(imHelper).onMessageSent(context, message, sentMessageErrorCode);
                }
            }
            return false;
        }
    }
}
