/*
 * Shows the settings page for a private chat with one user. It displays the user's name and avatar
 * and has switches for muting notifications and pinning the conversation. It also offers actions
 * to view the profile, start a group with this user, or clear the chat history. The user is first
 * shown from the local member cache, if present, then refreshed from the server, which also
 * updates that cache. Switch states are read through ConversationUtils, and each toggle is written
 * back through it for the PRIVATE conversation with mTargetId.
 */
package com.alsavo.imwidget.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.util.ConversationUtils;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.view.SwitchButton;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;
import io.rong.imlib.model.Conversation;

public class DDChatDetailFragment extends IMActionBarFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @InjectByName
    private ImageView avatar;
    @InjectByName
    private TextView name;
    @InjectByName
    private LinearLayout ll_chat_detail_user;
    @InjectByName
    private ImageView img_chat_detail_add;
    @InjectByName
    private RelativeLayout rl_chat_detail_msg_free;
    @InjectByName
    private SwitchButton sw_chat_detail_msg_free;
    @InjectByName
    private RelativeLayout rl_chat_detail_top;
    @InjectByName
    private SwitchButton sw_chat_detail_top;
    @InjectByName
    private TextView tv_chat_detail_clear_record;

    private String mTargetId;
    /**
     * Set to PRIVATE in onCreate and never changed; the switch handlers also pass PRIVATE
     * directly.
     */
    private Conversation.ConversationType type;

    /**
     * The target id is passed as a fragment argument, so it is restored when the fragment is
     * recreated.
     */
    public static DDChatDetailFragment getInstance(String targetId) {
        DDChatDetailFragment fragment = new DDChatDetailFragment();
        Bundle args = new Bundle(1);
        args.putString("target_id", targetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = Conversation.ConversationType.PRIVATE;
        mTargetId = getArguments().getString("target_id");
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_chat_detail, null);
        // Injection must run first because the three init steps use the injected views. The
        // listeners are attached last, after initStatusData has set the switches' initial states.
        Injection.init(this, root);
        initUser();
        initStatusData();
        initListener();
        return root;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_686));
    }

    private void initStatusData() {
        ConversationUtils.updateViewByNotificationStatus(type, mTargetId, sw_chat_detail_msg_free);
        ConversationUtils.updateViewIfTop(type, mTargetId, sw_chat_detail_top);
    }

    private void initUser() {
        // Without a target id nothing is loaded, and the name and avatar keep their layout
        // defaults.
        if (mTargetId == null) return;
        // A cached copy, if present, is shown at once; the request below then overwrites it with
        // the server's details.
        DDMemberBean user = DDMemberManager.getUserById(mTargetId, false);
        if (user != null) {
            setUserInfo(user);
        }
        // Composed with bindUntilDestroy, the scheduler transformer and res2Model, which turns the
        // response into a DDMemberBean. Errors go to ErrorRspConsumer, and the cached data stays
        // on screen.
        IMApiHolder.get().getUserDetails(mTargetId)
                .compose(RxUtil.bindUntilDestroy(this))
                .compose(RxUtil.scheduler())
                .compose(DDRxUtils.res2Model(DDMemberBean.class))
                .subscribe(new Consumer<DDMemberBean>() {
                               @Override
                               public void accept(@io.reactivex.annotations.NonNull final DDMemberBean user) throws Exception {
                                   DDMemberManager.updateUserCache(user);
                                   setUserInfo(user);
                               }
                           }
                        , new ErrorRspConsumer());
    }

    private void setUserInfo(DDMemberBean user) {
        // A null user falls back to showing the raw target id and passes a null avatar to the
        // loader.
        name.setText(user == null ? mTargetId : user.getShowName());
        IMAvatarLoader.load(getActivity(), user == null ? null : user.getAvatar(), avatar);
    }

    private void initListener() {
        ll_chat_detail_user.setOnClickListener(this);
        img_chat_detail_add.setOnClickListener(this);
        tv_chat_detail_clear_record.setOnClickListener(this);
        sw_chat_detail_msg_free.setOnCheckedChangeListener(this);
        sw_chat_detail_top.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_chat_detail_user) {
            // Both URIs carry the target id as a query value, so the opened screen knows which
            // user it is for.
            DDUriController.openUri(getContext(),"alsavo://user/user_info/?user_id="+mTargetId);
        } else if (v.getId() == R.id.img_chat_detail_add) {
            DDUriController.openUri(getContext(),"alsavo://im_group/create?target_id="+mTargetId);
        } else if (v.getId() == R.id.tv_chat_detail_clear_record) {
            ConversationUtils.setConversationClearMsg(getActivity(), type, mTargetId);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change to either switch after initListener, by the user or in code, immediately
        // writes the new state for this private conversation.
        if (buttonView.getId() == R.id.sw_chat_detail_msg_free) {
            ConversationUtils.setConversationNotify(Conversation.ConversationType.PRIVATE, mTargetId, isChecked);
        } else if (buttonView.getId() == R.id.sw_chat_detail_top) {
            ConversationUtils.setConversationTop(Conversation.ConversationType.PRIVATE, mTargetId, isChecked);
        }
    }
}
