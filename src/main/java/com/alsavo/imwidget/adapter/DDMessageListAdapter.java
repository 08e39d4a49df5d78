/*
 * Renders each chat message row of a conversation on top of the Rong IM kit's MessageListAdapter.
 * newView inflates the row layout and stores its child views in a MsgListViewHolder as the view's
 * tag. bindView reads that holder back and lets the registered message provider inflate and bind
 * the bubble content. It then lays out avatars, sender name, send-status indicators, the resend
 * action and the timestamp from the provider's ProviderTag and the message direction. The two
 * methods share timeGone, written by newView, and mShowGroupNickName, written through
 * setShowGroupNickName; bindView reads both.
 */
package com.alsavo.imwidget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.R;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.DebouncedOnClickListener;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

public class DDMessageListAdapter extends MessageListAdapter {

    /**
     * Holds the row's child views, looked up once in newView, so bindView can take them from the
     * view tag instead of calling findViewById on every bind.
     */
    static class MsgListViewHolder {
        private TextView tv_cvs_msg_time;
        private ImageView iv_cvs_msg_left_avatar;
        private ImageView iv_cvs_msg_right_avatar;
        private TextView tv_cvs_msg_name;
        private ProgressBar pb_cvs_msg_loading;
        private ImageView iv_cvs_msg_warning;
        private LinearLayout ll_cvs_msg_chat_layout;
        private ProviderContainerView pcv_cvs_msg_content;
    }

    /**
     * Context given at construction; it is used to inflate rows and is passed to click callbacks,
     * the URI controller and the avatar loader, in place of the context argument newView receives.
     */
    private Context mContext;
    /**
     * True when a freshly inflated row starts with its time view GONE; bindView then leaves the
     * time view alone for messages that are not hidden.
     */
    private boolean timeGone = false;
    /**
     * When false, sender names on received messages stay hidden in conversations other than
     * private and public-service ones, which hide names anyway.
     */
    private boolean mShowGroupNickName = false;

    public DDMessageListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected View newView(final Context context, final int position, ViewGroup group) {
        View result = View.inflate(mContext, R.layout.item_cvs_message, null);
        MsgListViewHolder msgListViewHolder = new MsgListViewHolder();
        msgListViewHolder.tv_cvs_msg_time = (TextView) result.findViewById(R.id.tv_cvs_msg_time);
        msgListViewHolder.iv_cvs_msg_left_avatar = (ImageView) result.findViewById(R.id.iv_cvs_msg_left_avatar);
        msgListViewHolder.iv_cvs_msg_right_avatar = (ImageView) result.findViewById(R.id.iv_cvs_msg_right_avatar);
        msgListViewHolder.tv_cvs_msg_name = (TextView) result.findViewById(R.id.tv_cvs_msg_name);
        msgListViewHolder.pb_cvs_msg_loading = (ProgressBar) result.findViewById(R.id.pb_cvs_msg_loading);
        msgListViewHolder.iv_cvs_msg_warning = (ImageView) result.findViewById(R.id.iv_cvs_msg_warning);
        msgListViewHolder.pcv_cvs_msg_content = (ProviderContainerView) result.findViewById(R.id.pcv_cvs_msg_content);
        msgListViewHolder.ll_cvs_msg_chat_layout = (LinearLayout) result.findViewById(R.id.ll_cvs_msg_chat_layout);
        // Read on a newly inflated view, so this reflects the layout's default visibility and not
        // state left by an earlier bind; each newView call overwrites the shared flag.
        if (msgListViewHolder.tv_cvs_msg_time.getVisibility() == View.GONE) {
            timeGone = true;
        } else {
            timeGone = false;
        }
        // bindView depends on this tag; a view without it is logged and skipped.
        result.setTag(msgListViewHolder);

        return result;
    }

    @Override
    protected void bindView(View v, final int position, final UIMessage data) {
        MsgListViewHolder msgListViewHolder = (MsgListViewHolder) v.getTag();
        if (msgListViewHolder == null) {
            DDLog.e("DDMessageListAdapter", "view holder is null !");
            return;
        }
        // A missing kit context, message or content skips the whole bind and only logs, so the
        // reused view keeps whatever it showed before.
        if (RongContext.getInstance() != null && data != null && data.getContent() != null) {
            // Picks the provider by the content's runtime class; when none is registered, the
            // UnknownMessage provider and tag are used so the row still renders.
            IContainerItemProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
            ProviderTag messageProviderTag;
            if (provider == null) {
                provider = RongContext.getInstance().getMessageTemplate(UnknownMessage.class);
                messageProviderTag = RongContext.getInstance().getMessageProviderTag(UnknownMessage.class);
            } else {
                messageProviderTag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
            }
            // Both lookups failed, so nothing in the row is updated.
            if (provider == null) {
                RLog.e("MessageListAdapter", data.getObjectName() + " message provider not found !");
                return;
            }
            // The container inflates the provider's view and the provider fills it for this
            // position before any of the visibility rules below run.
            View consumeView = msgListViewHolder.pcv_cvs_msg_content.inflate((IContainerItemProvider.MessageProvider) provider);
            ((IContainerItemProvider.MessageProvider) provider).bindView(consumeView, position, data);

            // Without a tag the content is already bound, but avatars, name, status and time keep
            // whatever the reused view last had.
            if (messageProviderTag == null) {
                RLog.e("MessageListAdapter", "Can not find ProviderTag for " + data.getObjectName());
                return;
            }

            if (consumeView != null) {
                // The app's conversation behavior listener sees the click first; the provider's
                // onItemClick runs only when that listener is absent or returns false.
                consumeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RongContext.getInstance().getConversationBehaviorListener() == null || !RongContext.getInstance().getConversationBehaviorListener().onMessageClick(mContext, v, data.getMessage())) {
                            IContainerItemProvider.MessageProvider provider;
                            if (getNeedEvaluate(data)) {
                                provider = (IContainerItemProvider.MessageProvider) RongContext.getInstance().getEvaluateProvider();
                            } else {
                                // Looked up again at click time rather than reusing the bind-time
                                // provider, so the UnknownMessage fallback is not used here and a
                                // null result ignores the click.
                                provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                            }
                            if (provider != null) {
                                provider.onItemClick(v, position, data.getContent(), data);
                            }
                        }
                    }
                });

                consumeView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (RongContext.getInstance().getConversationBehaviorListener() == null || !RongContext.getInstance().getConversationBehaviorListener().onMessageLongClick(mContext, v, data.getMessage())) {
                            IContainerItemProvider.MessageProvider provider;

                            if (getNeedEvaluate(data)) {
                                provider = (IContainerItemProvider.MessageProvider) RongContext.getInstance().getEvaluateProvider();
                            } else {
                                provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                            }

                            if (provider != null) {
                                provider.onItemLongClick(v, position, data.getContent(), data);
                            }
                        }
                        // Returns true whether or not anything handled it, so the long press is
                        // always consumed and no ordinary click follows it.
                        return true;
                    }
                });
            }

            // Hidden messages collapse the row: content, time, name, both avatars and the chat
            // layout go GONE and the padding is cleared.
            if (messageProviderTag.hide()) {
                msgListViewHolder.pcv_cvs_msg_content.setVisibility(View.GONE);
                msgListViewHolder.tv_cvs_msg_time.setVisibility(View.GONE);
                msgListViewHolder.tv_cvs_msg_name.setVisibility(View.GONE);
                msgListViewHolder.iv_cvs_msg_left_avatar.setVisibility(View.GONE);
                msgListViewHolder.iv_cvs_msg_right_avatar.setVisibility(View.GONE);
                msgListViewHolder.ll_cvs_msg_chat_layout.setVisibility(View.GONE);
                msgListViewHolder.ll_cvs_msg_chat_layout.setPadding(0, 0, 0, 0);
            } else {
                // Views are reused between rows, so a visible row must restore what a hidden row
                // cleared; padding is 8 dp left and right and 6 dp top and bottom.
                msgListViewHolder.pcv_cvs_msg_content.setVisibility(View.VISIBLE);
                msgListViewHolder.ll_cvs_msg_chat_layout.setVisibility(View.VISIBLE);
                msgListViewHolder.ll_cvs_msg_chat_layout.setPadding(RongUtils.dip2px(8),
                        RongUtils.dip2px(6),
                        RongUtils.dip2px(8),
                        RongUtils.dip2px(6));
            }
            // Sent messages use the right avatar, align content to the right, show send status and
            // never show a sender name.
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                // 显示头像
                if (messageProviderTag.showPortrait()) {
                    msgListViewHolder.iv_cvs_msg_right_avatar.setVisibility(View.VISIBLE);
                    msgListViewHolder.iv_cvs_msg_left_avatar.setVisibility(View.GONE);
                } else {
                    msgListViewHolder.iv_cvs_msg_right_avatar.setVisibility(View.GONE);
                    msgListViewHolder.iv_cvs_msg_left_avatar.setVisibility(View.GONE);
                }
                // 内容居中（通知消息）
                if (!messageProviderTag.centerInHorizontal()) {
                    setGravity(msgListViewHolder.ll_cvs_msg_chat_layout, Gravity.RIGHT);
                    msgListViewHolder.pcv_cvs_msg_content.containerViewRight();
                    msgListViewHolder.tv_cvs_msg_name.setGravity(Gravity.RIGHT);
                } else {
                    setGravity(msgListViewHolder.ll_cvs_msg_chat_layout, Gravity.CENTER);
                    msgListViewHolder.pcv_cvs_msg_content.containerViewCenter();
                    msgListViewHolder.tv_cvs_msg_name.setGravity(Gravity.CENTER_HORIZONTAL);
                    msgListViewHolder.pcv_cvs_msg_content.setBackgroundColor(Color.TRANSPARENT);
                }
                // 加载中或失败状态
                if (data.getSentStatus() == Message.SentStatus.SENDING) {
                    if (messageProviderTag.showProgress()) {
                        msgListViewHolder.pb_cvs_msg_loading.setVisibility(View.VISIBLE);
                    } else {
                        msgListViewHolder.pb_cvs_msg_loading.setVisibility(View.GONE);
                    }
                    msgListViewHolder.iv_cvs_msg_warning.setVisibility(View.GONE);
                } else if (data.getSentStatus() == Message.SentStatus.FAILED) {
                    msgListViewHolder.pb_cvs_msg_loading.setVisibility(View.GONE);
                    msgListViewHolder.iv_cvs_msg_warning.setVisibility(View.VISIBLE);
                } else {
                    msgListViewHolder.pb_cvs_msg_loading.setVisibility(View.GONE);
                    msgListViewHolder.iv_cvs_msg_warning.setVisibility(View.GONE);
                }
                msgListViewHolder.tv_cvs_msg_name.setVisibility(View.GONE);

                // Tapping the own avatar opens the app's user-info URI with the sender id as
                // user_id, and does nothing when that id is empty; the listener is set on each
                // bind so it captures this row's message.
                msgListViewHolder.iv_cvs_msg_right_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(data.getSenderUserId())) {
                            DDUriController.openUri(mContext, "alsavo://user/user_info/?user_id=" + data.getSenderUserId());
                        }
                    }
                });

                // Runs after the status logic, so a tag without showWarning hides the icon even
                // for FAILED messages.
                if (!messageProviderTag.showWarning()) {
                    msgListViewHolder.iv_cvs_msg_warning.setVisibility(View.GONE);
                }
            } else {
                // 显示头像
                if (messageProviderTag.showPortrait()) {
                    msgListViewHolder.iv_cvs_msg_right_avatar.setVisibility(View.GONE);
                    msgListViewHolder.iv_cvs_msg_left_avatar.setVisibility(View.VISIBLE);
                } else {
                    msgListViewHolder.iv_cvs_msg_left_avatar.setVisibility(View.GONE);
                    msgListViewHolder.iv_cvs_msg_right_avatar.setVisibility(View.GONE);
                }
                // 内容居中（通知消息）
                if (!messageProviderTag.centerInHorizontal()) {
                    setGravity(msgListViewHolder.ll_cvs_msg_chat_layout, Gravity.LEFT);
                    msgListViewHolder.pcv_cvs_msg_content.containerViewLeft();
                    msgListViewHolder.tv_cvs_msg_name.setGravity(Gravity.LEFT);
                } else {
                    setGravity(msgListViewHolder.ll_cvs_msg_chat_layout, Gravity.CENTER);
                    msgListViewHolder.pcv_cvs_msg_content.containerViewCenter();
                    msgListViewHolder.tv_cvs_msg_name.setGravity(Gravity.CENTER_HORIZONTAL);
                    msgListViewHolder.pcv_cvs_msg_content.setBackgroundColor(Color.TRANSPARENT);
                }
                // 加载中或失败状态
                msgListViewHolder.pb_cvs_msg_loading.setVisibility(View.GONE);
                msgListViewHolder.iv_cvs_msg_warning.setVisibility(View.GONE);
                // 显示昵称
                msgListViewHolder.tv_cvs_msg_name.setVisibility(messageProviderTag.showPortrait() ? View.VISIBLE : View.GONE);
                // Private and public-service chats never show a name; other types show it only
                // when the tag shows portraits and setShowGroupNickName(true) was called, and the
                // text is filled even if the view stays hidden.
                if (data.getConversationType() == Conversation.ConversationType.PRIVATE || data.getConversationType() == Conversation.ConversationType.PUBLIC_SERVICE || data.getConversationType() == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                    msgListViewHolder.tv_cvs_msg_name.setVisibility(View.GONE);
                } else {
                    msgListViewHolder.tv_cvs_msg_name.setVisibility(messageProviderTag.showPortrait() && mShowGroupNickName ? View.VISIBLE : View.GONE);
                    if (data.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) && data.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                        // Prefers user info on the UI message, then user info carried in the
                        // message content, and falls back to the raw sender id.
                        io.rong.imlib.model.UserInfo userInfo = data.getUserInfo() != null ? data.getUserInfo() : (data.getMessage() == null || data.getMessage().getContent() == null) ? null : data.getMessage().getContent().getUserInfo();
                        if (userInfo != null) {
                            msgListViewHolder.tv_cvs_msg_name.setText(userInfo.getName());
                        } else {
                            msgListViewHolder.tv_cvs_msg_name.setText(data.getSenderUserId());
                        }
                    } else if (data.getConversationType() == Conversation.ConversationType.GROUP) {
                        // The group nickname cached for this group and sender wins; otherwise the
                        // sender's cached user name is used, and then the sender id.
                        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(data.getTargetId(), data.getSenderUserId());
                        if (groupUserInfo != null) {
                            msgListViewHolder.tv_cvs_msg_name.setText(groupUserInfo.getNickname());
                        } else {
                            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                            if (userInfo == null) {
                                msgListViewHolder.tv_cvs_msg_name.setText(data.getSenderUserId());
                            } else {
                                msgListViewHolder.tv_cvs_msg_name.setText(userInfo.getName());
                            }
                        }
                    } else {
                        // All remaining conversation types use the cached user name, falling back
                        // to the sender id.
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                        if (userInfo == null) {
                            msgListViewHolder.tv_cvs_msg_name.setText(data.getSenderUserId());
                        } else {
                            msgListViewHolder.tv_cvs_msg_name.setText(userInfo.getName());
                        }
                    }
                }
                // Same behavior as the right avatar: opens the sender's user-info URI unless the
                // sender id is empty.
                msgListViewHolder.iv_cvs_msg_left_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(data.getSenderUserId())) {
                            DDUriController.openUri(mContext, "alsavo://user/user_info/?user_id=" + data.getSenderUserId());
                        }
                    }
                });
            }

            //加载头像
            if (msgListViewHolder.iv_cvs_msg_right_avatar.getVisibility() == View.VISIBLE) {
                if (data.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) && data.getUserInfo() != null && data.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    Uri portraitUri = data.getUserInfo().getPortraitUri();
                    // A URI whose text is the string "null" counts as missing, so no load is
                    // attempted.
                    if (portraitUri != null && !TextUtils.equals(portraitUri.toString(), "null")) {
                        IMAvatarLoader.load(mContext, portraitUri.toString(), msgListViewHolder.iv_cvs_msg_right_avatar);
                    }
                } else if ((data.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE) || data.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) && data.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    UserInfo userInfo = data.getUserInfo();
                    if (userInfo != null) {
                        Uri portraitUri = userInfo.getPortraitUri();
                        if (portraitUri != null && !TextUtils.equals(portraitUri.toString(), "null")) {
                            IMAvatarLoader.load(mContext, portraitUri.toString(), msgListViewHolder.iv_cvs_msg_left_avatar);
                        }
                    } else {
                        // Without user info on the message, the public-service profile comes from
                        // the kit's cache, keyed by a ConversationKey built from the target id and
                        // conversation type.
                        ConversationKey key = ConversationKey.obtain(data.getTargetId(), data.getConversationType());
                        PublicServiceProfile publicServiceInfo = RongContext.getInstance().getPublicServiceInfoFromCache(key.getKey());
                        Uri portraitUri = publicServiceInfo.getPortraitUri();
                        if (portraitUri != null && !TextUtils.equals(portraitUri.toString(), "null")) {
                            IMAvatarLoader.load(mContext, portraitUri.toString(), msgListViewHolder.iv_cvs_msg_right_avatar);
                        }
                    }
                } else {
                    // Default case uses the sender's cached user info; without a usable portrait
                    // an empty string is still passed, so the loader is called for this view on
                    // every bind that reaches this point.
                    if (!TextUtils.isEmpty(data.getSenderUserId())) {
                        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                        if (info != null && info.getPortraitUri() != null && !TextUtils.equals(info.getPortraitUri().toString(), "null")) {
                            IMAvatarLoader.load(mContext, info.getPortraitUri().toString(), msgListViewHolder.iv_cvs_msg_right_avatar);
                        } else {
                            IMAvatarLoader.load(mContext, "", msgListViewHolder.iv_cvs_msg_right_avatar);
                        }
                    }
                }
            } else if (msgListViewHolder.iv_cvs_msg_left_avatar.getVisibility() == View.VISIBLE) {
                if (data.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) && data.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    // Same resolution order as the sender name above: UI message user info, then
                    // content user info; with neither, nothing is loaded.
                    io.rong.imlib.model.UserInfo userInfo = data.getUserInfo() != null ? data.getUserInfo() : (data.getMessage() == null || data.getMessage().getContent() == null) ? null : data.getMessage().getContent().getUserInfo();
                    if (userInfo != null) {
                        Uri portraitUri = userInfo.getPortraitUri();
                        if (portraitUri != null && !TextUtils.equals(portraitUri.toString(), "null")) {
                            IMAvatarLoader.load(mContext, portraitUri.toString(), msgListViewHolder.iv_cvs_msg_left_avatar);
                        }
                    }
                } else if ((data.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE) || data.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) && data.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    UserInfo userInfo = data.getUserInfo();
                    if (userInfo != null) {
                        Uri portraitUri = userInfo.getPortraitUri();
                        if (portraitUri != null && !TextUtils.equals(portraitUri.toString(), "null")) {
                            IMAvatarLoader.load(mContext, portraitUri.toString(), msgListViewHolder.iv_cvs_msg_left_avatar);
                        }
                    } else {
                        ConversationKey key = ConversationKey.obtain(data.getTargetId(), data.getConversationType());
                        PublicServiceProfile publicServiceInfo = RongContext.getInstance().getPublicServiceInfoFromCache(key.getKey());
                        // The cached profile and its portrait must both be present, and the
                        // portrait must not read "null", before a load is made.
                        if (publicServiceInfo != null && publicServiceInfo.getPortraitUri() != null && !TextUtils.equals(publicServiceInfo.getPortraitUri().toString(), "null")) {
                            IMAvatarLoader.load(mContext, publicServiceInfo.getPortraitUri().toString(), msgListViewHolder.iv_cvs_msg_left_avatar);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(data.getSenderUserId())) {
                        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                        if (info != null && info.getPortraitUri() != null && !TextUtils.equals(info.getPortraitUri().toString(), "null")) {
                            IMAvatarLoader.load(mContext, info.getPortraitUri().toString(), msgListViewHolder.iv_cvs_msg_left_avatar);
                        } else {
                            IMAvatarLoader.load(mContext, "", msgListViewHolder.iv_cvs_msg_left_avatar);
                        }
                    }
                }
            }

            // The warning icon resends the message: the stored copy is deleted by id, and on
            // success its id is set to 0 and the same Message is sent again, image content through
            // sendImageMessage and anything else through sendMessage.
            msgListViewHolder.iv_cvs_msg_warning.setOnClickListener(new DebouncedOnClickListener() {

                @Override
                public void onDebouncedClick(View view) {
                    RongIM.getInstance().deleteMessages(new int[]{data.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean deleted) {
                            // A false result, or the empty onError path, leaves the failed message
                            // in place and sends nothing.
                            if (deleted) {
                                data.getMessage().setMessageId(0);
                                if (data.getContent() instanceof ImageMessage) {
                                    RongIM.getInstance().sendImageMessage(data.getMessage(), "", "", (RongIMClient.SendImageMessageCallback) null);
                                } else {
                                    RongIM.getInstance().sendMessage(data.getMessage(), null, null, (IRongCallback.ISendMessageCallback) null);
                                }
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            });

            // Hidden messages always lose their time; when the layout hides time by default
            // (timeGone), the time view is left as it is.
            if (messageProviderTag.hide()) {
                msgListViewHolder.tv_cvs_msg_time.setVisibility(View.GONE);
            } else if (!timeGone) {
                // The text is set even when the view ends up hidden, because visibility is decided
                // separately below.
                String time = RongDateUtils.getConversationFormatDate(data.getSentTime(), mContext);
                msgListViewHolder.tv_cvs_msg_time.setText(time);
                // The first row always shows its time; later rows pass their sent time, the
                // previous item's sent time and 180 to RongDateUtils.isShowChatTime and show the
                // time only when it returns true.
                if (position == 0) {
                    msgListViewHolder.tv_cvs_msg_time.setVisibility(View.VISIBLE);
                } else {
                    // Valid because this branch is only reached when position is at least 1.
                    UIMessage msg = getItem(position - 1);
                    if (RongDateUtils.isShowChatTime(data.getSentTime(), msg.getSentTime(), 180)) {
                        msgListViewHolder.tv_cvs_msg_time.setVisibility(View.VISIBLE);
                    } else {
                        msgListViewHolder.tv_cvs_msg_time.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            DDLog.e("DDMessageListAdapter", "Message is null !");
        }
    }

    /**
     * Changes the params object in place; the view's layout params must be
     * FrameLayout.LayoutParams, or the cast throws ClassCastException.
     */
    private void setGravity(View v, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        layoutParams.gravity = gravity;
    }

    /**
     * Read in bindView, so it applies to rows bound after the call.
     */
    public void setShowGroupNickName(boolean showName) {
        mShowGroupNickName = showName;
    }

    /**
     * 是否需要显示满意度评价，针对客服场景使用
     *
     * @param data 接收到的消息
     * @return true:需要显示满意度，false：不显示满意度
     */
    private boolean getNeedEvaluate(UIMessage data) {
        // Always false, so the click and long-click handlers never switch to the evaluate
        // provider.
        return false;
    }
}
