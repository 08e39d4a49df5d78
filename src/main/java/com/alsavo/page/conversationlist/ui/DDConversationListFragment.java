/*
 * Wraps a conversation list in an optional action bar and shows a login prompt in its place while
 * the user is logged out. onCreate reads the arguments and registers logout and kicked-offline
 * callbacks with DDIMContext; onDestroy removes them. onResume attaches a child DDCVSListFragment
 * once per login. Logout, being kicked offline, or resuming while logged out removes that child
 * and shows the prompt, and mAttached keeps attach and remove paired. The right action-bar icon
 * opens a popup built on first use, offering add-friend and create-group URIs.
 */
package com.alsavo.page.conversationlist.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.LayoutParamsFac;
import com.alsavo.baseui.widget.LoginCheckerView;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imbase.context.DDIMContext.OnKickedOfflineCallback;
import com.alsavo.imbase.context.DDIMContext.OnLogoutCallback;
import com.alsavo.imwidget.fragment.DDCVSListFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;
import com.alsavo.page.conversationlist.R;

import io.rong.imlib.model.Conversation;

/**
 * 可以添加 actionBar 和 登录状态view 的 CVSListFragment.
 */
public class DDConversationListFragment extends IMActionBarFragment {

    /**
     * Child list in the container; only meaningful while mAttached is true.
     */
    private DDCVSListFragment mAttachedFragment;
    /**
     * Stops a second attach on repeated onResume and a remove when nothing is attached.
     */
    private boolean           mAttached         = false;
    private boolean           mShowBackArrow    = true;
    private boolean           isNotHaveActionBar = false;

    private View              root;
    private OnLogoutCallback  mOnLogoutCallback;
    private OnKickedOfflineCallback mOnKickedOfflineCallback;

    private PopupWindow       mPopMenu;
    private LoginCheckerView  mLoginCheckerView;
    /**
     * Read from the optional "fragment_margin" argument, which newInstance never sets, so it is
     * only present when a caller puts it in itself.
     */
    private DDMargins margins;

    public static DDConversationListFragment newInstance(boolean showBackArrow, boolean isNotHaveActionbar) {
        // The capacity of 1 is only a sizing hint; the Bundle still grows to hold both flags.
        Bundle arguments = new Bundle(1);
        arguments.putBoolean("show_back_arrow", showBackArrow);
        arguments.putBoolean("isNotHaveActionbar", isNotHaveActionbar);
        DDConversationListFragment fragment = new DDConversationListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay, so the back arrow is shown and the action bar
        // is kept.
        if (getArguments() != null) {
            mShowBackArrow = getArguments().getBoolean("show_back_arrow");
            isNotHaveActionBar = getArguments().getBoolean("isNotHaveActionbar");
            if (getArguments().containsKey("fragment_margin")) {
                margins = (DDMargins) getArguments().getSerializable("fragment_margin");
            }
        }
        // KickedOfflineCallback
        mOnKickedOfflineCallback = new OnKickedOfflineCallback() {
            @Override
            public void onKickedOffline() {
                doActionOnNotLogin();
            }
        };
        // Registering in onCreate and removing in onDestroy makes the callbacks span the whole
        // fragment lifetime, not just the view's.
        DDIMContext.getInstance().addKickedOfflineCallback(mOnKickedOfflineCallback);
        //LogoutCallback
        mOnLogoutCallback = new OnLogoutCallback() {
            @Override
            public void onLogout() {
                doActionOnNotLogin();
            }
        };
        DDIMContext.getInstance().addOnLogoutCallback(mOnLogoutCallback);
    }

    @Override
    protected boolean needActionBar() {
        // Inverts the stored flag, so false (the newInstance default from the activity) means an
        // action bar is shown.
        return !isNotHaveActionBar;
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        //init views
        root = inflater.inflate(R.layout.im_fragment_container, null);

        // Starts hidden; onResume and the logout paths set its real visibility. Adding it to the
        // root view requires that root to be a ViewGroup, hence the cast.
        mLoginCheckerView = new LoginCheckerView(getContext());
        mLoginCheckerView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = LayoutParamsFac.obtainWW().gravity(Gravity.CENTER).F();
        ((ViewGroup) root).addView(mLoginCheckerView, params);
        return root;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The top margin grows by the action-bar height when a bar is shown, so the content starts
        // below it. For example, a top margin of 10 with a bar 48 high gives 58. The cast requires
        // the parent holding root to supply FrameLayout params.
        if (margins != null) {
            int top = margins.getTop();
            if (needActionBar()) {
                top = top + getActionBarHeight();
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) root.getLayoutParams();
            layoutParams.setMargins(margins.getLeft(), top, margins.getRight(), margins.getBottom());
            root.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initActionBar() {
        // Only the back arrow is optional; the divider, title and 40x40 dp contacts icon are
        // always added.
        if (mShowBackArrow) {
            addBackArrow();
        }
        addDivider();
        setTitle(getString(R.string.alsavo_string_633));
        addRightImage(R.drawable.dd_chat_contacts_2x, DDScreenUtils.dpToPx(40), DDScreenUtils.dpToPx(40));
    }

    @Override
    protected void onRightRegionClicked() {
        showPopMenu();
    }

    private void showPopMenu() {
        ensurePopMenu();
        int[] location = new int[2];
        getRightImage().getLocationOnScreen(location);
        // Moves the menu left of the icon's screen x by DDScreenUtils.toDip(110). The menu hangs
        // from the bar root, 8 dp below it.
        int x = location[0] - DDScreenUtils.toDip(110);
        // PopupWindow.showAsDropDown does nothing on a popup that is already showing, so
        // dismissing first lets a repeated click show the menu again at the new position.
        if (mPopMenu.isShowing()) {
            mPopMenu.dismiss();
        }
        mPopMenu.showAsDropDown(getBarRoot(), x, DDScreenUtils.dpToPx(8));
    }

    private void ensurePopMenu() {
        // Built once and reused; later calls return at once.
        if (mPopMenu != null) {
            return;
        }
        View popMenu = View.inflate(getContext(), R.layout.popmenu_cvs, null);
        LinearLayout addFriend = (LinearLayout) popMenu.findViewById(R.id.add_friend);
        LinearLayout createGroup = (LinearLayout) popMenu.findViewById(R.id.create_group);
        // Fixed 139x88 dp size; the focusable flag lets the popup take key and outside-touch
        // events.
        mPopMenu = new PopupWindow(popMenu, DDScreenUtils.dpToPx(139), DDScreenUtils.dpToPx(88), true);

        popMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the menu's root view closes it; returning false leaves the
                // event unconsumed.
                mPopMenu.dismiss();
                return false;
            }
        });

        createGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu closes before the check, so a refused request leaves only the toast on
                // screen.
                mPopMenu.dismiss();
                if (permitCreateGroup()) {
                    DDUriController.openUri(getContext(), "alsavo://im_group/create");
                }
            }

        });
        addFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopMenu.dismiss();
                DDUriController.openUri(v.getContext(), "alsavo://imfunc/add_friends");
            }
        });
    }

    private boolean permitCreateGroup() {
        // Group creation is allowed only when DDAarUtils reports DDIMGroup present; otherwise the
        // user gets a toast and false.
        if (DDAarUtils.contains("DDIMGroup")) {
            return true;
        } else {
            DDToast.showToast(getString(R.string.alsavo_string_202));
            return false;
        }
    }

    private Uri configUri() {
        //@formatter:off
        return Uri.parse("rong://" + getContext().getApplicationInfo().packageName).buildUpon()
              .appendPath("conversationlist")
              .appendQueryParameter(Conversation.ConversationType.CHATROOM .getName(), "false")//不显示聊天室会话
              .appendQueryParameter(Conversation.ConversationType.PRIVATE  .getName(), "false")//不显示私聊会话
              .appendQueryParameter(Conversation.ConversationType.GROUP    .getName(), "false")//不显示群聊会话
              .build();
        //@formatter:on
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login is checked on every resume. When a list is already attached nothing changes, so
        // returning from another screen keeps the existing list.
        if (DDMemberManager.isLogin()) {
            if (!mAttached) {
                //start work
                attachCVSListFragment();
                mAttached = true;
                updateViewStatusIfLogined(true);
            }
        } else {
            doActionOnNotLogin();
        }
    }

    /**
     * Shared by the logout, kicked-offline and logged-out resume paths. It can run repeatedly:
     * removal happens only while attached, and the view update just sets the same state again.
     */
    private void doActionOnNotLogin() {
        //stop work
        if (mAttached) {
            removeAttachedFragment();
            mAttached = false;
        }
        updateViewStatusIfLogined(false);
    }

    private void updateViewStatusIfLogined(boolean isLogined) {
        // The icon is clickable only when logged in, so the menu cannot open while logged out.
        setRightRegionClickable(isLogined);
        mLoginCheckerView.setVisibility(isLogined ? View.GONE : View.VISIBLE);
    }

    private void attachCVSListFragment() {
        mAttachedFragment = DDCVSListFragment.newInstance();
        // replace drops whatever already sits in the container. commitAllowingStateLoss lets this
        // run after state is saved. Because the commit is only scheduled, setUri on the same
        // instance runs before the transaction executes.
        getChildFragmentManager().beginTransaction().replace(R.id.im_fragment_container, mAttachedFragment).commitAllowingStateLoss();
        mAttachedFragment.setUri(configUri());
    }

    private void removeAttachedFragment() {
        // Removes the kept instance; the next attach creates a new one rather than reusing it.
        getChildFragmentManager().beginTransaction().remove(mAttachedFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DDIMContext.getInstance().removeKickedOfflineCallback(mOnKickedOfflineCallback);
        DDIMContext.getInstance().removeOnLogoutCallback(mOnLogoutCallback);
    }
}
