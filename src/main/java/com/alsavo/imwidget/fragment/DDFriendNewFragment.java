/*
 * Lists pending friend requests stored locally and lets the user accept them. Each resume reloads
 * the requests from the database into the adapter. Accepting marks the row as accepted at once,
 * records it as consumed and calls the confirm API. On success it refreshes contacts, sends a
 * greeting text to the new friend, deletes that greeting locally and inserts a local notice in the
 * private conversation. Once the deletion succeeds, the private conversation is opened, and if
 * that start succeeds the hosting activity closes. A search bar above the list and the right
 * action bar text both open the add-friends screen.
 */
package com.alsavo.imwidget.fragment;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.widget.IMSearchBar;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.ApplyAddFriendPush;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imbase.util.DDIMFriendsUtils;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.adapter.DDFriendNewAdapter;
import com.alsavo.network.RxUtil;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

import io.reactivex.functions.Consumer;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.List;

public class DDFriendNewFragment extends IMActionBarFragment {

    private static final String TAG = "DDFriendNewFragment";
    private RecyclerView rv_friend_new;
    private DDFriendNewAdapter mAdapter;

    public static DDFriendNewFragment newInstance() {
        return new DDFriendNewFragment();
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.activity_ddfriend_new, null, false);

        LinearLayout.LayoutParams searchBarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View searchBar = IMSearchBar.defaultStyle(getContext(), searchBarLp);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDUriController.openUri(getActivity(), "alsavo://imfunc/add_friends");
            }
        });
        // Index 0 puts the bar above every view the layout already holds.
        content.addView(searchBar, 0);

        rv_friend_new = (RecyclerView) content.findViewById(R.id.rv_friend_new);
        initUI();
        return content;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_320));
        addRightText(getString(R.string.alsavo_string_321));
    }

    @Override
    protected void onRightRegionClicked() {
        super.onRightRegionClicked();
        DDUriController.openUri(getActivity(), "alsavo://imfunc/add_friends");
    }

    private void initUI() {
        mAdapter = new DDFriendNewAdapter(getActivity());
        rv_friend_new.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable divider = getResources().getDrawable(R.drawable.dd_im_divider);
        SimpleListDividerDecorator decor = new SimpleListDividerDecorator(divider, false);
        rv_friend_new.addItemDecoration(decor);
        rv_friend_new.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DDFriendNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, ApplyAddFriendPush applyAddFriendPush) {
                // Opens the requester's profile, keyed by the request's id field.
                DDUriController.openUri(getContext(), "alsavo://user/user_info/?user_id=" + applyAddFriendPush.id);
            }
        });
        mAdapter.setOnAcceptListener(new DDFriendNewAdapter.OnAcceptListener() {
            private IMApiService.BodyConfirmAdd mBodyConfirmAdd;

            @Override
            public void onAccept(final ApplyAddFriendPush applyAddFriendPush, final int position) {
                // Local state is updated before the request, so the row shows as accepted without
                // waiting for the server.
                applyAddFriendPush.accepted = true;
                mAdapter.notifyItemChanged(position);
                IMDB.markApplyAddFriendPushConsumed(applyAddFriendPush);
                // One request body is created lazily and reused for every accept through this
                // listener, with only its id overwritten each time.
                ensureRequestBody();
                mBodyConfirmAdd.id = applyAddFriendPush.id;
                IMApiHolder.get()
                        .confirmAddFriendRequest(mBodyConfirmAdd)
                        .compose(DDRxUtils.<String>responseFilter())
                        .compose(RxUtil.<String>scheduler())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@NonNull String s) throws Exception {
                                // These three steps run only after the server confirms the
                                // request.
                                DDIMFriendsUtils.updateContactsAtOnce();
                                sendHelloMsg(applyAddFriendPush);
                                insertNotificationMsg(applyAddFriendPush);
                            }
                        }, new ErrorRspConsumer() {
                            @Override
                            protected void handleErrorRequest(int errorCode, String errorMessage) {
                                super.handleErrorRequest(errorCode, errorMessage);
                            }
                        });
            }

            private void ensureRequestBody() {
                if (mBodyConfirmAdd == null) {
                    mBodyConfirmAdd = new IMApiService.BodyConfirmAdd();
                }
            }
        });
    }

    private void sendHelloMsg(final ApplyAddFriendPush applyAddFriendPush) {
        String helloStr = getString(R.string.alsavo_string_322);
        // The greeting text fills the message and both string arguments after it; a successful
        // send hands the stored message id on for local deletion.
        RongIMClient.getInstance().sendMessage(
                Conversation.ConversationType.PRIVATE,
                applyAddFriendPush.id,
                TextMessage.obtain(helloStr),
                helloStr,
                helloStr,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        int messageId = message.getMessageId();
                        deleteMsgInSenderSide(messageId, applyAddFriendPush);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Called only from a successful send, so messageId refers to a message already stored locally.
     */
    private void deleteMsgInSenderSide(int messageId, final ApplyAddFriendPush applyAddFriendPush) {
        // 确认添加好友后，发一个HELLO消息给对方，并且把这条消息删除了，只是在己方插入一条消息
        RongIMClient.getInstance().deleteMessages(new int[]{messageId},
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        DDLog.d(TAG, "delete msg success");
                        // Opening the conversation depends on the deletion succeeding, so when
                        // deletion fails the user stays on this list.
                        if (DDIMContext.startPrivateCVS(getContext(), applyAddFriendPush.id, applyAddFriendPush.nick_name)) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        DDLog.d(TAG, "delete msg fail");
                    }
                });
    }

    private void insertNotificationMsg(ApplyAddFriendPush applyAddFriendPush) {
        InformationNotificationMessage message =
                InformationNotificationMessage.obtain(getString(R.string.alsavo_string_323, applyAddFriendPush.nick_name));
        // Inserted with the current user as sender and no callback, so the notice is added only to
        // the local conversation and its result is not checked.
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE,
                applyAddFriendPush.id, DDIMContext.userId(), message, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so the list matches the database each time the screen returns;
        // replaceData swaps the whole list rather than merging.
        IMDB.rxFindAddFriendPushes()
                .compose(RxUtil.<List<ApplyAddFriendPush>>scheduler())
                .subscribe(new Consumer<List<ApplyAddFriendPush>>() {
                    @Override
                    public void accept(@NonNull List<ApplyAddFriendPush> applyAddFriendPushes) throws Exception {
                        mAdapter.replaceData(applyAddFriendPushes);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new ErrorRspConsumer());
    }
}
