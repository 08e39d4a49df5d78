/*
 * Wraps a conversation screen in an action-bar fragment. A factory packs the target id, numeric
 * type and title into arguments, and onCreate unpacks them. getContentView inflates the container
 * and swaps in a DDConversationFragment pointed at a rong conversation URI. initActionBar picks a
 * per-type handler that fills the title and right icon through a proxy. onResume reapplies the
 * action bar, and the right action opens either a public-service profile or the handler's detail
 * screen.
 */
package com.alsavo.imwidget.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.imwidget.R;
import com.alsavo.imwidget.handler.ConversationActionbarHandler;
import com.alsavo.imwidget.utils.DDConversationHandlerUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class DDConversationFragmentContainer extends IMActionBarFragment {

    protected Conversation.ConversationType mConversationType;
    protected String mTargetId;
    private String mTitle;

    protected ConversationActionbarHandler mConversationTypeHandler;
    protected ConversationActionbarHandler.ActionBarProxy mActionBarProxy;

    public static DDConversationFragmentContainer newInstance(String targetId, int conversationType, String title) {
        Bundle bundle = new Bundle(3);
        bundle.putString("title", title);
        bundle.putString("target_id", targetId);
        bundle.putInt("conversation_type", conversationType);

        DDConversationFragmentContainer fragment = new DDConversationFragmentContainer();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTargetId = getArguments().getString("target_id");
            mTitle = getArguments().getString("title");
            int type = getArguments().getInt("conversation_type");
            // The stored int is used as an index into values(), so callers must pass the enum's
            // ordinal; an index outside the range throws.
            mConversationType = Conversation.ConversationType.values()[type];
        }
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.im_fragment_container, null);
        // Runs during view creation, so the child fragment is replaced each time the content view
        // is built.
        enterFragment();
        return view;
    }

    protected void enterFragment() {
        DDConversationFragment fragment = DDConversationFragment.newInstance();
        // Must precede the commit so the child's adapter sees the type and target when it is
        // resolved.
        fragment.setConversationInfo(mTargetId, mConversationType);
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.im_fragment_container, fragment).commit();
    }

    @Override
    protected void onRightRegionClicked() {
        if (mConversationType != Conversation.ConversationType.PUBLIC_SERVICE
                && mConversationType != Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            // Every type other than the two public-service kinds goes through the per-type handler
            // chosen in initActionBar.
            mConversationTypeHandler.enterDetailActivity(getActivity());
        } else {
            RongIM.getInstance().startPublicServiceProfile(getContext(), mConversationType, mTargetId);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (mConversationType.equals(Conversation.ConversationType.NONE)) {
            // For NONE, no handler or proxy is made, which is why checkTitleAgain tests both for
            // null.
            return;
        }
        mConversationTypeHandler = DDConversationHandlerUtils.getConversationHandlerByType(mConversationType);
        // Routes the handler's title and icon requests back to this fragment's own action bar.
        mActionBarProxy = new ConversationActionbarHandler.ActionBarProxy() {
            @Override
            public void setTitle(String titleText) {
                DDConversationFragmentContainer.this.setTitle(titleText);
            }

            @Override
            public void setRightIcon(@DrawableRes int rightIcon) {
                DDConversationFragmentContainer.this.addRightImage(rightIcon);
            }
        };
        mConversationTypeHandler.setActionBar(mActionBarProxy, mTitle, mTargetId);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkTitleAgain();
    }

    protected void checkTitleAgain() {
        // Reuses the stored title and target, so the handler can redraw the bar each time the
        // screen returns.
        if (mConversationTypeHandler != null && mActionBarProxy != null) {
            mConversationTypeHandler.setActionBar(mActionBarProxy, mTitle, mTargetId);
        }
    }

}
