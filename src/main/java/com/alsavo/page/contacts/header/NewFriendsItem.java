/*
 * Top header row that opens the new friends screen and can check the server for friend requests,
 * storing them locally and reporting through a callback whether any exist.
 */
package com.alsavo.page.contacts.header;

import android.content.Context;
import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.ApplyAddFriendPush;
import com.alsavo.imwidget.activity.DDFriendNewActivity;
import com.alsavo.network.RxUtil;
import com.alsavo.page.contacts.R;
import com.alsavo.page.contacts.adapter.helper.UpdateNewFriendsItemStatusCallback;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public class NewFriendsItem extends HeaderItem {
    public final static String FLAG = "new_friends";

    public NewFriendsItem() {
        resId = IMAvatarStyle.circleInContacts() ? R.drawable.friends_2x
                : R.drawable.friend_square_2x;
        nick_name = DDApplication.getApp().getString(R.string.alsavo_string_320);
    }

    @Override
    public int getHeaderIndex() {
        // Index 0 sorts ahead of every other shown header item.
        return 0;
    }

    private View.OnClickListener mNewFriendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DDFriendNewActivity.move(v.getContext());
        }
    };

    @Override
    public boolean consumeClickEvent(View itemView, boolean isExpandable) {
        itemView.setOnClickListener(mNewFriendClickListener);
        return true;
    }

    /**
     * Starts false and changes only when checkNewFriends gets a reply; an error leaves the
     * previous value in place.
     */
    public boolean hasNewFriends;

    public void checkNewFriends(Context context, IMApiService service, final UpdateNewFriendsItemStatusCallback callback) {
        // The request is bound to the context's lifetime. The reply becomes a list of requests and
        // is stored in doOnNext before the scheduler change. Only then does it reach the
        // subscriber, so the database already holds the rows when the callback runs.
        service.getHistoryOfAddFriends()
                .compose(RxUtil.bindUntilDestroy(context))
                .compose(DDRxUtils.<ApplyAddFriendPush>res2ModelList(ApplyAddFriendPush.class))// 好友通知的bean封装
                .doOnNext(new Consumer<List<ApplyAddFriendPush>>() {
                    @Override
                    public void accept(@NonNull List<ApplyAddFriendPush> applyAddFriendPushList) throws Exception {
                        // An empty reply writes nothing, so rows stored by earlier checks stay.
                        if (!applyAddFriendPushList.isEmpty())
                            IMDB.insertOrReplaceApplyAddFriendPush(applyAddFriendPushList);
                    }
                })
                .compose(RxUtil.scheduler())
                .subscribe(new Consumer<List<ApplyAddFriendPush>>() {
                    @Override
                    public void accept(@NonNull List<ApplyAddFriendPush> applyAddFriendPushList) throws Exception {
                        // True as soon as the reply holds one or more records; their contents are
                        // not inspected, and errors go to ErrorRspConsumer without calling the
                        // callback.
                        hasNewFriends = !applyAddFriendPushList.isEmpty();
                        callback.onUpdateNewFriendsItem(NewFriendsItem.this);
                    }
                }, new ErrorRspConsumer());

    }

}
