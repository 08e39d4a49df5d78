/*
 * Contact picker shared by three group operations: creating a group, creating one from a single
 * chat, and adding members to a group. onCreate picks an AbsCreateGroupAction subclass from the
 * action code. That action supplies the adapter logic and drives this fragment through the Host
 * methods: contact data, refreshes, the chosen-contacts strip and the chosen list used on confirm.
 * The action must exist before getContentView, which asks it for the adapter logic. A search box
 * filters the loaded contacts by display name or by spelling.
 */
package com.alsavo.page.contacts.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.baseui.pinyin.SideBar;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.fragment.IMActionBarFragment;
import com.alsavo.page.contacts.R;
import com.alsavo.page.contacts.adapter.ChooseResultAdapter;
import com.alsavo.page.contacts.widget.FlexibleEditText;
import com.alsavo.page.contacts.widget.FlexibleRV;

import java.util.ArrayList;
import java.util.List;

public class DDContactsFuncFragment extends IMActionBarFragment implements AbsCreateGroupAction.Host {
    /**
     * These codes travel in the intent and the arguments under the ACTION key.
     */
    public static final int ACTION_CREATE_GROUP = 1;
    public static final int ACTION_CREATE_GROUP_FROM_CHAT = 2;
    public static final int ACTION_PLUS_MEMBER = 3;
    public static final String ACTION = "action";
    private RecyclerView mRecyclerView;
    private CreateGroupAdapter mAdapter;
    private AbsCreateGroupAction mContactsAction;
    private SideBar mSideBar;
    private View mRootView;
    private FlexibleEditText mSearchFriend;
    private ChooseResultAdapter mChooseResultAdapter;
    private FlexibleRV mRvChooseResult;

    public DDContactsFuncFragment() {
    }

    public static DDContactsFuncFragment newInstance(int action, String targetId) {
        Bundle args = new Bundle(2);
        args.putInt(ACTION, action);
        args.putString("target_id", targetId);
        DDContactsFuncFragment fragment = new DDContactsFuncFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int action = getArguments().getInt(ACTION);
        String targetId = getArguments().getString("target_id");
        // The plus-member and create-from-chat actions need the target id; the plain create-group
        // action takes none.
        if (action == ACTION_PLUS_MEMBER) {
            PlusMemberAction plusAction = new PlusMemberAction(getContext(), this);
            plusAction.setGroupId(targetId);
            mContactsAction = plusAction;
        } else if (action == ACTION_CREATE_GROUP_FROM_CHAT) {
            CreateGroupFromChatAction createGroupAction = new CreateGroupFromChatAction(getContext(), this);
            createGroupAction.setTargetId(targetId);
            mContactsAction = createGroupAction;
        } else if (action == ACTION_CREATE_GROUP) {
            mContactsAction = new CreateGroupAction(getContext(), this);
        }
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        mRootView = View.inflate(getContext(), R.layout.fragment_contacts_func, null);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // mContactsAction was created in onCreate, which runs before this view is built.
        mAdapter = new CreateGroupAdapter(mContactsAction.provideLogic());
        mRecyclerView.setAdapter(mAdapter);

        mSideBar = (SideBar) mRootView.findViewById(R.id.sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // -1 means no contact starts with the touched letter, so the list does not move.
                if (position != -1) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }
        });
        DDTextView dialogText = (DDTextView) mRootView.findViewById(R.id.group_dialog);
        mSideBar.setTextView(dialogText);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLogin()) {
            mContactsAction.loadData();
        }
    }

    @Override
    protected void onRightRegionClicked() {
        if (isLogin()) {
            mContactsAction.onActionBarRightClick();
        }
    }

    /**
     * Unlike the contacts list, this only shows a toast and leaves the views unchanged.
     */
    private boolean isLogin() {
        if (DDMemberManager.isLogin()) {
            return true;
        }
        DDToast.showToast(getContext(), R.string.alsavo_string_164);
        return false;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // All three ACTION_ codes are positive, so each of them gets the confirm text and the
        // title.
        if (getArguments().getInt(ACTION) > 0) {
            addRightText(getContext().getString(R.string.alsavo_string_76));
            setTitle(getContext().getString(R.string.alsavo_string_587));
        }
    }

    @Override
    public void updateContactsData(List<ContactsItem> data) {
        mSideBar.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.updateContactsData(data);
        // An empty contact list hides the side bar and also shows a toast.
        if (data.isEmpty()) {
            DDToast.showToast(getContext().getString(R.string.alsavo_string_588));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The action calls this to show the search box and the chosen-contacts strip above the list.
     */
    @Override
    public void setupChooseResultContainer() {
        mRootView.findViewById(R.id.choose_result_container).setVisibility(View.VISIBLE);
        mSearchFriend = (FlexibleEditText) mRootView.findViewById(R.id.search_friend);
        // Touching the list hides the keyboard and takes focus off the search box; returning false
        // lets scrolling and taps go on as usual.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DDUIUtils.hideSoftKeyboard(mSearchFriend);
                mSearchFriend.clearFocus();
                return false;
            }
        });
        // New FrameLayout params replace the old ones, and the 53dp top margin leaves room for the
        // chosen-result container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        layoutParams.topMargin = DDScreenUtils.dpToPx(53);
        mRecyclerView.setLayoutParams(layoutParams);
        mSearchFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchFriend.setFocusable(true);
            }
        });
        mSearchFriend.addTextChangedListener(new TextWatcherAdapter() {
            // One list object is cleared and refilled on every text change, and the same object is
            // what gets handed to the adapter.
            private List<ContactsItem> tempResult = new ArrayList<>();
            private ContactsItem searchResultIndex;

            @Override
            public void afterTextChanged(Editable s) {
                String inputString = s.toString();
                List<ContactsItem> contacts = mAdapter.getContacts();
                // Empty input shows the full contact list again.
                if (TextUtils.isEmpty(inputString)) {
                    mAdapter.showSearchResult(contacts);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                tempResult.clear();

                for (int i = 0; i < contacts.size(); i++) {
                    ContactsItem contact = contacts.get(i);
                    // A contact matches when the spelling from CharacterParser or the display name
                    // contains the input, compared case-sensitively. For example, "li" matches a
                    // name whose spelling contains "li" even if the displayed name has no Latin
                    // letters.
                    if (CharacterParser.getInstance().getSpelling(contact.getShowName()).contains(inputString) || contact.getShowName().contains
                            (inputString)) {
                        tempResult.add(contact);
                    }
                }
                // The heading row goes in only when something matched; three matches give four
                // rows, with the heading at index 0.
                if (!tempResult.isEmpty()) {
                    tempResult.add(0, getSearchResultIndex());
                }
                mAdapter.showSearchResult(tempResult);
                mAdapter.notifyDataSetChanged();
            }

            // Built once per watcher and reused; section index -1 keeps it apart from the letter
            // sections.
            private ContactsItem getSearchResultIndex() {
                if (searchResultIndex == null) {
                    searchResultIndex = new ContactsItem();
                    searchResultIndex.nick_name = getString(R.string.alsavo_string_589);
                    searchResultIndex.setSectionIndex(-1);
                }
                return searchResultIndex;
            }
        });

        mRvChooseResult = (FlexibleRV) mRootView.findViewById(R.id.rv_chosen_result);
        // The horizontal strip takes its width from the search field.
        mRvChooseResult.setWidthProvider(mSearchFriend);
        mRvChooseResult.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mChooseResultAdapter = new ChooseResultAdapter();
        mRvChooseResult.setAdapter(mChooseResultAdapter);
    }

    @Override
    public void updateChooseResult(ContactsItem item, boolean add) {
        mChooseResultAdapter.update(item, add);
    }

    @Override
    public void updateInputState() {
        // The strip is hidden whenever nothing is chosen.
        boolean isEmpty = mChooseResultAdapter.getItemCount() == 0;
        mRvChooseResult.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public List<ContactsItem> getChooseResultContacts() {
        return mChooseResultAdapter.getContacts();
    }
}
