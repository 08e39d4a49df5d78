/*
 * Static helpers that wrap RongIM conversation calls for settings screens: pinning,
 * do-not-disturb, clearing history behind a confirmation dialog, reading pin and notification
 * state back into Checkable views, and cleanup after leaving a group. Every call is asynchronous
 * and its result arrives in a RongIM callback, so the views and contexts passed in are used later,
 * when that callback runs. Failures either show a toast or are ignored, and nothing reaches the
 * caller except through ClearMsgListener.
 */
package com.alsavo.imbase.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Checkable;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDDialogs;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dialog.IDialog;
import com.alsavo.ddimbase.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationUtils {

    /**
     * Called only after a confirmed clear whose result is true, before the success toast is shown.
     */
    public interface ClearMsgListener {
        void success();
    }

    /**
     * 置顶会话
     *
     * @param type
     * @param targetId
     * @param isChecked
     */
    public static void setConversationTop(Conversation.ConversationType type, String targetId, boolean isChecked) {
        // An empty id is logged and dropped before any RongIM call is made.
        if (TextUtils.isEmpty(targetId)) {
            DDLog.w("setConversationTop target id==null");
            return;
        }
        // The success callback does nothing further; pinning state is read back only through
        // updateViewIfTop.
        RongIM.getInstance().setConversationToTop(type, targetId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Failure only shows a toast; a view the caller already toggled is not reset here,
                // and updateViewIfTop can read the stored state back.
                DDToast.showToast(DDApplication.getApp().getString(R.string.alsavo_string_598));
            }
        });
    }

    /**
     * 设置消息通知
     *
     * @param type
     * @param targetId
     * @param isChecked
     */
    public static void setConversationNotify(Conversation.ConversationType type, String targetId, boolean isChecked) {
        if (TextUtils.isEmpty(targetId)) {
            DDLog.w("setConversationNotify target id==null");
            return;
        }
        Conversation.ConversationNotificationStatus status;
        // A checked switch means do-not-disturb and unchecked means notify, the same mapping
        // updateViewByNotificationStatus reads back.
        if (isChecked) {
            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        RongIM.getInstance().setConversationNotificationStatus(type, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {

                        } else if (status == Conversation.ConversationNotificationStatus.NOTIFY) {

                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Uses the same failure string as setConversationTop.
                        DDToast.showToast(DDApplication.getApp().getString(R.string.alsavo_string_598));
                    }
                });
    }

    /**
     * 清除会话消息
     *
     * @param type
     * @param targetId
     */
    public static void setConversationClearMsg(final Context context, final Conversation.ConversationType type, final String targetId) {
        // Delegates with a null listener, which the success path checks for.
        setConversationClearMsg(context, type, targetId, null);
    }

    public static void setConversationClearMsg(final Context context, final Conversation.ConversationType type,
                                               final String targetId, final ClearMsgListener listener) {
        // Builds the confirmation dialog; the negative button only dismisses it, and nothing is
        // cleared until the positive button is pressed.
        DDDialogs.newMaterialDialog(context).content(context.getString(R.string.alsavo_string_599))
                .contentTxtSize(17).contentColor(Color.parseColor("#333333"))
                .negativeText(context.getString(R.string.alsavo_string_75)).negativeColor(Color.parseColor("#007aff"))
                .positiveText(context.getString(R.string.alsavo_string_600)).positiveColor(Color.parseColor("#007aff"))
                .onNegative(new IDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull Dialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).onPositive(new IDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull Dialog dialog, int which) {
                // The confirmation closes before the progress dialog opens, so only one dialog
                // shows while RongIM clears the history.
                dialog.dismiss();
                // The progress dialog is held in a final local so both RongIM callbacks can close
                // it.
                final Dialog clearMsgDialog = DDAlert.showAlertProgress(context, context.getString(R.string.alsavo_string_601), false);
                RongIM.getInstance().clearMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The progress dialog is closed before the result is examined, whatever
                        // that result is.
                        clearMsgDialog.dismiss();
                        // The listener runs only on a true result; a false one shows the failure
                        // toast.
                        if (aBoolean) {
                            if (listener != null) {
                                listener.success();
                            }
                            DDToast.showToast(context, context.getString(R.string.alsavo_string_602));
                        } else {
                            DDToast.showToast(context, context.getString(R.string.alsavo_string_603));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The error path shows the failure toast and closes the progress dialog,
                        // but never calls the listener.
                        DDToast.showToast(context, context.getString(R.string.alsavo_string_603));
                        if (clearMsgDialog != null) {
                            clearMsgDialog.dismiss();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * 更新置顶的view
     *
     * @param type
     * @param targetId
     */
    public static void updateViewIfTop(Conversation.ConversationType type, String targetId, final Checkable checkableView) {
        // Reads the conversation asynchronously and sets the view to its pinned flag; a null
        // conversation or an error leaves the view as it was.
        RongIM.getInstance().getConversation(type, targetId,
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation == null) {
                            return;
                        }
                        checkableView.setChecked(conversation.isTop());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    /**
     * 更新当前会话通知状态所对应的view
     *
     * @param type
     * @param targetId
     */
    public static void updateViewByNotificationStatus(Conversation.ConversationType type, String targetId,
                                                      final Checkable checkableView) {
        RongIM.getInstance().getConversationNotificationStatus(type, targetId,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // Checked exactly when the status is do-not-disturb, so any other status,
                        // including null, unchecks the view; errors leave it unchanged.
                        checkableView.setChecked(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == conversationNotificationStatus);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    /**
     * 退出群组后
     * 做的一些清除、更新的操作
     *
     * @param groupId 退出的群组id
     */
    public static void quitGroup(final String groupId) {
        // Runs three steps in order: fetch the group conversation, clear its messages, then remove
        // it from the list. Each step starts only when the previous one succeeds. The fetched
        // conversation is not inspected, so a null result still goes on to clearing, and any error
        // stops the chain silently.
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupId,
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // Removal passes no callback, so its outcome is not observed.
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
