/*
 * Sets up the RongIM kit once per app process, connects it with a user token and acts as the kit's
 * listener and provider for connection state, incoming and sent messages, user and group info,
 * location and conversation clicks. initIMBase initializes the kit, has DDIMProvider prepare its
 * helpers, then registers this singleton with the kit; most kit callbacks are then forwarded to
 * helpers taken from DDIMProvider. User, group and group-member lookups answer from local caches;
 * on a miss they return null, fetch from the server, store the result and push it into the kit's
 * cache later. Being kicked offline raises a notification and notifies registered callbacks on the
 * main thread. Static helpers open conversations by URI.
 */
package com.alsavo.imbase.context;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.ddimbase.R;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.DDIMProvider;
import com.alsavo.imbase.push.DDNotificationMessage;
import com.alsavo.imbase.push.DDPushMsgProvider;
import com.alsavo.imbase.push.IMPushManager;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One class implements every kit interface, so the single instance below can be registered for
 * each of them.
 */
public class DDIMContext implements RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceiveMessageListener, RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider, RongIM.GroupUserInfoProvider, RongIM.LocationProvider,
        RongIM.ConversationBehaviorListener, RongIM.IGroupMembersProvider,
        RongIM.ConversationListBehaviorListener, RongIM.OnSendMessageListener {

    /**
     * Bound to the main looper when the singleton is created; used to move kicked-offline cleanup
     * onto the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = "DDIMContext";
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final DDIMContext mImContext = new DDIMContext();
    /**
     * Null until initIMBase runs initIMHelpers; every forwarding callback below dereferences it,
     * so the kit must not call in before init.
     */
    private DDIMProvider mProvider;
    /**
     * Replaced on every initIMBase call, even after init; used for process checks, notifications
     * and send callbacks.
     */
    private Context mContext;
    /**
     * Set only by initIM, and only in the process whose name matches the package name.
     */
    private RongIMClient mRongIMInstance;
    private ConnectionStatusListener.ConnectionStatus connectionStatus;
    /**
     * Filled lazily by ensureApi on the first cache miss.
     */
    private IMApiService mApiService;
    private NotificationManagerCompat mNotificationManagerCompat;
    /**
     * Set by setDDUser; read by the static userId().
     */
    private DDUser mDDUser;
    /** The token last fetched from the server; one that is rejected is not fetched again. */
    private String mFetchedToken;

    public static DDIMContext getInstance() {
        return mImContext;
    }

    private DDIMContext() {
    }

    /**
     * Set only after all three init steps, so later initIMBase calls just swap mContext.
     */
    private boolean isInited;
    /**
     * Both lists keep insertion order and hold no duplicates, because the add methods check
     * contains (equals) first.
     */
    private List<OnLogoutCallback> mOnLogoutCallbacks = new ArrayList<>();
    private List<OnKickedOfflineCallback> mKickedOfflineCallbacks = new ArrayList<>();

    /**
     * Order matters: the kit must be initialized before registerOtherFunction calls
     * RongIM.getInstance(), and the helpers are prepared before this object is registered to
     * forward to them.
     */
    public void initIMBase(Context context) {
        mContext = context;
        if (!isInited) {
            initIM();
            initIMHelpers();
            registerOtherFunction();
            isInited = true;
        }
    }

    //初始化IMKit所要实现的回调方法
    private void initIMHelpers() {
        mProvider = DDIMProvider.getInstance();
        mProvider.initIMHelpers();
    }

    /**
     * Skips the kit in any secondary process, so mRongIMInstance stays null there.
     */
    private void initIM() {
        if (!isCurProcess()) {
            DDLog.e(TAG, "in process: " + getCurProcessName() + " initIM: not init");
            return;
        }
        // Uses the configured app key when appInfo exists and the key is non-empty; otherwise the
        // kit's default key.
        if (DDConfig.appConfig.appInfo != null && !TextUtils.isEmpty(DDConfig.appConfig.appInfo.rcAppKey)) {
            RongIM.init(mContext, DDConfig.appConfig.appInfo.rcAppKey);
            mRongIMInstance = RongIMClient.getInstance();
            DDLog.e(TAG, "in process: " + getCurProcessName() + " initIM: by key");
        } else {
            RongIM.init(mContext);//默认key
            mRongIMInstance = RongIMClient.getInstance();
            DDLog.e(TAG, "in process: " + getCurProcessName() + " initIM: not have key");
        }
        // One try covers both calls, so if registerMessageType throws, the message template is not
        // registered either and the error is swallowed.
        try {
            RongIMClient.registerMessageType(DDNotificationMessage.class);
            //register DDPushMsgProvider for consumers to receive
            RongIM.registerMessageTemplate(new DDPushMsgProvider());
        } catch (Exception e) {
            //ignore registerMessageType exception
        }
    }

    private void registerOtherFunction() {
        RongIM.setConnectionStatusListener(this);
        RongIM.setOnReceiveMessageListener(this);// 设置消息接收监听器。
        RongIM.setUserInfoProvider(this, true); //注意 ： 核心方法， 使用RongIM时，需要先调这3个方法，注册用户信息提供者，群组提供者，群组用户信息提供者
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setGroupUserInfoProvider(this, true);
        RongIM.setLocationProvider(this);
        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.getInstance().setGroupMembersProvider(this);
    }


    //连接成功的时候注册的方法
    private void registerAfterConnectFunction() {
        // The send listener is set here, after a successful connect, not during init.
        RongIM.getInstance().setSendMessageListener(this);
    }

    /**
     * IM链接
     *
     * @param token
     */
    public void connectIM(String token) {
        // The process check comes first because mRongIMInstance is only set in the main-name
        // process.
        if (!isCurProcess()) {
            DDLog.e(TAG, "connectIM: connect fail, maybe is not current process");
            return;
        }
        DDLog.e(TAG, "connectIM: current connectStatus is: " + mRongIMInstance.getCurrentConnectionStatus().getMessage());
        // A connect starts only from these two states; for example CONNECTED, CONNECTING or
        // NETWORK_UNAVAILABLE only log and return.
        if (mRongIMInstance.getCurrentConnectionStatus() == ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
                || mRongIMInstance.getCurrentConnectionStatus() == ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            // An empty or null token triggers a server fetch; the fetched token comes back through
            // connectIM, which checks the status again.
            if (TextUtils.isEmpty(token)) {
                DDLog.e(TAG, "connectIM: connect fail, maybe the im token is missing, trying to request token from server");
                reGetTokenAndHandleConnect();
            } else {
                handleConnectIM(token);
            }
        } else {
            DDLog.e(TAG, "connectIM: you have already connected or connecting the RongIM, your current connectStatus is: " + mRongIMInstance.getCurrentConnectionStatus().getMessage());
        }
    }

    /**
     * A non-empty fetched token is recorded in mFetchedToken before connecting, so
     * onTokenIncorrect can tell it from a caller's token. An empty result or an error ends the
     * attempt with at most a log; nothing is retried.
     */
    public void reGetTokenAndHandleConnect() {
        DDUriController.openUri(mContext, "alsavo://getImToken", new DDUriCallback() {
            @Override
            public void success(Object result) {
                // The URI result is cast straight to String.
                String token = (String) result;
                if (!TextUtils.isEmpty(token)) {
                    mFetchedToken = token;
                    connectIM(token);
                }
            }

            @Override
            public void error(DDException ddException) {
                DDLog.e(TAG, "error: token request fail: " + ddException.getMessage());
            }
        });
    }

    /**
     * Every outcome of the connect is reported to the connect listener held by mProvider.
     */
    private void handleConnectIM(final String token) {
        //注意 ： 所有的的方法 透传回注册IM的connectListener
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                DDLog.e(TAG, "onTokenIncorrect: connect fail, maybe the token is wrong");
                // A rejected token starts a fresh fetch and reconnect before the failure is
                // reported, so listeners may see the failure while a retry is in flight. A fetched
                // token that is rejected too is only reported.
                if (!token.equals(mFetchedToken)) reGetTokenAndHandleConnect();
                mProvider.getConnectListener().onConnectedFail(-1, "the token is wrong");
            }

            @Override
            public void onSuccess(String userId) {
                //register some function for message transform
                DDLog.e(TAG, "onSuccess: connect success, return the userId: "+userId);
                // The listener hears of success before the send listener is registered.
                mProvider.getConnectListener().onConnectedSuccess(userId);
                registerAfterConnectFunction();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DDLog.e(TAG, "onError: connect error, please see the error Code: " + errorCode.getValue() + "and errorMsg: " + errorCode.getMessage());
                // The kit's error code and message are passed through unchanged.
                mProvider.getConnectListener().onConnectedFail(errorCode.getValue(), errorCode.getMessage());
            }

        });
    }

    public void disconnectIM() {
        // Only a CONNECTED session is disconnected; in any other state, CONNECTING included,
        // nothing is called.
        if (mRongIMInstance.getCurrentConnectionStatus() == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            mRongIMInstance.disconnect();
            DDLog.e(TAG, "disconnectIM: disconnect success");
        }
    }

    /**
     * Matches this pid against the running processes; returns null when none matches.
     */
    public String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private boolean isCurProcess() {
        // True only when the process name equals the package name, so a process named with a ':'
        // suffix after the package name is rejected, as is a null name.
        if (mContext.getApplicationInfo().packageName.equals(getCurProcessName())) return true;
        return false;
    }

    /**
     * The status last passed to onChanged; null before the first change.
     */
    public ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    @Override
    public void onChanged(ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Stored before the switch, so getConnectionStatus reflects every status, including ones
        // the switch does not list.
        this.connectionStatus = connectionStatus;
        switch (connectionStatus) {
            case CONNECTED://连接成功。
                DDLog.i(TAG, "onChanged: CONNECTED");
                break;
            case DISCONNECTED://断开连接。
                DDLog.i(TAG, "onChanged: DISCONNECTED");
                break;
            case CONNECTING://连接中。
                DDLog.i(TAG, "onChanged: CONNECTING");
                break;
            case NETWORK_UNAVAILABLE://网络不可用。
                DDLog.i(TAG, "onChanged: NETWORK_UNAVAILABLE");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                DDLog.i(TAG, "onChanged: KICKED_OFFLINE_BY_OTHER_CLIENT");
                // The notification is shown on the calling thread; only the cache clear and
                // callbacks are posted.
                showKickOffNotification();
                // clear the member cache and notify callbacks on the main thread
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DDMemberManager.clearAll();
                        dispatchKickedOfflineEvent();
                    }
                });
                break;
        }
    }

    private void showKickOffNotification() {
        ensureNotificationMgr();
        mNotificationManagerCompat.cancelAll();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        Intent intent = new Intent();
        intent.setData(Uri.parse("alsavo://" + DDApplication.getAppPackageName()).buildUpon().appendPath("login").build());
        intent.setAction(Intent.ACTION_VIEW);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent built the
        // same way.
        PendingIntent loginIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification kickNotification = builder.setAutoCancel(true)
                .setSmallIcon(com.alsavo.baseui.R.drawable.ic_launcher)
                .setContentIntent(loginIntent)
                .setContentTitle(mContext.getString(R.string.alsavo_string_552))
                .setContentText(mContext.getString(R.string.alsavo_string_553))
                .setVibrate(new long[]{0, 1000, 1000, 1000}).build();
        mNotificationManagerCompat.notify(111, kickNotification);
    }

    /**
     * Creates the compat manager on first use from mContext.
     */
    private void ensureNotificationMgr() {
        if (mNotificationManagerCompat == null) {
            mNotificationManagerCompat = NotificationManagerCompat.from(mContext);
        }
    }

    /**
     * Called by DDIMLoginOutContext. It walks the list backwards, so a callback that removes
     * itself does not make the next one be skipped; null entries are passed over.
     */
    void dispatchUserLogout() {
        for (int i = mOnLogoutCallbacks.size() - 1; i >= 0; i--) {
            OnLogoutCallback onLogoutCallback = mOnLogoutCallbacks.get(i);
            if (onLogoutCallback != null) {
                onLogoutCallback.onLogout();
            }
        }
    }

    public void addOnLogoutCallback(OnLogoutCallback logoutCallback) {
        if (mOnLogoutCallbacks.contains(logoutCallback)) {
            return;
        }
        mOnLogoutCallbacks.add(logoutCallback);
    }

    /**
     * Removes the first equal entry; does nothing when it is absent.
     */
    public void removeOnLogoutCallback(OnLogoutCallback logoutCallback) {
        mOnLogoutCallbacks.remove(logoutCallback);
    }

    public void addKickedOfflineCallback(OnKickedOfflineCallback kickedOfflineCallback) {
        if (mKickedOfflineCallbacks.contains(kickedOfflineCallback)) {
            return;
        }
        mKickedOfflineCallbacks.add(kickedOfflineCallback);
    }

    public void removeKickedOfflineCallback(OnKickedOfflineCallback kickedOfflineCallback) {
        mKickedOfflineCallbacks.remove(kickedOfflineCallback);
    }

    // notify kicked-offline callbacks, last registered first
    private void dispatchKickedOfflineEvent() {
        // Backward iteration lets a callback remove itself during dispatch without skipping the
        // next one.
        for (int i = mKickedOfflineCallbacks.size() - 1; i >= 0; i--) {
            OnKickedOfflineCallback onKickedOfflineCallback = mKickedOfflineCallbacks.get(i);
            if (onKickedOfflineCallback != null) {
                onKickedOfflineCallback.onKickedOffline();
            }
        }
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // Every received message goes to IMPushManager, and false is returned for all of them.
        IMPushManager.handlePushMsg(message);
        return false;
    }

    @Override
    public UserInfo getUserInfo(final String userId) {
        if (userId != null) {
            // Served from the member cache when present; a null avatar becomes a null Uri.
            DDMemberBean member = DDMemberManager.getUserById(userId, false);
            if (member != null) {
                return new UserInfo(member.getId(), member.getShowName(), member.getAvatar() != null ? Uri.parse(member.getAvatar()) : null);
            } else {
                DDLog.d(TAG, "getUserInfo & memberId =  ", userId);
                // On a miss this returns null at once. The fetched member is written to the member
                // cache before the kit's cache is refreshed, so the next call is a cache hit. A
                // failure is only logged, and the next call fetches again.
                ensureApi();
                mApiService.getUserDetails(userId).compose(RxUtil.scheduler())
                        .compose(DDRxUtils.res2Model(DDMemberBean.class))
                        .doOnNext(new Consumer<DDMemberBean>() {
                            @Override
                            public void accept(@NonNull DDMemberBean user) throws Exception {
                                DDMemberManager.updateUserCache(user);
                            }
                        })
                        .subscribe(new Consumer<DDMemberBean>() {
                            @Override
                            public void accept(@NonNull DDMemberBean user) throws Exception {
                                UserInfo info = new UserInfo(user.getId(), user.getShowName(), user.getAvatar() != null ? Uri.parse(user.getAvatar()) : null);
                                RongIM.getInstance().refreshUserInfoCache(info);
                            }
                        }, new ErrorRspConsumer() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                DDLog.d("DDIMContext#GetUserInfo", "rong try to get user info by user id = " , userId ,  "  error info = ", throwable.getMessage());
                            }
                        });
            }
        }
        // Reached for a null userId and for every cache miss.
        return null;
    }

    private void ensureApi() {
        if (mApiService == null) {
            mApiService = IMApiHolder.get();
        }
    }

    @Override
    public Group getGroupInfo(String groupId) {
        if (groupId != null) {
            IMGroup group = IMDB.findIMGroup(groupId);
            // A stored group with an empty name counts as a miss and is fetched again.
            if (group != null && !TextUtils.isEmpty(group.name)) {
                return new Group(group.groupId, group.name, group.icon != null ? Uri.parse(
                        group.icon) : null);
            } else {
                ensureApi();
                mApiService.groupDetailInfo(groupId)
                        .compose(RxUtil.scheduler())
                        .compose(DDRxUtils.res2Model(IMGroup.class))
                        .doOnNext(new Consumer<IMGroup>() {
                            @Override
                            public void accept(@NonNull IMGroup group) throws Exception {
                                // The fetched group replaces any stored row before the kit's cache
                                // is refreshed.
                                IMDB.insertOrReplaceIMGroup(group);
                            }
                        })
                        .subscribe(new Consumer<IMGroup>() {
                            @Override
                            public void accept(@NonNull IMGroup group) throws Exception {
                                Uri imageUri ;
                                if (group.icon != null){
                                    imageUri = Uri.parse(group.icon);
                                }else {
                                    imageUri = null ;
                                }
                                Group target = new Group(group.groupId, group.name, imageUri);
                                RongIM.getInstance().refreshGroupInfoCache(target);
                            }
                        }, new ErrorRspConsumer() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                DDLog.d("DDIMContext#GetGroupInfo", throwable.getMessage());
                            }
                        });
            }
        }
        return null;
    }

    @Override
    public GroupUserInfo getGroupUserInfo(final String groupId, final String userId) {
        // An empty group id or user id returns null without any lookup.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
            IMGroupMember imGroupMember = IMDB.findMemberInGroup(userId , groupId);
            if (imGroupMember != null){
                return new GroupUserInfo(imGroupMember.getGroupId() , imGroupMember.getUserId() , imGroupMember.getShowName());
            }else {
                ensureApi();
                // A miss fetches the whole member list and stores all of it, but refreshes the kit
                // only for the requested user. If that user is not in the list, nothing is
                // refreshed and the next call misses and fetches again.
                mApiService.groupMemberList(groupId)
                        .compose(DDRxUtils.res2ModelList(IMGroupMember.class))
                        .doOnNext(new Consumer<List<IMGroupMember>>() {
                            @Override
                            public void accept(@NonNull List<IMGroupMember> imGroupMembers) throws Exception {
                                IMDB.insertOrReplaceIMGroupMember(groupId , imGroupMembers);
                            }
                        })
                        .compose(RxUtil.scheduler())
                        .subscribe(new Consumer<List<IMGroupMember>>() {
                            @Override
                            public void accept(@NonNull List<IMGroupMember> memberList) throws Exception {
                                if (memberList.size() > 0) {
                                    for (int i = 0; i < memberList.size(); i++) {
                                        IMGroupMember member = memberList.get(i);
                                        // The first member with a matching user id is used; the
                                        // return ends the scan.
                                        if (member.getUserId().equals(userId)) {
                                            GroupUserInfo info = new GroupUserInfo(groupId, member.getUserId(), member.getShowName());
                                            RongIM.getInstance().refreshGroupUserInfoCache(info);
                                            return;
                                        }
                                    }
                                }
                            }
                        }, new ErrorRspConsumer() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                DDLog.d("DDIMContext#getGroupUserInfo", throwable.getMessage());
                            }
                        });
            }
        }
        return null;
    }

    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {
        // Location, group members and the click callbacks below return whatever DDIMProvider's
        // helper returns, so they need initIMBase to have run.
        mProvider.getLocationProvider().onStartLocation(context, locationCallback);
    }

    @Override
    public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback iGroupMemberCallback) {
        mProvider.getGroupMemberProvider().getGroupMembers(groupId, iGroupMemberCallback);
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return mProvider.getConversationListener().onUserPortraitClick(context, conversationType, userInfo);
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return mProvider.getConversationListener().onUserPortraitLongClick(context, conversationType, userInfo);
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return mProvider.getConversationListener().onMessageClick(context, view, message);
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return mProvider.getConversationListener().onMessageLinkClick(context, link);
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return mProvider.getConversationListener().onMessageLongClick(context, view, message);
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return mProvider.getConversationListListener().onConversationPortraitClick(context, conversationType, targetId);
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return mProvider.getConversationListListener().onConversationPortraitLongClick(context, conversationType, targetId);
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return mProvider.getConversationListListener().onConversationLongClick(context, view, uiConversation);
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return mProvider.getConversationListListener().onConversationClick(context, view, uiConversation);
    }

    @Override
    public Message onSend(Message message) {
        // The listener is notified and the same message instance is returned, so the listener
        // cannot swap in another message.
        mProvider.getSendMessageListener().onMessageSend(mContext, message);
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return mProvider.getSendMessageListener().onMessageSent(mContext, message, sentMessageErrorCode);
    }


    public interface OnLogoutCallback {
        void onLogout();
    }

    public interface OnKickedOfflineCallback {
        void onKickedOffline();
    }

    public static String userId() {
        // Returns "" when no user is set, for example after userLogout.
        return getInstance().mDDUser == null ? "" : getInstance().mDDUser.getId();
    }

    public void setDDUser(DDUser user) {
        mDDUser = user;
    }

    public static void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        // Throws IllegalArgumentException for a null context or type or an empty targetId; a null
        // title is allowed.
        if (context == null || TextUtils.isEmpty(targetId) || type == null) {
            throw new IllegalArgumentException();
        }
        // The application's process name becomes the URI authority.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation/").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("target_id", targetId);
        intent.putExtra("title", title);
        // The type travels as its enum ordinal, so the receiving screen has to decode it by
        // ordinal and the enum order must stay stable.
        intent.putExtra("conversation_type", type.ordinal());
        context.startActivity(intent);
    }

    public static boolean startPrivateCVS(Context context, String targetId, String title) {
        // When DDAarUtils does not report "DDIMPrivate", a toast is shown and false is returned
        // without opening anything.
        if (!DDAarUtils.contains("DDIMPrivate")) {
            DDToast.showToast(context.getString(R.string.alsavo_string_554));
            return false;
        }
        // targetId and title are URL encoded, so characters such as '&' or '#' stay in their value.
        DDUriController.openUri(context, "alsavo://im_private/conversation?user_id=" + Uri.encode(targetId) + "&title=" + Uri.encode(title));
        // True means the URI was handed to DDUriController, not that the screen opened.
        return true;
    }

    public static boolean startGroupCVS(Context context, String targetId, String title, @Nullable DDUriCallback callback) {
        if (!DDAarUtils.contains("DDIMGroup")) {
            DDToast.showToast(context.getString(R.string.alsavo_string_555));
            if (callback != null) {
                // The callback's error receives null instead of an exception, so callbacks must
                // handle a null argument.
                callback.error(null);
            }
            return false;
        }
        // Both values are URL encoded as in startPrivateCVS; the callback is passed through to
        // DDUriController.
        DDUriController.openUri(context, "alsavo://im_group/conversation?group_id=" + Uri.encode(targetId) + "&title=" + Uri.encode(title), callback);
        return true;
    }
}
