/*
 * Group management screen built on the action-bar base fragment. newInstance stores the group id
 * in the arguments, onCreate reads it back, and getContentView wires the two controls in the
 * layout. Tapping the confirm switch only shows a short toast. Tapping the transfer row hands the
 * stored id to the member-list activity's setOwner. openValidate sends the invite-confirm flag
 * through modifyGroupConfig using the API service fetched in onViewCreated, so it needs the view
 * to have been created first.
 */
package com.alsavo.imwidget.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDGroupMemberListActivity;
import com.alsavo.imwidget.view.SwitchButton;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

public class DDManagerGroupFragment extends IMActionBarFragment {
    private static final String TAG = "DDManagerGroupFragment";

    private IMApiService mApi;
    private String mTargetId;
    private IMApiService.BodyModifyGroup mBodyModifyGroup;

    /**
     * Factory that puts the group id under the "target_id" key, which onCreate reads back.
     */
    public static DDManagerGroupFragment newInstance(String targetId) {
        Bundle bundle = new Bundle();
        bundle.putString("target_id", targetId);
        DDManagerGroupFragment fragment = new DDManagerGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public DDManagerGroupFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment built with the bare constructor
        // has none, and getArguments() returns null.
        mTargetId = getArguments().getString("target_id");
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated without a parent because the base class adds the returned view to its own root
        // with its own layout params.
        View view = inflater.inflate(R.layout.fragment_manage_group, null);
        SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.confirm_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDToast.makeText(getContext(), getContext().getString(R.string.alsavo_string_505), Toast.LENGTH_SHORT).show();
            }
        });
        FrameLayout transferManager = (FrameLayout) view.findViewById(R.id.transfer_manager);
        transferManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDGroupMemberListActivity.setOwner(getContext(), mTargetId);
            }
        });
        return view;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_506));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The API service is obtained here rather than in onCreate, so requests can only be sent
        // once the view exists.
        mApi = IMApiHolder.get();
    }

    private void openValidate(boolean open) {
        ensureRequestBody();
        // The API takes the flag as text, so open=true sends "true" and open=false sends "false".
        mBodyModifyGroup.need_invite_confirm = open ? "true" : "false";
        // The response filter is applied before scheduling. Success only writes a debug log, and
        // failures go to ErrorRspConsumer.
        mApi.modifyGroupConfig(mTargetId, mBodyModifyGroup)
                .compose(DDRxUtils.<String>responseFilter())
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                        DDLog.d(TAG, "success");
                    }
                }, new ErrorRspConsumer());
    }

    /**
     * Creates the body once and reuses it on later calls, so fields set on an earlier call remain
     * in the next request.
     */
    private void ensureRequestBody() {
        if (mBodyModifyGroup == null) {
            mBodyModifyGroup = new IMApiService.BodyModifyGroup();
        }
    }
}
