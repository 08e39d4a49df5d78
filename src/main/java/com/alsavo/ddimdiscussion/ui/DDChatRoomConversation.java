/*
 * Chat room fragment that shows a conversation for one record id while the member is logged in,
 * and a centred login checker view otherwise. The record id goes from newInstance through the
 * arguments bundle into onCreate. onCreate also registers kicked-offline and logout callbacks with
 * the IM context, and onDestroy removes them. onResume attaches the child conversation fragment
 * once, tracked by mAttached; doActionOnNotLogin removes it and shows the checker. onSizeChanged
 * moves the root view's top padding by the reported height.
 */
package com.alsavo.ddimdiscussion.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.LayoutParamsFac;
import com.alsavo.baseui.widget.LoginCheckerView;
import com.alsavo.event.OnEventSizeChange;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.fragment.DDConversationFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

import io.rong.imlib.model.Conversation;

public class DDChatRoomConversation extends IMActionBarFragment implements OnEventSizeChange {
    
    private String mRecordId;
    
    private boolean mAttached = false;
    
    private DDConversationFragment mAttachedFragment;
    
    private LoginCheckerView mLoginCheckerView;
    
    private View mRootView;
    private DDIMContext.OnKickedOfflineCallback mOnKickedOfflineCallback;
    private DDIMContext.OnLogoutCallback mOnLogoutCallback;

    /**
     * Height last added to the root view's top padding. onSizeChanged uses it to take the previous
     * height back out instead of stacking heights.
     */
    private int mLastAppliedHeight;


    public static DDChatRoomConversation newInstance(String recordId) {
        DDChatRoomConversation conversation = new DDChatRoomConversation();
        
        Bundle bundle = new Bundle(1);
        bundle.putString("recordId", recordId);
        conversation.setArguments(bundle);
        
        return conversation;
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A repeated report of the same height leaves the padding as it is. This method needs
        // mRootView, which onViewCreated sets.
        if (h == mLastAppliedHeight) {
            return;
        }

        int pl = mRootView.getPaddingLeft();
        int pr = mRootView.getPaddingRight();

        int pb = mRootView.getPaddingBottom();
        int pt = mRootView.getPaddingTop() + h;
        // Example: top padding 10 and nothing applied yet, then h=50, oldh=0 gives 10+50-0=60. A
        // later h=30, oldh=50 gives 60+30-50=40. If oldh differs from the last applied height,
        // nothing is subtracted and h is added on top.
        if (mLastAppliedHeight == oldh) {
            pt -= oldh;
        }

        mLastAppliedHeight = h;

        mRootView.setPadding(pl, pt, pr, pb);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id stored by newInstance, so the fragment must be created with such arguments.
        mRecordId = getArguments().getString("recordId");
        
        mOnKickedOfflineCallback = new DDIMContext.OnKickedOfflineCallback() {
            @Override
            public void onKickedOffline() {
                doActionOnNotLogin();
            }
        };
        // The kicked-offline and logout callbacks both tear down the conversation and show the
        // login checker. onDestroy unregisters both.
        DDIMContext.getInstance().addKickedOfflineCallback(mOnKickedOfflineCallback);
        
        mOnLogoutCallback = new DDIMContext.OnLogoutCallback() {
            @Override
            public void onLogout() {
                doActionOnNotLogin();
            }
        };
        DDIMContext.getInstance().addOnLogoutCallback(mOnLogoutCallback);
    }
    
    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        
        // Inflated without a parent. The root is cast to ViewGroup so the hidden login checker can
        // be laid over its centre.
        View view = inflater.inflate(R.layout.im_fragment_container, null);
        mLoginCheckerView = new LoginCheckerView(getContext());
        mLoginCheckerView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = LayoutParamsFac.obtainWW().gravity(Gravity.CENTER).F();
        ((ViewGroup) view).addView(mLoginCheckerView, params);
        return view;
    }
    
    @Override
    public void onViewCreated(View rootContent, @Nullable Bundle savedInstanceState) {
        mRootView = rootContent;
    }
    
    private Uri configUri() {
        return Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.CHATROOM.getName().toLowerCase())
                .appendQueryParameter("targetId", mRecordId)
                .build();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (DDMemberManager.isLogin()) {
            // mAttached prevents a fresh attach on every resume. The checker is hidden only on the
            // resume that attaches.
            if (!mAttached) {
                attachConversationFragment();
                mAttached = true;
                updateViewStatusIfLogined(true);
            }
        } else {
            doActionOnNotLogin();
        }
    }

    /**
     * Called from onResume and from both IM callbacks. It removes the child only when one is
     * attached, but it always disables the right region and shows the checker.
     */
    private void doActionOnNotLogin() {
        if (mAttached) {
            removeAttachedFragment();
            mAttached = false;
        }
        updateViewStatusIfLogined(false);
    }
    
    private void updateViewStatusIfLogined(boolean isLogined) {
        setRightRegionClickable(isLogined);
        mLoginCheckerView.setVisibility(isLogined ? View.GONE : View.VISIBLE);
    }
    
    private void attachConversationFragment() {
        mAttachedFragment = DDConversationFragment.newInstance();
        // commitAllowingStateLoss lets this run even after the fragment state has been saved,
        // accepting that the transaction may not survive a restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.im_fragment_container, mAttachedFragment)
                .commitAllowingStateLoss();

        mAttachedFragment.setUri(configUri());
    }
    
    private void removeAttachedFragment() {
        getChildFragmentManager().beginTransaction()
                .remove(mAttachedFragment)
                .commitAllowingStateLoss();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        DDIMContext.getInstance().removeKickedOfflineCallback(mOnKickedOfflineCallback);
        DDIMContext.getInstance().removeOnLogoutCallback(mOnLogoutCallback);
    }
    
    @Override
    protected boolean needActionBar() {
        return false;
    }
}
