/*
 * Serves the group URI routes. create expects the route result to be a list of chosen contacts:
 * one contact opens a private chat, while several create a server group, send a creation notice
 * and open the group chat. If the result is unusable, the contact picker opens instead.
 * conversation opens a group chat at once, then loads the group locally or from the server, joins
 * the current user if needed and reports through the callback. After a successful send, the
 * creation notice is deleted on the creator's side and replaced by a locally inserted one.
 */
package com.alsavo.ddimgroup.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.ddimgroup.R;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.network.RxUtil;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Publisher;

public class DDIMGroupUriContext implements DDUriContext {
    private static final String TAG = "DDIMGroupUriContext";

    /**
     * REST service shared by create and conversation.
     */
    IMApiService mApiService = IMApiHolder.get();

    public void create(DDContext coreContext, Map<String, Object> params, final DDUriCallback callback, Object result) {
        if (!DDMemberManager.isLogin()) {
            DDToast.showToast(coreContext.mContext, coreContext.mContext.getString(R.string.alsavo_string_164));
            return;
        }
        try {
            // The cast does not check element types. A non-List result throws ClassCastException,
            // and a null result fails at contacts.size() in sendRequest. Either failure, or any
            // exception thrown synchronously inside sendRequest, lands in the catch and opens the
            // contact picker.
            List<ContactsItem> contacts = (List<ContactsItem>) result;
            sendRequest(coreContext.mContext, callback, contacts);
        } catch (Exception ignore) {
            toChooseContacts(coreContext.mContext, params);
        }
    }

    /**
     * With params, the picker opens only for a non-empty target_id; with null params it opens with
     * an empty id. A false return from gotoContactsFunc shows a toast.
     */
    private void toChooseContacts(Context context, Map<String, Object> params) {
        if (params != null) {
            String targetId = (String) params.get("target_id");
            if (!TextUtils.isEmpty(targetId)) {
                if (!DDController.gotoContactsFunc(context, targetId)) {
                    DDToast.showToast(context.getString(R.string.alsavo_string_613));
                }
            }
        } else {
            if (!DDController.gotoContactsFunc(context, "")) {
                DDToast.showToast(context.getString(R.string.alsavo_string_613));
            }
        }
    }

    private void sendRequest(final Context context, final DDUriCallback callback, List<ContactsItem> contacts) {
        // A single contact goes straight to a private chat, and the callback succeeds with null;
        // no group is created. An empty list is not caught here and goes on to group creation with
        // no users and an empty name.
        if (contacts.size() == 1) {
            // 单聊
            DDIMContext.startPrivateCVS(context, contacts.get(0).getId(), contacts.get(0).getShowName());
            callback.success(null);
            return;
        }

        // 生成群组名称
        final IMApiService.BodyCreateGroup body = new IMApiService.BodyCreateGroup();
        StringBuilder nameBuilder = new StringBuilder();
        List<String> ids = new ArrayList<String>(contacts.size());
        for (int i = 0; i < contacts.size(); i++) {
            ContactsItem item = contacts.get(i);
            // Only the first five show names go into the group name, joined with no separator,
            // e.g. contacts A to F give "ABCDE".
            if (i < 5) {
                nameBuilder.append(item.getShowName());
            }
            // The current user is left out of the member ids by comparing each id with
            // DDIMContext.userId().
            if (!TextUtils.equals(item.id, DDIMContext.userId())) {
                ids.add(item.id);
            }
        }
        body.users = ids;
        body.name = nameBuilder.toString();

        mApiService.createGroup(body)
                .compose(DDRxUtils.<IMGroup>res2Model(IMGroup.class))
                .compose(RxUtil.<IMGroup>scheduler())
                .subscribe(new Consumer<IMGroup>() {
                    @Override
                    public void accept(@NonNull IMGroup group) throws Exception {
                        // The notice is sent before the chat opens. Its send, delete and re-insert
                        // chain runs on its own and never reaches the caller's callback.
                        sendCreateGroupNotificationMsg(group.groupId);
                        DDIMContext.startGroupCVS(context, group.getGroupId(), body.name, new DDUriCallback() {
                            @Override
                            public void success(Object data) {
                                callback.success(null);
                            }

                            @Override
                            public void error(DDException e) {
                                callback.error(e);
                            }
                        });
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The base ErrorRspConsumer handles the error first; then the caller gets
                        // a DDException with the throwable's message.
                        super.accept(throwable);
                        callback.error(new DDException(throwable.getMessage()));
                    }
                });
    }


    @SuppressLint("CheckResult")
    public void conversation(DDContext coreContext, final Map<String, Object> params, final DDUriCallback callback, Object result) {
        // With null params the method returns without calling the callback.
        if (params == null) {
            return;
        }

        String groupName = (String) params.get("title");
        final String groupId = (String) params.get("group_id");

        if (TextUtils.isEmpty(groupId)) {
            // In this route callback may be null, and each use checks it.
            if (callback != null) {
                callback.error(new DDException("group id not found"));
            }
            return;
        }

        // The chat screen opens before the lookup and join, so it is shown even if those later
        // fail. groupName may be null.
        DDIMContext.startConversation(coreContext.mContext, Conversation.ConversationType.GROUP, groupId, groupName);

        // A group found in the local database is used as it is. Only when the database emits
        // nothing is the group detail fetched from the server and stored locally.
        IMDB.rxFindIMGroup(groupId)
                .switchIfEmpty(mApiService.groupDetailInfo(groupId).compose(DDRxUtils.<IMGroup>res2Model(IMGroup.class)).doOnNext(new Consumer<IMGroup>() {
                    @Override
                    public void accept(@NonNull IMGroup group) throws Exception {
                        IMDB.insertOrReplaceIMGroup(group);
                    }
                }))
                .flatMap(new Function<IMGroup, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull IMGroup group) throws Exception {
                        // A member who has already joined yields an empty string, so the callback
                        // still succeeds. Otherwise the add-member response string is passed on.
                        if (group.isJoined) {
                            return Flowable.just("");
                        } else {
                            return mApiService.addMember(group.groupId, new IMApiService.BodyAddMember().users(DDIMContext.userId()));
                        }
                    }
                })
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String response) throws Exception {
                        if (callback != null) {
                            callback.success(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.error(new DDException(throwable.getMessage()));
                        }
                    }
                });
    }


    /**
     * Sends a group notice formatted with the current member's username. Only a successful send
     * leads on to the deletion step, and send errors are ignored.
     */
    private void sendCreateGroupNotificationMsg(final String targetId) {
        InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain(
                DDApplication.getApp().getString(R.string.alsavo_string_614, DDMemberManager.getMember().getUsername()));
        Message message = Message.obtain(targetId, Conversation.ConversationType.GROUP, informationNotificationMessage);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //消息发送成功
                int messageId = message.getMessageId();
                // The sent message's id identifies the copy to remove from the creator's own
                // history.
                deleteMsgInCreatorSide(messageId, targetId);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    //将消息从创建者端删除
    private void deleteMsgInCreatorSide(int messageId, final String groupId) {
        // The local replacement notice is inserted only after the deletion succeeds. On failure
        // the sent copy stays and the failure is only logged.
        RongIM.getInstance().deleteMessages(new int[]{messageId}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                //删除成功
                DDLog.d(TAG, "delete msg success");

                insertLocalCreateGroupNotificationMsg(groupId);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                //删除失败
                DDLog.d(TAG, "delete msg fail");
            }
        });
    }

    /**
     * Formats the same notice string with another localized string in place of the username. It
     * inserts that notice into the local group conversation with the current user as sender,
     * without sending anything.
     */
    private void insertLocalCreateGroupNotificationMsg(final String targetId) {
        InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain(
                DDApplication.getApp().getString(R.string.alsavo_string_614, DDApplication.getApp().getString(R.string.alsavo_string_615)));
        RongIM.getInstance().insertMessage(Conversation.ConversationType.GROUP, targetId, DDIMContext.userId(), informationNotificationMessage, null);
    }

    @Override
    public Object openUri(DDContext context, Uri uriParam, DDUriCallback callback, Object param) {
        // Generic URI opening is not handled here and always returns null.
        return null;
    }

}
