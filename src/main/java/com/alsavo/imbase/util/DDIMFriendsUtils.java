/*
 * Friend-acceptance and contact-list helpers. friendsAccept confirms a request with the server
 * and, on success, refreshes the contacts in the background, sends a greeting that is then deleted
 * locally, inserts a local notice, and reports through OnFriendsAcceptCallback. The contact
 * streams read from the local database and the server, and each server result is written back to
 * the database before it reaches subscribers. addIndexAndSort turns an emitted contact list into a
 * sorted list split into sections, with a header item for each first letter.
 */
package com.alsavo.imbase.util;

import android.app.Dialog;
import android.content.Context;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.baseui.pinyin.PinyinComparator;
import com.alsavo.baseui.pinyin.PinyinUtils;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.ddimbase.R;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.network.RxUtil;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.reactivestreams.Publisher;

public class DDIMFriendsUtils {

    public static void friendsAccept(final Context context, final DDMemberBean memberBean,
                                     final OnFriendsAcceptCallback onFriendsAcceptCallback) {
        // A null member shows an error toast formatted with "id" and makes no request.
        if (memberBean != null) {
            // The request body carries only the member's id.
            IMApiService.BodyConfirmAdd body = new IMApiService.BodyConfirmAdd();
            body.id = memberBean.getId();
            //通讯录数据 更新 并在通讯录做相应展示
            final Dialog dialog = DDAlert.showAlertProgress(context,
                    context.getString(R.string.alsavo_string_576), false);
            // responseFilter and the scheduler transformer are applied before subscribing; the
            // progress dialog stays open until one of the two consumers closes it.
            IMApiHolder.get().confirmAddFriendRequest(body)
                    .compose(DDRxUtils.responseFilter())
                    .compose(RxUtil.<String>scheduler())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull String response) throws Exception {
                            // On success the dialog closes first. The contacts refresh, greeting
                            // send and notice insert below all start asynchronous work, so
                            // onAccept runs before any of them finishes, and
                            // onDeleteMsgInSenderSide, if it comes, arrives later.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //接受好友请求，立即更新通讯录
                            updateContactsAtOnce();

                            //发送打招呼信息
                            sendHelloMsg(memberBean, onFriendsAcceptCallback);
                            //插入通知信息
                            insertNotificationMsg(memberBean);
                            DDToast.showToast(context.getString(R.string.alsavo_string_577));
                            if (onFriendsAcceptCallback != null) {
                                onFriendsAcceptCallback.onAccept();
                            }
                        }

                        private void sendHelloMsg(DDMemberBean memberBean,
                                                  final OnFriendsAcceptCallback callback) {
                            final String greeting = context.getString(R.string.alsavo_string_322);
                            // The greeting text is sent as the message body and also as the push
                            // content and push data.
                            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
                                    memberBean.getId(), TextMessage.obtain(greeting), greeting, greeting,
                                    new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onSuccess(Message message) {
                                            // Only a successful send leads on; the sent message is
                                            // then deleted by its local id, and send errors and
                                            // attach events are ignored.
                                            deleteMsgInSenderSide(message.getMessageId(), callback);
                                        }


                                        private void deleteMsgInSenderSide(int messageID, final OnFriendsAcceptCallback callback) {
                                            RongIMClient.getInstance().deleteMessages(new int[]{messageID}, new RongIMClient.ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    DDLog.d("delete msg success");
                                                    // The callback hears about the deletion only on
                                                    // success; a failed delete is just logged.
                                                    if (callback != null) {
                                                        callback.onDeleteMsgInSenderSide();
                                                    }
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {
                                                    DDLog.d("delete msg fail");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAttached(Message message) {

                                        }

                                        @Override
                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                        }
                                    });
                        }

                        private void insertNotificationMsg(DDMemberBean memberBean) {
                            InformationNotificationMessage infoNotificationMsg =
                                    InformationNotificationMessage.obtain(context.getString(R.string.alsavo_string_323,
                                            memberBean.getNick_name()));
                            // Inserts a local information notice into the private conversation
                            // with the new friend, formatted with their nickname and recorded as
                            // sent by the current user; no result callback is passed.
                            RongIMClient.getInstance().insertMessage(
                                    Conversation.ConversationType.PRIVATE,
                                    memberBean.getId(),
                                    DDIMContext.userId(), infoNotificationMsg, null);
                        }
                    }, new ErrorRspConsumer() {
                        @Override
                        protected void handleErrorRequest(int code, String msg) {
                            // The base consumer handles the error first, then the dialog closes,
                            // onError fires and a failure toast shows.
                            super.handleErrorRequest(code, msg);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (onFriendsAcceptCallback != null) {
                                onFriendsAcceptCallback.onError();
                            }
                            DDToast.showToast(context.getString(R.string.alsavo_string_578));
                            DDLog.e(msg);
                        }
                    });
        } else {
            DDToast.showToast(context.getString(R.string.alsavo_string_230, "id"));
        }
    }

    /**
     * onAccept and onError are exclusive outcomes of the server call; onDeleteMsgInSenderSide can
     * follow onAccept once the greeting is deleted.
     */
    public interface OnFriendsAcceptCallback {
        void onAccept();

        void onError();

        void onDeleteMsgInSenderSide();
    }

    //用户接受好友添加之后，立即更新通讯录，否则本地的通讯录将不是最新的
    public static void updateContactsAtOnce() {
        // Subscribes and discards the emitted list, because remoteContacts already stores it in
        // the database; failures are only logged.
        remoteContacts().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<ContactsItem>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<ContactsItem> contactsItems) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        DDLog.d("update contacts fail", throwable.getMessage());
                    }
                });
    }

    public static Flowable<List<ContactsItem>> rxFindContacts() {
        // concatArrayEager subscribes to both sources at once but emits in order, so subscribers
        // get the local list first and the server list second; remoteContacts also saves the
        // server list.
        return Flowable.concatArrayEager(IMDB.localContacts(), remoteContacts());
    }

    private static Flowable<List<ContactsItem>> remoteContacts() {
        return IMApiHolder.get().bothFriends()
                .compose(DDRxUtils.res2ModelList(ContactsItem.class))
                .doOnNext(new Consumer<List<ContactsItem>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<ContactsItem> contactsItems) throws Exception {
                        // Runs before the list reaches downstream, so any subscriber sees data
                        // that is already persisted.
                        IMDB.insertOrReplaceContacts(contactsItems);
                    }
                });
    }

    public static FlowableTransformer<List<ContactsItem>, List<ContactsItem>> addIndexAndSort() {
        // Applies the list helper to each emission, so with rxFindContacts the local and server
        // lists are each sorted and split into sections separately.
        return new FlowableTransformer<List<ContactsItem>, List<ContactsItem>>() {

            @Override
            public Publisher<List<ContactsItem>> apply(Flowable<List<ContactsItem>> upstream) {
                return upstream.map(new Function<List<ContactsItem>, List<ContactsItem>>() {
                    @Override
                    public List<ContactsItem> apply(@io.reactivex.annotations.NonNull List<ContactsItem> contactsItems)
                            throws Exception {
                        return addIndexAndSort(contactsItems);
                    }
                });
            }
        };
    }


    /**
     * 为好友列表标示首字母，并排序
     *
     * @param list
     * @return
     */
    private static List<ContactsItem> addIndexAndSort(List<ContactsItem> list) {
        // Modifies the input in place: each item's letters field is set from the spelling of its
        // show name, with its first character uppercased.
        for (int i = 0; i < list.size(); i++) {
            ContactsItem contactsItem = list.get(i);
            String showName = contactsItem.getShowName();
            contactsItem.letters = PinyinUtils.replaceFirstCharacterWithUppercase(CharacterParser
                    .getInstance().getSpelling(showName));
        }
        // Sorts the same list in place with PinyinComparator before grouping, so items sharing a
        // first letter end up next to each other.
        Collections.sort(list, PinyinComparator.instance);

        List<ContactsItem> contactsList = new ArrayList<>();
        // Starts at the null character, so the first item normally opens a section; an empty input
        // returns an empty list.
        char letterIndex = '\0';
        for (int i = 0; i < list.size(); i++) {
            ContactsItem contactsItem = list.get(i);
            char currentLetter = contactsItem.letters.charAt(0);
            // A header item is added whenever the first letter changes: letters B, B, C give
            // header B, item, item, header C, item. The header carries the letter as nick_name and
            // as its section index.
            if (currentLetter != letterIndex) {
                letterIndex = currentLetter;
                // 每个首字母前插入一个分组标题项
                ContactsItem indexContactsItem = new ContactsItem();
                indexContactsItem.nick_name = String.valueOf(letterIndex);
                indexContactsItem.setSectionIndex(letterIndex);
                contactsList.add(indexContactsItem);
            }
            contactsList.add(contactsItem);
        }
        // Returns a new list holding the headers and the original item objects.
        return contactsList;
    }
}
