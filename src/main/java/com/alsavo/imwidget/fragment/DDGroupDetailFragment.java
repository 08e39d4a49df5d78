/*
 * Shows a group's details: a five-column members grid, the group name, the current user's nickname
 * in the group, and the notification and pin switches, plus entries that open the related group
 * screens. Each resume first paints the locally stored group and members. It then replaces them
 * with the server's copies, which are also written back to the local database. Clicks and switch
 * changes are routed by comparing the source view with the injected fields.
 */
package com.alsavo.imwidget.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imbase.util.ConversationUtils;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDChatBgActivity;
import com.alsavo.imwidget.activity.DDComplaintActivity;
import com.alsavo.imwidget.activity.DDGroupMemberListActivity;
import com.alsavo.imwidget.activity.DDGroupNameActivity;
import com.alsavo.imwidget.activity.DDGroupPersonalNameActivity;
import com.alsavo.imwidget.activity.DDManageGroupActivity;
import com.alsavo.imwidget.adapter.DDGroupMemberAdapter;
import com.alsavo.imwidget.view.SwitchButton;
import com.alsavo.network.RxUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The group chat's detail: the members grid, the entries to the group's screens (the owner's
 * management too) and the conversation's switches. Group and members are read again on each resume.
 */
public class DDGroupDetailFragment extends IMActionBarFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DDGroupMemberAdapter.OnItemClickListener {
    /**
     * Every conversation call here uses the group type with mGroupId as the target.
     */
    private static final Conversation.ConversationType TYPE = Conversation.ConversationType.GROUP;

    /**
     * The injected view fields are filled by Injection.init in getContentView and are null until
     * it runs.
     */
    @InjectByName
    private RecyclerView rv_group_members;
    @InjectByName
    private TextView tv_group_all_members;
    @InjectByName
    private View rl_group_name;
    @InjectByName
    private TextView tv_group_name;
    @InjectByName
    private View rl_group_nickname;
    @InjectByName
    private TextView tv_group_nickname;
    @InjectByName
    private TextView tv_group_manage;
    @InjectByName
    private SwitchButton sw_group_msg_free;
    @InjectByName
    private SwitchButton sw_group_top;
    @InjectByName
    private TextView tv_group_chat_bg;
    @InjectByName
    private TextView tv_group_complaint;
    @InjectByName
    private TextView tv_group_clear_record;

    /**
     * Taken from the "target_id" argument that newInstance sets.
     */
    private String mGroupId;
    private final DDGroupMemberAdapter mAdapter = new DDGroupMemberAdapter();

    /**
     * The id travels only through the arguments bundle, which the system restores if it recreates
     * the fragment.
     */
    public static DDGroupDetailFragment newInstance(String groupId) {
        Bundle args = new Bundle(1);
        args.putString("target_id", groupId);
        DDGroupDetailFragment fragment = new DDGroupDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getArguments().getString("target_id");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.group_detail_title));
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Injection must run before any injected field below is touched.
        View root = inflater.inflate(R.layout.fragment_group_detail, null);
        Injection.init(this, root);
        rv_group_members.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mAdapter.setOnItemClickListener(this);
        rv_group_members.setAdapter(mAdapter);
        // Switch states are set before their listeners are attached, so the initial state does not
        // fire a notification or pin change.
        ConversationUtils.updateViewByNotificationStatus(TYPE, mGroupId, sw_group_msg_free);
        ConversationUtils.updateViewIfTop(TYPE, mGroupId, sw_group_top);
        // Each of these views is handled in onClick.
        for (View v : new View[]{tv_group_all_members, rl_group_name, rl_group_nickname, tv_group_manage,
                tv_group_chat_bg, tv_group_complaint, tv_group_clear_record}) {
            v.setOnClickListener(this);
        }
        sw_group_msg_free.setOnCheckedChangeListener(this);
        sw_group_top.setOnCheckedChangeListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the local copy first so the name appears at once; a group not yet stored shows an
        // empty name.
        showGroup(IMDB.findIMGroup(mGroupId));
        IMApiHolder.get().groupDetailInfo(mGroupId)
                .compose(DDRxUtils.res2Model(IMGroup.class))
                .compose(RxUtil.<IMGroup>bindUntilDestroy(this))
                .compose(RxUtil.<IMGroup>scheduler())
                .subscribe(new Consumer<IMGroup>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull IMGroup group) throws Exception {
                        // The fresh group is stored before it is shown, so the next resume starts
                        // from it.
                        IMDB.insertOrReplaceIMGroup(group);
                        showGroup(group);
                    }
                }, new ErrorRspConsumer());
        // The remote member list is saved to the local database as it passes, before it reaches
        // the subscriber.
        Flowable<List<IMGroupMember>> remote = IMApiHolder.get().groupMemberList(mGroupId)
                .compose(DDRxUtils.res2ModelList(IMGroupMember.class))
                .doOnNext(new Consumer<List<IMGroupMember>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<IMGroupMember> members) throws Exception {
                        IMDB.insertOrReplaceIMGroupMember(mGroupId, members);
                    }
                });
        // concatArrayEager subscribes to both sources at once but emits the local list before the
        // remote one. The stored members are therefore shown first and the server's list replaces
        // them; for example, 8 stored members, then 9 from the server, gives two redraws ending on
        // 9.
        Flowable.concatArrayEager(IMDB.rxFindMembersInGroup(mGroupId), remote)
                .compose(RxUtil.<List<IMGroupMember>>bindUntilDestroy(this))
                .compose(RxUtil.<List<IMGroupMember>>scheduler())
                .subscribe(new Consumer<List<IMGroupMember>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<IMGroupMember> members) throws Exception {
                        showMembers(members);
                    }
                }, new ErrorRspConsumer());
    }

    private void showGroup(IMGroup group) {
        tv_group_name.setText(group == null ? "" : group.getName());
    }

    private void showMembers(List<IMGroupMember> members) {
        // The adapter decides overflow and ownership from its data, so the visibility checks must
        // come after replaceData.
        mAdapter.replaceData(members);
        mAdapter.notifyDataSetChanged();
        tv_group_all_members.setVisibility(mAdapter.isOverFlow() ? View.VISIBLE : View.GONE);
        tv_group_manage.setVisibility(mAdapter.isGroupOwner() ? View.VISIBLE : View.GONE);
        // Only the current user's row sets the nickname; if the user is not among the members, the
        // old text stays.
        for (IMGroupMember member : members) {
            if (member.getUserId().equals(DDIMContext.userId())) {
                tv_group_nickname.setText(member.groupNickName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the injected fields.
        if (v == tv_group_all_members) {
            DDGroupMemberListActivity.showFullMembers(getContext(), mGroupId);
        } else if (v == rl_group_name) {
            DDGroupNameActivity.move(getContext(), mGroupId);
        } else if (v == rl_group_nickname) {
            DDGroupPersonalNameActivity.move(getContext(), mGroupId);
        } else if (v == tv_group_manage) {
            DDManageGroupActivity.move(getContext(), mGroupId);
        } else if (v == tv_group_chat_bg) {
            DDChatBgActivity.move(getContext(), getString(R.string.group_detail_title));
        } else if (v == tv_group_complaint) {
            DDComplaintActivity.move(getContext(), "group", mGroupId);
        } else if (v == tv_group_clear_record) {
            ConversationUtils.setConversationClearMsg(getActivity(), TYPE, mGroupId);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any switch other than the notification one is treated as the pin switch; only these two
        // switches have this listener.
        if (buttonView == sw_group_msg_free) {
            ConversationUtils.setConversationNotify(TYPE, mGroupId, isChecked);
        } else {
            ConversationUtils.setConversationTop(TYPE, mGroupId, isChecked);
        }
    }

    @Override
    public void onJumpMemberDetail(IMGroupMember member, int position) {
        // Member details and adding members go through DDUriController uris, while removing a
        // member opens the member list screen directly.
        DDUriController.openUri(getContext(), "alsavo://user/user_info/?user_id=" + member.getUserId());
    }

    @Override
    public void onPlusMember() {
        DDUriController.openUri(getContext(), "alsavo://contact/plus_member?group_id=" + mGroupId);
    }

    @Override
    public void onMinusMember() {
        DDGroupMemberListActivity.minusMember(getContext(), mGroupId);
    }
}
