/*
 * Shows the members of one group in one of three modes chosen by the "action" argument: picking a
 * new owner, choosing members to remove, or browsing members whose taps open a user profile.
 * onCreate reads the mode and group id, getContentView builds the list with a mode-specific layout
 * manager and adapter action, and onViewCreated then loads the members from the local database
 * into that adapter. A search box filters the adapter's members by spelling or display name, and
 * in owner mode a letter side bar jumps to sections. Owner changes and member removals go to the
 * server through IMApiService while a progress dialog is shown.
 */
package com.alsavo.imwidget.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDDialogs;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dialog.IDialog;
import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.baseui.pinyin.SideBar;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDGroupMemberListActivity;
import com.alsavo.imwidget.adapter.group_member_list.GroupMemberListAdapter;
import com.alsavo.imwidget.adapter.group_member_list.MinusMemberAction;
import com.alsavo.imwidget.adapter.group_member_list.SetOwnerAction;
import com.alsavo.imwidget.adapter.group_member_list.ShowListAction;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DDGroupMemberListFragment extends IMActionBarFragment {

    private static final String TAG = "DDGroupMemberListFragme";

    /**
     * Local group record looked up in onViewCreated; requestSetOwner reads its id and name to
     * reopen the group conversation, so it is only read after the view exists.
     */
    private IMGroup mTargetGroup;
    private String mTargetId;
    /**
     * Fetched in onViewCreated, so both server calls in this class depend on the view having been
     * created first.
     */
    private IMApiService mApi;
    /**
     * Mode constant from DDGroupMemberListActivity; initActionBar, chooseLayoutManager,
     * chooseAdapterAction and the helper checks all read it, so onCreate must set it before any of
     * them run.
     */
    private int mAction;

    private RecyclerView mRecyclerView;
    private GroupMemberListAdapter mAdapter;
    /**
     * User ids of the rows checked for removal; it is only created in minus-member mode and only
     * read there, and whether it is empty decides if the right action is clickable.
     */
    private List<String> mDeleteIds;

    /**
     * Packs the group id under "target_id" and the mode under "action"; onCreate reads them back
     * with the same keys, so the two places must stay in step.
     */
    public static DDGroupMemberListFragment newInstance(String targetId, int action) {
        Bundle bundle = new Bundle(2);
        bundle.putString("target_id", targetId);
        bundle.putInt("action", action);
        DDGroupMemberListFragment fragment = new DDGroupMemberListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAction = getArguments().getInt("action");
        mTargetId = getArguments().getString("target_id");

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Owner mode only changes the title; minus-member mode adds a right action that starts
        // disabled because nothing is checked yet; show-list mode keeps the base action bar.
        if (actionSetOwner()) {
            setTitle(getString(R.string.alsavo_string_509));
        } else if (actionMinusMember()) {
            addRightText(getString(R.string.alsavo_string_76));
            setRightRegionClickable(false);
        }
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_group_member_list, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The layout manager and adapter are created here before any data exists; onViewCreated
        // fills the adapter later, so the list stays empty until the database query delivers.
        mRecyclerView.setLayoutManager(chooseLayoutManager());
        mAdapter = chooseAdapterAction();
        mRecyclerView.setAdapter(mAdapter);

        if (showSideBar()) {
            SideBar sidebar = (SideBar) view.findViewById(R.id.sidebar);
            sidebar.setVisibility(View.VISIBLE);
            sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // Maps the touched letter to the first adapter row of that section, for
                    // example "B" to the first member filed under B; -1 means no such row and the
                    // list is left where it is.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    }
                }
            });
            DDTextView dialogText = (DDTextView) view.findViewById(R.id.group_dialog);
            sidebar.setTextView(dialogText);
        }

        final EditText searchFriend = (EditText) view.findViewById(R.id.search_friend);
        // Touching the list hides the keyboard and drops focus from the search box; returning
        // false lets the RecyclerView still handle the touch for scrolling.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DDUIUtils.hideSoftKeyboard(searchFriend);
                searchFriend.clearFocus();
                return false;
            }
        });
        searchFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFriend.setFocusable(true);
            }
        });


        searchFriend.addTextChangedListener(new TextWatcherAdapter() {
            // Reused for every keystroke and cleared first, so the adapter is handed the same list
            // instance each time rather than a new one.
            private List<IMGroupMember> tempResult = new ArrayList<>();

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Filters the adapter's full member list rather than the previous result, so
                // typing "ab" after "a" searches all members again.
                List<IMGroupMember> contacts = mAdapter.getGroupMembers();
                // An empty keyword restores the full member list, which is how clearing the search
                // box undoes the filter.
                if (TextUtils.isEmpty(keyword)) {
                    mAdapter.showSearchResult(contacts);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                tempResult.clear();

                for (int i = 0; i < contacts.size(); i++) {
                    IMGroupMember contact = contacts.get(i);
                    // A member matches if the keyword is contained, case-sensitively, in the
                    // spelling CharacterParser returns for the display name or in the display name
                    // itself.
                    if (CharacterParser.getInstance().getSpelling(contact.getShowName()).contains(keyword) || contact.getShowName().contains(keyword)) {
                        tempResult.add(contact);
                    }
                }

                mAdapter.showSearchResult(tempResult);
                mAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @NonNull
    private LinearLayoutManager chooseLayoutManager() {
        // Show-list mode uses a five-column grid and the other modes a vertical list;
        // GridLayoutManager extends LinearLayoutManager, so the side bar's cast holds either way.
        return showMemberList() ? new GridLayoutManager(getContext(), 5) : new LinearLayoutManager(getContext());
    }

    private boolean showMemberList() {
        return mAction == DDGroupMemberListActivity.ACTION_SHOW_LIST;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mApi = IMApiHolder.get();
        mTargetGroup = IMDB.findIMGroup(mTargetId);

        // The query result replaces the adapter data when it arrives; a failure goes to
        // ErrorRspConsumer and the list stays as it was.
        IMDB.rxFindMembersInGroup(mTargetId)
                .compose(RxUtil.<List<IMGroupMember>>scheduler())
                .subscribe(new Consumer<List<IMGroupMember>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<IMGroupMember> groupMembers) throws Exception {
                        mAdapter.replaceData(groupMembers);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new ErrorRspConsumer());
    }

    /**
     * Returns an adapter wired to one action object for the current mode; any mode value other
     * than owner or minus-member falls to the show-list branch.
     */
    private GroupMemberListAdapter chooseAdapterAction() {
        if (actionSetOwner()) {
            SetOwnerAction action = new SetOwnerAction();
            action.setOnSetOwnerCallback(new SetOwnerAction.OnSetOwnerCallback() {
                @Override
                public void onSetOwner(IMGroupMember imGroupMember, int position) {
                    showSetOwnerDialog(imGroupMember);
                }
            });
            return new GroupMemberListAdapter(action);
        } else if (mAction == DDGroupMemberListActivity.ACTION_MINUS_MEMBER) {
            // Created here so it exists before any check callback fires; in the other modes it
            // stays null.
            mDeleteIds = new ArrayList<>();
            MinusMemberAction action = new MinusMemberAction();
            action.setOnItemCheckedCallback(new MinusMemberAction.OnItemCheckedCallback() {
                @Override
                public void onItemChecked(IMGroupMember imGroupMember, boolean isChecked) {
                    if (isChecked) {
                        // Checking adds the member's user id and unchecking removes one matching
                        // entry from the list.
                        mDeleteIds.add(imGroupMember.getUserId());
                    } else {
                        mDeleteIds.remove(imGroupMember.getUserId());
                    }
                    // For example, checking two members and unchecking one leaves one id and the
                    // action stays enabled; unchecking the last one disables it again.
                    setRightRegionClickable(!mDeleteIds.isEmpty());
                }
            });
            return new GroupMemberListAdapter(action);
        } else {
            ShowListAction action = new ShowListAction();
            action.setOnItemClickCallback(new ShowListAction.OnItemClickCallback() {
                @Override
                public void onItemClick(IMGroupMember imGroupMember, int position) {
                    // Tapping a member opens that user's profile through a "alsavo" URI keyed by
                    // the user id.
                    DDUriController.openUri(getContext(), "alsavo://user/user_info/?user_id=" + imGroupMember.getUserId());
                }
            });
            return new GroupMemberListAdapter(action);
        }
    }

    /**
     * Asks for confirmation before transferring ownership with a message naming the member; cancel
     * only closes the dialog, while confirm closes it and then starts requestSetOwner.
     */
    private void showSetOwnerDialog(final IMGroupMember imGroupMember) {
        String content = getString(R.string.alsavo_string_510, imGroupMember.getShowName());

        DDDialogs.newMaterialDialog(getContext())
                .content(content)
                .contentTxtSize(17)
                .contentColor(Color.parseColor("#333333"))
                .negativeText(getString(R.string.alsavo_string_75))
                .negativeColor(Color.parseColor("#007aff"))
                .positiveText(getString(R.string.alsavo_string_76))
                .positiveColor(Color.parseColor("#007aff"))
                .onNegative(new IDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@io.reactivex.annotations.NonNull Dialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new IDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@io.reactivex.annotations.NonNull Dialog dialog, int which) {
                        dialog.dismiss();
                        requestSetOwner(imGroupMember);
                    }
                })
                .show();
    }

    /**
     * Shows a progress dialog and sends the chosen member's user id as the new owner; the dialog
     * is dismissed only inside the conversation callback or the error handler, so it stays up
     * until one of them runs.
     */
    private void requestSetOwner(IMGroupMember imGroupMember) {
        final Dialog dialog = DDAlert.showAlertProgress(getContext(), getString(R.string.alsavo_string_326), false);
        IMApiService.BodySetOwner bodySetOwner = new IMApiService.BodySetOwner();
        bodySetOwner.user_id = imGroupMember.getUserId();
        mApi.setGroupOwner(mTargetId, bodySetOwner)
                .compose(DDRxUtils.<String>responseFilter())
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                        // After the server accepts the change the group conversation is started
                        // with the stored group id and name; the success toast and dismissal wait
                        // for its callback, and an error with a null exception only dismisses
                        // without a toast.
                        DDIMContext.startGroupCVS(getContext(), mTargetGroup.groupId, mTargetGroup.name, new DDUriCallback() {
                            @Override
                            public void success(Object o) {
                                DDToast.showToast(getString(R.string.alsavo_string_27));
                                dialog.dismiss();

                            }

                            @Override
                            public void error(DDException e) {
                                dialog.dismiss();
                                if (e != null) {
                                    DDToast.showToast(e.getMessage());
                                }
                            }
                        });
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Dismisses first so the progress dialog does not outlive a failed
                        // request, then lets ErrorRspConsumer report the error.
                        dialog.dismiss();
                        super.accept(throwable);
                    }
                });
    }

    /**
     * Same test as actionSetOwner: the letter side bar only appears when picking a new owner.
     */
    private boolean showSideBar() {
        return mAction == DDGroupMemberListActivity.ACTION_SET_OWNER;
    }

    private boolean actionSetOwner() {
        return mAction == DDGroupMemberListActivity.ACTION_SET_OWNER;
    }

    private boolean actionMinusMember() {
        return mAction == DDGroupMemberListActivity.ACTION_MINUS_MEMBER;
    }

    @Override
    protected void onRightRegionClicked() {
        // Only minus-member mode adds the right text, so only that mode sends the collected ids
        // here.
        if (actionMinusMember()) {
            final Dialog dialog = DDAlert.showAlertProgress(getContext(), getString(R.string.alsavo_string_326), false);
            IMApiService.BodyDeleteMember bodyDeleteMember = new IMApiService.BodyDeleteMember();
            // The list itself is assigned, not a copy, so the request carries whatever ids are
            // checked at the moment of the click.
            bodyDeleteMember.users = mDeleteIds;
            // Unsuccessful responses are filtered out by responseFilter, and the subscription is
            // bound to the context's lifecycle before the scheduler is applied.
            mApi
                    .deleteMember(mTargetId, bodyDeleteMember)
                    .compose(DDRxUtils.<String>responseFilter())
                    .compose(RxUtil.<String>bindUntilDestroy(getContext()))
                    .compose(RxUtil.<String>scheduler())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                            dialog.dismiss();
                            // The dialog is dismissed before the activity finishes, so it is
                            // closed before its window goes away.
                            getActivity().finish();
                        }
                    }, new ErrorRspConsumer() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            dialog.dismiss();
                            super.accept(throwable);
                        }
                    });
        }
    }
}
