/*
 * Contacts page that shows a header area and an index-sorted contacts list, with a letter sidebar
 * for jumping and an action-bar menu for adding friends or creating a group. initPage sets up the
 * action bar, builds a ListAction with this page as its Callback, wires the adapter from that
 * action and then loads data if the user is logged in. ListAction later pushes contacts and header
 * items back through the Callback methods, which feed ContactsAdapter. Each login check also flips
 * the list and the login prompt view.
 */
package com.alsavo.page.contacts;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.adapter.ContactsAdapter;
import com.alsavo.page.contacts.config.DDConfigPageContacts;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.Collections;
import java.util.List;

public class DDPageContacts extends DDPage implements ContactsAction.Callback {

    private static final String TAG = "DDPageContacts";

    private LoginCheckerView mLoginCheckerView;
    private View mPageView;
    private View mActionbarLayout;
    private RecyclerViewLayout mRecyclerView;
    private SideBar mSideBar;
    private ContactsAdapter mAdapter;
    private PopupWindow mPopMenu;

    /**
     * Id passed to addActionBarCustomerMenu and matched in onMenuClick to open the pop menu.
     */
    private static final int RIGHT_MENU = 1024;
    private View mRightMenu;

    private ListAction mListAction;

    public DDPageContacts(DDViewContext context, DDViewGroup parent) {
        super(context, parent, null);
    }

    public DDPageContacts(DDViewContext context, DDViewGroup parent, DDConfigPageContacts viewConfig) {
        super(context, parent, viewConfig);
    }

    @Override
    public void initPage() {
        // initView must follow initNavBar and precede checkListAction, since the latter needs the
        // ListAction and adapter that initView creates.
        super.initPage();
        initNavBar();
        initView();
        checkListAction();
    }

    private void initNavBar() {
        initDefaultGlobalStyle();
        mActionbarLayout = getActionBarView();

        // Without a nav bar no icon is added and mRightMenu stays null, which
        // updateViewStatusIfLogined checks for.
        if (hasNavBar()) {
            setActionBarTitle(getString(R.string.alsavo_string_300));
            DDImageView icon = new DDImageView(mContext);
            icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dd_chat_contacts_2x));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.dpToPx(40), DDScreenUtils.dpToPx(40));
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            icon.setLayoutParams(lp);
            addActionBarCustomerMenu(RIGHT_MENU, icon);
            mRightMenu = icon;
        }
    }


    /**
     * The popup drops below the action bar, shifted left of the icon's screen x and 8dp down; an
     * open popup is dismissed before it is shown again.
     */
    private void showPopMenu() {
        ensurePopMenu();
        int[] location = new int[2];
        mRightMenu.getLocationOnScreen(location);
        int x = location[0] - DDScreenUtils.toDip(110);
        if (mPopMenu.isShowing()) {
            mPopMenu.dismiss();
        }
        mPopMenu.showAsDropDown(mActionbarLayout, x, DDScreenUtils.dpToPx(8));
    }

    /**
     * Built once and reused; the final true makes the 139 by 88 dp popup focusable.
     */
    private void ensurePopMenu() {
        if (mPopMenu != null) {
            return;
        }
        View contentV = View.inflate(mContext, R.layout.popmenu_contacts, null);
        LinearLayout addFriendLayout = (LinearLayout) contentV.findViewById(R.id.add_friend);
        LinearLayout createGroupLayout = (LinearLayout) contentV.findViewById(R.id.create_group);
        mPopMenu = new PopupWindow(contentV, DDScreenUtils.dpToPx(139), DDScreenUtils.dpToPx(88), true);
        // Touching the content dismisses the popup, and returning false lets the touch reach the
        // item click listeners.
        contentV.setOnTouchListener(new View.OnTouchListener() {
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
                // In a debug build this item opens the user center and returns without dismissing
                // the popup or checking permission.
                if (DDBuildConfig.DEBUG) {
                    DDController.goToUserCenter((Activity) mContext);
                    return;
                }
                mPopMenu.dismiss();
                if (permitCreateGroup()) {
                    DDUriController.openUri(mContext, "alsavo://im_group/create");
                }
            }
        });

        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopMenu.dismiss();
                // A logged-out user only sees the popup close; isLogin also switches the page to
                // the login prompt.
                if (!isLogin()) {
                    return;
                }

                DDUriController.openUri(v.getContext(), "alsavo://imfunc/add_friends");
            }
        });
    }

    /**
     * Group creation needs a login and the DDIMGroup module being present according to DDAarUtils;
     * if the module is missing a toast explains it and false is returned.
     */
    private boolean permitCreateGroup() {
        if (!isLogin()) {
            return false;
        }
        if (DDAarUtils.contains("DDIMGroup")) {
            return true;
        } else {
            DDToast.showToast(getString(R.string.alsavo_string_202));
        }
        return false;
    }

    private void initView() {
        // The page passes itself as the callback, so data loaded by ListAction lands in
        // updateContactsData and updateHeaderData below.
        mListAction = new ListAction(mContext, this);

        if (mViewConfig != null) {
            DDConfigPageContacts config = (DDConfigPageContacts) mViewConfig;
            IMAvatarStyle.setContactsAvatarCircle(config.isAvatarCircle());
            // Header items must be set before provideAdapterLogic runs, since the adapter logic is
            // built from them.
            mListAction.setHeaderItems(config.headerExpandable(), config.headerItemList);
        } else {
            // A non-null empty list still builds the header list, so it may hold a new-friends
            // item in wechat mode.
            mListAction.setHeaderItems(false, Collections.EMPTY_LIST);
        }
        DDMargins margins = super.getMargins();
        if (margins != null) {
            // mPageView is filled by getPageView, so this padding and the view lookups below
            // depend on it having been inflated.
            mPageView.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }

        mRecyclerView = (RecyclerViewLayout) mPageView.findViewById(R.id.recycler_view);
        // The adapter is wrapped by the expandable manager, and the manager is attached only after
        // the wrapped adapter is set.
        RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ContactsAdapter(mListAction.provideAdapterLogic());
        mRecyclerView.setAdapter(expMgr.createWrappedAdapter(mAdapter));
        mRecyclerView.setEmptyImage(R.drawable.dd_tip_empty_contact_2x);
        mRecyclerView.setAllowRefresh(false);
        mRecyclerView.setRefreshEnable(false);
        ((SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        expMgr.attachRecyclerView(mRecyclerView.getRecyclerView());

        mSideBar = (SideBar) mPageView.findViewById(R.id.sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The sidebar's first character is mapped to an adapter position; -1 means no
                // section for that letter, and the list does not move.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }
        });

        DDTextView dialogText = (DDTextView) mPageView.findViewById(R.id.group_dialog);
        mSideBar.setTextView(dialogText);
    }

    @Override
    protected View getPageView(Context context) {
        mPageView = View.inflate(context, R.layout.page_contacts, null);
        mLoginCheckerView = (LoginCheckerView) mPageView.findViewById(R.id.login_checker_view);
        return mPageView;
    }

    @Override
    public void onMenuClick(int menuId, View customerView) {
        super.onMenuClick(menuId, customerView);
        if (menuId == RIGHT_MENU) {
            showPopMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkListAction();
    }

    /**
     * Returns early before initView has built mListAction; otherwise every resume reloads the data
     * and rechecks new friends when logged in.
     */
    private void checkListAction() {
        if (mListAction == null) {
            return;
        }
        if (!isLogin()) {
            return;
        }
        mListAction.loadData();
        // The adapter is passed as the callback that updates the new-friends item.
        mListAction.checkNewFriends(mAdapter);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Has the side effect of updating the menu and view visibility on every call, so each login
     * check keeps the page in step with the login state.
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

    private void updateViewStatusIfLogined(boolean isLogin) {
        if (mRightMenu != null) {
            mRightMenu.setClickable(isLogin);
        }
        // Logged in shows the list and hides the login prompt; logged out does the reverse and
        // makes the menu icon unclickable.
        mRecyclerView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mLoginCheckerView.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateHeaderData(List<ContactsSubItem> subItems) {
        mAdapter.updateHeaderData(subItems);
    }

    @Override
    public void updateContactsData(List<ContactsItem> contactsItems) {
        // An empty contact list hides the letter sidebar.
        mSideBar.setVisibility(contactsItems.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.updateContactsData(contactsItems);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        // The cover is refreshed after the adapter so it reflects the new item count.
        mRecyclerView.updateCover();
    }
}
