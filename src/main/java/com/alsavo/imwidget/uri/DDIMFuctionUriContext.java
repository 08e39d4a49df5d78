/*
 * Carries out IM actions for a URI router. Each public action takes a context, a parameter map
 * that is read mainly through the key "target_id", and an optional callback. Some actions only
 * open a screen, such as remark, private chat, add friends and friend validation. Others call the
 * server to delete a friend or to add or remove a blacklist entry, and on success they update the
 * member cache, the local database or the RongIM client and report through the callback. Network
 * calls are bound to the context's destruction and run through the shared RxUtil scheduler.
 */
package com.alsavo.imwidget.uri;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imbase.util.DDIMFriendsUtils;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDFriendValidateActivity;
import com.alsavo.imwidget.activity.DDRemarkNameActivity;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Map;

public class DDIMFuctionUriContext implements DDUriContext {
    @Override
    public Object openUri(final DDContext ddContext, Uri uri, final DDUriCallback callback, Object object) {
        // Does nothing and returns null; the work is done by the named action methods.
        return null;
    }

    public void remark(final DDContext ddContext, Map<String, Object> maps, final DDUriCallback callback, Object object) {
        // Only a non-null map is checked here, so a map without "target_id" passes null to the
        // remark screen.
        if (maps != null) {
            String targetId = (String) maps.get("target_id");
            DDRemarkNameActivity.move(ddContext.mContext, targetId);
        } else {
            DDLog.e("im-remark: targetId is null!!!");
        }
    }

    public void start_private_cvs(final DDContext ddContext, Map<String, Object> maps, final DDUriCallback callback, Object object) {
        if (maps != null && maps.containsKey("target_id")) {
            String targetId = (String) maps.get("target_id");
            // "user_name" is optional and is null when absent.
            String userName = (String) maps.get("user_name");
            DDIMContext.startPrivateCVS(ddContext.mContext, targetId, userName);
        }
    }

    public void add_friends(final DDContext ddContext, Map<String, Object> maps, final DDUriCallback callback, Object object) {
        // Ignores the map and the callback.
        DDController.gotoAddFriends(ddContext.mContext);
    }

    public void delete_friend(final DDContext ddContext, Map<String, Object> maps, final DDUriCallback callback, Object object) {
        if (maps != null && maps.containsKey("target_id")) {
            final String targetId = (String) maps.get("target_id");
            // An empty id returns without calling the callback, the same as a missing key.
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            IMApiService.BodyFriendId bodyFriendId = new IMApiService.BodyFriendId(targetId);
            IMApiHolder.get().deleteFriend(bodyFriendId)
                    .compose(DDRxUtils.<String>responseFilter())
                    .compose(RxUtil.<String>bindUntilDestroy(ddContext.mContext))
                    .compose(RxUtil.<String>scheduler())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String success) throws Exception {
                            if (callback != null) {
                                // The callback fires before the local cleanup. The member cache
                                // entry, the contact row and the private conversation are removed
                                // after it returns.
                                callback.success(ddContext.mContext.getString(R.string.alsavo_string_99));
                            }
                            DDMemberManager.deleteUserCache(targetId);
                            IMDB.deleteContacts(targetId);
                            // Passes a null callback, so the result of removing the local
                            // conversation is not reported.
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null);
                        }
                    }, new ErrorRspConsumer() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Runs the shared error handling first, then passes the throwable's
                            // own message to the caller.
                            super.accept(throwable);
                            if (callback != null) {
                                callback.error(new DDException(throwable.getMessage(), throwable));
                            }
                        }
                    });
        }
    }

    public void add_to_blacklist(final DDContext ddContext, Map<String, Object> maps, final DDUriCallback callback, Object object) {
        if (maps != null && maps.containsKey("target_id")) {
            final String targetId = (String) maps.get("target_id");
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            IMApiHolder.get().blocksCreate(new IMApiService.BodyFriendId(targetId))
                    .compose(DDRxUtils.<String>responseFilter())
                    .compose(RxUtil.<String>bindUntilDestroy(ddContext.mContext))
                    .compose(RxUtil.<String>scheduler())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String success) throws Exception {
                            if (callback != null) {
                                callback.success("success");
                            }
                            // The local Rong blacklist is changed only after the server accepts
                            // the change. The null callback means a local failure goes unreported.
                            RongIMClient.getInstance().addToBlacklist(targetId, null);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (callback != null) {
                                final String errorMsg = ddContext.mContext.getString(R.string.alsavo_string_635);
                                callback.error(new DDException(errorMsg, throwable));
                            }
                        }
                    });
        }
    }

    public void cancel_blacklist(final DDContext ddContext, Map<String, Object> maps, final DDUriCallback callback, Object object) {
        if (maps != null && maps.containsKey("target_id")) {
            final String targetId = (String) maps.get("target_id");
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            // Unlike blocksCreate, this takes the id directly rather than wrapped in a
            // BodyFriendId.
            IMApiHolder.get().blocksDestroy(targetId)
                    .compose(DDRxUtils.<String>responseFilter())
                    .compose(RxUtil.<String>bindUntilDestroy(ddContext.mContext))
                    .compose(RxUtil.<String>scheduler())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String success) throws Exception {
                            if (callback != null) {
                                callback.success("success");
                            }
                            // Mirrors add_to_blacklist: the server first, then the local client
                            // blacklist.
                            RongIMClient.getInstance().removeFromBlacklist(targetId, null);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (callback != null) {
                                final String errorMsg = ddContext.mContext.getString(R.string.alsavo_string_635);
                                callback.error(new DDException(errorMsg, throwable));
                            }
                        }
                    });
        }
    }

    public void send_validate(final DDContext ddContext, Map<String, Object> maps, final DDUriCallback callback, Object object) {
        if (maps != null && maps.containsKey("target_id")) {
            String targetId = (String) maps.get("target_id");
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            // Only opens the validation screen; the callback is never called here.
            DDFriendValidateActivity.move(ddContext.mContext, targetId);
        }
    }

    public void accept_validate(final DDContext ddContext, Map<String, Object> maps, final DDUriCallback callback, Object object) {
        if (maps != null && maps.containsKey("target_id")) {
            String targetId = (String) maps.get("target_id");
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            // memberBean is captured before the request so that it can be sent in the broadcast
            // once the request is accepted.
            final DDMemberBean memberBean = DDMemberManager.getUserById(targetId, false);
            // Only onAccept reports to the callback. The other two overrides are empty, so in
            // those cases the caller hears nothing.
            DDIMFriendsUtils.friendsAccept(ddContext.mContext, memberBean, new DDIMFriendsUtils.OnFriendsAcceptCallback() {
                @Override
                public void onAccept() {
                    if (callback != null) {
                        callback.success("success");
                    }
                    // Receivers must register for this exact action string and read the member
                    // under the extra key "key_friends_accept_member".
                    Intent acceptIntent = new Intent("action_friends_accept");
                    acceptIntent.putExtra("key_friends_accept_member", memberBean);
                    ddContext.mContext.sendBroadcast(acceptIntent);
                }

                @Override
                public void onDeleteMsgInSenderSide() {

                }

                @Override
                public void onError() {

                }
            });
        }
    }
}
