/*
 * Shows the logged-in user's contacts in an expandable list with an alphabet side bar, plus an
 * action-bar popup for adding a friend or creating a group. ListAction loads the data and reports
 * back through the ContactsAction.Callback methods at the bottom, which pass it on to
 * ContactsAdapter. getContentView builds mListAction, mAdapter and the views that onResume and the
 * callbacks use, so it has to run first. Every login check also switches between the list and the
 * login prompt and turns the right action-bar region on or off.
 */
package com.alsavo.page.contacts.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.pinyin.SideBar;
import com.alsavo.baseui.recyclerview.RecyclerViewLayout;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.baseui.widget.LoginCheckerView;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.fragment.IMActionBarFragment;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.ContactsAction;
import com.alsavo.page.contacts.ListAction;
import com.alsavo.page.contacts.R;
import com.alsavo.page.contacts.adapter.ContactsAdapter;
import com.alsavo.page.contacts.config.DDConfigPageContacts;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.Collections;
import java.util.List;

public class DDContactsFragment extends IMActionBarFragment implements ContactsAction.Callback {

    /**
     * Defaults to true and stays true when the fragment has no arguments.
     */
    private boolean mShowBackArrow = true;
    private boolean isNotHaveActionBar = false;

    private ListAction mListAction;
    private PopupWindow mPopMenu;
    private SideBar mSideBar;
    private ContactsAdapter mAdapter;
    private RecyclerViewLayout mRecyclerViewLayout;
    private View root;
    private LoginCheckerView mLoginCheckerView;
    private DDConfigPageContacts pageConfig;
    private DDMargins margins;

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public static DDContactsFragment newInstance(boolean showBackArrow, boolean isNotHaveActionBar) {
        Bundle args = new Bundle(1);
        args.putBoolean("show_back_arrow", showBackArrow);
        args.putBoolean("isNotHaveActionbar", isNotHaveActionBar);
        DDContactsFragment fragment = new DDContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only getContentView reads this, so it must be set before the view is built; without it the
     * header has no items and cannot expand.
     */
    public void setPageConfig(DDConfigPageContacts pageConfig) {
        this.pageConfig = pageConfig;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShowBackArrow = getArguments().getBoolean("show_back_arrow");
            isNotHaveActionBar = getArguments().getBoolean("isNotHaveActionbar");
            // Margins are optional and newInstance never adds them, so they are present only when
            // the caller put "fragment_margin" into the arguments itself.
            if (getArguments().containsKey("fragment_margin")) {
                margins = (DDMargins) getArguments().getSerializable("fragment_margin");
            }
        }
    }

    @Override
    protected boolean needActionBar() {
        // Inverts the flag, so passing false to newInstance keeps the action bar.
        return !isNotHaveActionBar;
    }

    @Override
    protected void initActionBar() {
        if (mShowBackArrow) {
            addBackArrow();
        }
        addDivider();
        setTitle(getString(R.string.alsavo_string_300));
        // The icon is 40dp square; taps on it arrive in onRightRegionClicked.
        addRightImage(R.drawable.dd_chat_contacts_2x, DDScreenUtils.dpToPx(40f), DDScreenUtils.dpToPx(40f));
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // onViewCreated casts this view's layout params to FrameLayout.LayoutParams, so the
        // container it ends up in must be a FrameLayout.
        root = inflater.inflate(R.layout.fragment_contacts, null);
        mLoginCheckerView = (LoginCheckerView) root.findViewById(R.id.login_checker_view);
        // The fragment passes itself as the callback, so loaded data comes back through
        // updateHeaderData and updateContactsData.
        mListAction = new ListAction(getContext(), this);

        if (pageConfig != null) {
            mListAction.setHeaderItems(pageConfig.headerExpandable(), pageConfig.headerItemList);
        } else {
            mListAction.setHeaderItems(false, Collections.EMPTY_LIST);
        }
        mRecyclerViewLayout = (RecyclerViewLayout) root.findViewById(R.id.recycler_view);
        // Built with no saved state, so expanded or collapsed groups are not restored after
        // recreation.
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewLayout.setLayoutManager(layoutManager);
        mAdapter = new ContactsAdapter(mListAction.provideAdapterLogic());
        // The RecyclerView holds the wrapped adapter, while mAdapter stays the unwrapped one used
        // for updates and section lookups.
        mRecyclerViewLayout.setAdapter(manager.createWrappedAdapter(mAdapter));
        mRecyclerViewLayout.setEmptyImage(R.drawable.dd_tip_empty_contact_2x);
        // Pull-to-refresh is off; the data is reloaded in onResume instead.
        mRecyclerViewLayout.setAllowRefresh(false);
        mRecyclerViewLayout.setRefreshEnable(false);
        ((SimpleItemAnimator) mRecyclerViewLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        // Attached only after the wrapped adapter is set on the same RecyclerView.
        manager.attachRecyclerView(mRecyclerViewLayout.getRecyclerView());

        mSideBar = (SideBar) root.findViewById(R.id.sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // -1 means no contact starts with that letter, so nothing scrolls; otherwise
                // offset 0 puts the section's first row at the top, e.g. touching "M" brings the
                // first M contact to the top.
                if (position != -1) {
                    ((LinearLayoutManager) mRecyclerViewLayout.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }
        });
        DDTextView dialogText = (DDTextView) root.findViewById(R.id.group_dialog);
        // The side bar shows the touched letter in this text view.
        mSideBar.setTextView(dialogText);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The top margin is measured from under the action bar when one is shown; for example, a
        // top margin of 10 with a 48px bar gives 58.
        if (margins != null) {
            int top = margins.getTop();
            if (needActionBar()) {
                top += getActionBarHeight();
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(margins.getLeft(), top, margins.getRight(), margins.getBottom());
            root.setLayoutParams(params);
        }
    }

    @Override
    protected void onRightRegionClicked() {
        showPopMenu();
    }

    private void showPopMenu() {
        ensurePopMenu();
        int[] loc = new int[2];
        getRightImage().getLocationOnScreen(loc);
        // The popup's horizontal offset is the right icon's screen x minus 110 through
        // DDScreenUtils.toDip; the vertical offset is 8dp below the bar root.
        int left = loc[0] - DDScreenUtils.toDip(110);
        // A popup that is already open is closed first and then shown again, so repeated taps
        // never stack popups.
        if (mPopMenu.isShowing()) {
            mPopMenu.dismiss();
        }
        mPopMenu.showAsDropDown(getBarRoot(), left, DDScreenUtils.dpToPx(8));
    }

    /**
     * Built once on first use and reused for later taps.
     */
    private void ensurePopMenu() {
        if (mPopMenu != null) {
            return;
        }
        View view = View.inflate(getContext(), R.layout.popmenu_contacts, null);
        LinearLayout addFriendLayout = (LinearLayout) view.findViewById(R.id.add_friend);
        LinearLayout createGroupLayout = (LinearLayout) view.findViewById(R.id.create_group);
        // Made focusable so that touches outside it and the back key can close it.
        mPopMenu = new PopupWindow(view, DDScreenUtils.dpToPx(139), DDScreenUtils.dpToPx(88), true);
        // Touches the two rows do not consume land here and close the popup; returning false
        // leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopMenu != null && mPopMenu.isShowing()) {
                    mPopMenu.dismiss();
                }
                return false;
            }
        });
        createGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DDBuildConfig.DEBUG) {
                    DDController.goToUserCenter((Activity) getContext());
                    return;
                }
                // The popup closes before the checks, so it is gone even when login or the group
                // module is missing.
                mPopMenu.dismiss();
                if (!permitCreateGroup()) {
                    return;
                }
                DDUriController.openUri(getContext(), "alsavo://im_group/create");
            }
        });
        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopMenu.dismiss();
                // isLogin also updates the view state, so a user who logged out sees the login
                // prompt.
                if (!isLogin()) {
                    return;
                }
                DDUriController.openUri(v.getContext(), "alsavo://imfunc/add_friends");
            }
        });
    }

    /**
     * A group can be created only when the user is logged in and the "DDIMGroup" module is
     * present; a missing module shows a toast and returns false.
     */
    private boolean permitCreateGroup() {
        if (!isLogin()) {
            return false;
        }
        if (DDAarUtils.contains("DDIMGroup")) {
            return true;
        }
        DDToast.showToast(getString(R.string.alsavo_string_202));
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens show up; a logged-out user gets
        // no load and sees the login prompt.
        if (isLogin()) {
            mListAction.loadData();
            mListAction.checkNewFriends(mAdapter);
        }
    }


    /**
     * Calling this is never a pure query: each call also resets the visibility of the list, the
     * login view and the right region.
     */
    private boolean isLogin() {
        if (DDMemberManager.isLogin()) {
            updateViewStatusIfLogined(true);
            return true;
        } else {
            updateViewStatusIfLogined(false);
            return false;
        }
    }

    /* visible if logined */
    private void updateViewStatusIfLogined(boolean hasLogined) {
        // The popup can only be opened while logged in.
        setRightRegionClickable(hasLogined);
        mRecyclerViewLayout.setVisibility(hasLogined ? View.VISIBLE : View.GONE);
        mLoginCheckerView.setVisibility(!hasLogined ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateHeaderData(List<ContactsSubItem> data) {
        mAdapter.updateHeaderData(data);
    }

    @Override
    public void updateContactsData(List<ContactsItem> data) {
        // The side bar is hidden when there are no contacts to index.
        mSideBar.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.updateContactsData(data);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        // After the adapter refreshes, the layout updates its cover, which uses the empty image
        // set in getContentView.
        mRecyclerViewLayout.updateCover();
    }
}
