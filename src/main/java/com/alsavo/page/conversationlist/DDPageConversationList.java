/*
 * Page that shows the IM conversation list in a child fragment while a member is logged in and a
 * login prompt otherwise. initPage reads the config, builds the nav bar and padding, registers
 * kick-offline and logout callbacks with DDIMContext, then runs checkListAction, which onResume
 * repeats. The mAttached flag keeps the fragment from being attached twice or removed when absent.
 * The nav bar's right button opens a popup for adding a friend or creating a group, and onDestroy
 * unregisters both callbacks.
 */
package com.alsavo.page.conversationlist;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.LoginCheckerView;
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.fragment.DDCVSListFragment;
import com.alsavo.page.conversationlist.config.DDConfigPageCVSList;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

import io.rong.imlib.model.Conversation;

public class DDPageConversationList extends DDPage {
    /**
     * Menu id given to addActionBarCustomerMenu and matched again in onMenuClick.
     */
    private static final int RIGHT_MENU = 1024;
    private static final String TAG = "DDPageConversationList";

    private boolean isDebug = false;
    private DDCVSListFragment mAttachedFragment;
    private DDIMContext.OnKickedOfflineCallback mOnKickedOfflineCallback;
    private DDIMContext.OnLogoutCallback mOnLogoutCallback;
    private LoginCheckerView mLoginCheckerView;
    private View mPageView;
    private DDConfigPageCVSList mConfigPageCVSList;
    private PopupWindow mPopMenu;
    private View mActionbarLayout;
    private View mRightMenu;
    /**
     * True while a DDCVSListFragment sits in cvs_container; only checkListAction and
     * doActionOnNotLogin change it.
     */
    private boolean mAttached = false;

    public DDPageConversationList(DDViewContext viewContext,
                                  DDViewGroup parentView) {
        super(viewContext, parentView, null);
    }

    public DDPageConversationList(DDViewContext viewContext,
                                  DDViewGroup parentView, DDConfigPageCVSList configPageCVSList) {
        super(viewContext, parentView, configPageCVSList);
    }

    @Override
    public void initPage() {
        super.initPage();
        // The two-argument constructor passes a null config, so mConfigPageCVSList may be null;
        // the config steps are then skipped and configNullUri is used later.
        mConfigPageCVSList = (DDConfigPageCVSList) mViewConfig;
        if (mConfigPageCVSList != null) {
            IMAvatarStyle.setNewMsgStyle(mConfigPageCVSList.newMsgStyleIsNumber());
        }
        initNavBar();
        DDMargins margins = super.getMargins();
        if (margins != null) {
            // mPageView is assigned in getPageView, so this line relies on that having run first.
            mPageView.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }
        mOnKickedOfflineCallback = new DDIMContext.OnKickedOfflineCallback() {
            @Override
            public void onKickedOffline() {
                // Being kicked offline and logging out both lead to the same teardown.
                doActionOnNotLogin();
            }
        };
        DDIMContext.getInstance().addKickedOfflineCallback(mOnKickedOfflineCallback);
        mOnLogoutCallback = new DDIMContext.OnLogoutCallback() {
            @Override
            public void onLogout() {
                doActionOnNotLogin();
            }
        };
        DDIMContext.getInstance().addOnLogoutCallback(mOnLogoutCallback);
        // Sets the initial logged-in or logged-out state on first initialisation.
        checkListAction();
    }

    /**
     * 初始化导航条
     */
    private void initNavBar() {
        initDefaultGlobalStyle();
        // Stored even without a nav bar because it is the popup's anchor view.
        mActionbarLayout = getActionBarView();
        // Without a nav bar mRightMenu stays null, which updateViewStatusIfLogined checks for.
        if (hasNavBar()) {
            setActionBarTitle(getString(R.string.alsavo_string_201));
            DDImageView rightButton = new DDImageView(mContext);
            rightButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dd_chat_contacts_2x));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.dpToPx(40), DDScreenUtils.dpToPx(40));
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            rightButton.setLayoutParams(params);

            addActionBarCustomerMenu(RIGHT_MENU, rightButton);
            mRightMenu = rightButton;
        }
    }

    @Override
    protected View getPageView(Context context) {
        mPageView = View.inflate(context, R.layout.page_conversation_list, null);
        mLoginCheckerView = (LoginCheckerView) mPageView.findViewById(R.id.login_checker);
        return mPageView;
    }

    @Override
    public void onMenuClick(int index, View view) {
        super.onMenuClick(index, view);
        if (index == RIGHT_MENU) {
            showPopMenu();
        }
    }

    /**
     * 显示更多菜单
     */
    private void showPopMenu() {
        ensurePopMenu();
        int[] intsLocation = new int[2];
        mRightMenu.getLocationOnScreen(intsLocation);
        // The x offset is the button's screen x minus DDScreenUtils.toDip(110), applied relative
        // to the action bar anchor; the y offset is 8 dp.
        int xOfWindow = intsLocation[0] - DDScreenUtils.toDip(110);
        // PopupWindow ignores showAsDropDown while already showing, so it is dismissed first to
        // let the new position take effect.
        if (mPopMenu.isShowing()) {
            mPopMenu.dismiss();
        }
        mPopMenu.showAsDropDown(mActionbarLayout, xOfWindow, DDScreenUtils.dpToPx(8));
    }

    private void ensurePopMenu() {
        // The popup is built on first use and reused afterwards.
        if (mPopMenu != null) {
            return;
        }
        View popMenu = View.inflate(mContext, R.layout.popmenu_cvs, null);
        LinearLayout addFriend = (LinearLayout) popMenu.findViewById(R.id.add_friend);
        LinearLayout createGroup = (LinearLayout) popMenu.findViewById(R.id.create_group);
        // 139 by 88 dp; the last argument makes the popup focusable.
        mPopMenu = new PopupWindow(popMenu, DDScreenUtils.dpToPx(139), DDScreenUtils.dpToPx(88), true);

        popMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopMenu.dismiss();
                // Returning false lets the touch continue, so the item click listeners below still
                // run after the dismissal.
                return false;
            }
        });

        // 创建群
        createGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopMenu.dismiss();
                // Group creation is checked only after the menu closes, so a refused request
                // leaves just the toast.
                if (permitCreateGroup()) {
                    DDUriController.openUri(mContext, "alsavo://im_group/create");
                }
            }
        });

        // 添加好友
        addFriend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopMenu.dismiss();
                DDUriController.openUri(v.getContext(), "alsavo://imfunc/add_friends");
            }
        });
    }

    private boolean permitCreateGroup() {
        // Group creation needs the DDIMGroup module to be packaged; otherwise a toast is shown and
        // no URI is opened.
        if (!DDAarUtils.contains("DDIMGroup")) {
            DDToast.showToast(getString(R.string.alsavo_string_202));
            return false;
        }
        return true;
    }

    /**
     * 返回标准 Uri
     */
    private Uri configUri() {
        Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .build();

        Uri.Builder builder = uri.buildUpon();
        // Each installed conversation type adds a query parameter named by
        // ConversationType.getName() with value false; with private and group chat installed the
        // URI ends in ?<private name>=false&<group name>=false.
        if (mConfigPageCVSList.isInstallChatroom) {
            builder.appendQueryParameter(Conversation.ConversationType.CHATROOM.getName(), "false");
        }
        if (mConfigPageCVSList.isInstallPrivateChat) {
            builder.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false");
        }
        if (mConfigPageCVSList.isInstallGroupChat) {
            builder.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false");
        }

        return builder.build();

    }

    /**
     * 返回标准 Uri
     */
    private Uri configNullUri() {
        // Used when no config exists, so all three conversation types are added without checks.
        Uri uri = Uri.parse("rong://" + getContext().getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .build();

        Uri.Builder builder = uri.buildUpon();

        builder.appendQueryParameter(Conversation.ConversationType.CHATROOM.getName(), "false");
        builder.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false");
        builder.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false");

        return builder.build();

    }


    @Override
    public void onResume() {
        super.onResume();
        DDLog.d("onResume", "page cvs");
        // Re-checking on resume picks up a login or logout that happened while the page was
        // hidden.
        checkListAction();
    }

    /**
     * 检查会话列表操作
     */
    private void checkListAction() {
        if (DDMemberManager.isLogin()) {
            // A logged-in member attaches the list once; later resumes leave the existing fragment
            // in place.
            if (!mAttached) {
                attachCVSListFragment();
                mAttached = true;
                updateViewStatusIfLogined(true);
            }
        } else {
            doActionOnNotLogin();
        }
    }

    private void doActionOnNotLogin() {
        // The fragment is removed only when attached, so repeated logout or kick events do not
        // remove a fragment twice.
        if (mAttached) {
            removeAttachedFragment();
            mAttached = false;
        }
        // The views are updated even when nothing was attached, so the login prompt shows from the
        // first check.
        updateViewStatusIfLogined(false);
    }

    /**
     * 登录后状态更新
     */
    private void updateViewStatusIfLogined(boolean logined) {
        if (mRightMenu != null) {
            // The right menu stops responding to clicks while logged out.
            mRightMenu.setClickable(logined);
        }
        mLoginCheckerView.setVisibility(logined ? View.GONE : View.VISIBLE);
    }

    /**
     * 已登录，添加会话列表页面
     */
    private void attachCVSListFragment() {
        mAttachedFragment = DDCVSListFragment.newInstance();
        // commitAllowingStateLoss avoids the exception a plain commit throws after the host's
        // state is saved, for example when a logout callback arrives while the page is in the
        // background.
        getFragment().getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.cvs_container, mAttachedFragment)
                .commitAllowingStateLoss();
        // The commit is asynchronous, so setUri runs before the transaction executes.
        if (mConfigPageCVSList != null) {
            mAttachedFragment.setUri(configUri());
        } else {
            mAttachedFragment.setUri(configNullUri());
        }
    }

    private void removeAttachedFragment() {
        getFragment().getChildFragmentManager()
                .beginTransaction()
                .remove(mAttachedFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops DDIMContext from calling back into a destroyed page.
        DDIMContext.getInstance().removeKickedOfflineCallback(mOnKickedOfflineCallback);
        DDIMContext.getInstance().removeOnLogoutCallback(mOnLogoutCallback);
    }

}
