/*
 * Hosts the Rong conversation screen with an app-specific message adapter and extra event
 * handling. The owner must call setConversationInfo before the adapter is resolved, because
 * onResolveAdapter reads the stored type and target to decide whether group nicknames are shown.
 * Bus events either remove a pushed message from the adapter, retrying briefly while it is not yet
 * listed, or refresh nickname display. The fragment also joins the host activity's back-event
 * chain so the back key first collapses an open input extension, and onDestroy undoes each
 * registration made in onCreate.
 */
package com.alsavo.imwidget.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.utils.BackEventConsumer;
import com.alsavo.baseui.utils.BackEventDispatcher;
import com.alsavo.commons.db.IMDB;
import com.alsavo.imbase.event.IMEvent;
import com.alsavo.imwidget.adapter.DDMessageListAdapter;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DDConversationFragment extends ConversationFragment implements //
        BackEventConsumer{

    private static final String TAG = "DDConversationFragment";

    private DDMessageListAdapter mDDMessageListAdapter;

    private String mTargetId;

    private Conversation.ConversationType mConversationType;

    /**
     * Bound to the looper of the thread that constructs the fragment; onDestroy clears all its
     * pending callbacks so no retry runs after teardown.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());

    public static DDConversationFragment newInstance() {
        return new DDConversationFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final IMEvent.DeletePushMsg deletePushMsg) {
        // One counter per event, shared by every repost of the runnable below, so the retries are
        // bounded for each message.
        final RetryCounter retryCounter = new RetryCounter();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int msgId = deletePushMsg.msgId;
                // A negative position means the message is not in the adapter yet.
                int findPosition = mDDMessageListAdapter.findPosition(msgId);
                if (findPosition >= 0) {
                    mDDMessageListAdapter.remove(findPosition);
                    mDDMessageListAdapter.notifyDataSetChanged();
                    DDLog.d("IMPushManager", "safely delete push msg = ", msgId);
                } else {
                    if (retryCounter.canRetry()) {
                        DDLog.d("IMPushManager", "miss delete push msg = ", msgId);
                        // Reposting this same runnable keeps the shared counter; with MAX_RETRY 3,
                        // a message that is never found is looked up at about 400, 600, 800 and
                        // 1000 ms and then given up.
                        mHandler.postDelayed(this, 200);
                    } else {
                        DDLog.d("IMPushManager", "can't delete this msg = ", msgId);
                    }
                }
            }
        }, 400);
    }

    @Override
    public boolean consumeBackEvent() {
        boolean consume = false;
        // Only a fragment that is shown and marked visible takes the back key; otherwise false
        // lets the dispatcher pass it on.
        if (getUserVisibleHint() && isVisible()) {
            // 是否容纳下拉键盘界面
            if (mRongExtension != null && mRongExtension.isExtensionExpanded()) {
                // 点击回退键，收起extension
                mRongExtension.collapseExtension();
                consume = true;
            }
        }
        return consume;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMEvent.RefreshConversationAfterSetShowGroupName event) {
        // Unlike onResolveAdapter, this applies the stored setting without checking that the
        // conversation is a group.
        mDDMessageListAdapter.setShowGroupNickName(IMDB.needShowGroupNickName(mTargetId));
        mDDMessageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy, as is the back-event dispatcher registration below.
        EventBus.getDefault().register(this);
        Context context = getContext();
        if (context instanceof BackEventDispatcher) {
            ((BackEventDispatcher) context).addBackEventConsumer(this);
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) { // 自定义 msgList adapter
        mDDMessageListAdapter = new DDMessageListAdapter(context);
        // mConversationType is set only through setConversationInfo, so that call must come first
        // or the nickname setting is skipped.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            mDDMessageListAdapter.setShowGroupNickName(IMDB.needShowGroupNickName(mTargetId));
        }
        return mDDMessageListAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        if (context instanceof BackEventDispatcher) {
            ((BackEventDispatcher) context).removeBackEventConsumer(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        try { // 反射取父类的 mKitReceiver 并 unregisterReceiver
            Class cls = getClass();
            Field receiverField = cls.getSuperclass().getDeclaredField("mKitReceiver");
            receiverField.setAccessible(true);
            BroadcastReceiver receiver = (BroadcastReceiver) receiverField.get(this);
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    public void setConversationInfo(String targetId, Conversation.ConversationType conversationType) {
        mTargetId = targetId;
        mConversationType = conversationType;
    }

    @Override
    public void onWarningDialog(String s) {
        DDLog.w(TAG, "show warning dialog : ", s);
    }

    /**
     * Captured on the first emoticon toggle click; until then it is null and consumeBackEvent
     * never consumes the back key.
     */
    RongExtension mRongExtension;

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup bar) {
        if (mRongExtension == null)
            mRongExtension = (RongExtension) bar;
    }

    /**
     * Counts lookups for one message: canRetry answers true for the first three calls and false
     * after that, incrementing on every call.
     */
    static class RetryCounter {
        private static final int MAX_RETRY = 3;
        private int retryTime;

        public RetryCounter() {
            retryTime = 0;
        }

        public boolean canRetry() {
            if (retryTime < MAX_RETRY) {
                retryTime++;
                return true;
            } else {
                retryTime++;
                return false;
            }
        }
    }
}
