/*
 * Collects a report against a user or a group. The user picks one of seven reason checkboxes and
 * writes a description, and submit sends both to the server. onCheckedChanged tracks the chosen
 * reason in lastCheckBox and keeps at most one box checked; submit takes the reason text from that
 * box's label. A progress dialog covers the request. On success a toast is shown and the host
 * activity finishes; on error the server's message is shown when there is one, and the dialog is
 * dismissed.
 */
package com.alsavo.imwidget.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorResponseException;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.db.IMDB;
import com.alsavo.imwidget.R;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

public class DDComplaintFragment extends IMActionBarFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @InjectByName
    private CheckBox cb_type1;
    @InjectByName
    private CheckBox cb_type2;
    @InjectByName
    private CheckBox cb_type3;
    @InjectByName
    private CheckBox cb_type4;
    @InjectByName
    private CheckBox cb_type5;
    @InjectByName
    private CheckBox cb_type6;
    @InjectByName
    private CheckBox cb_type7;
    @InjectByName
    private TextView tv_submit;
    @InjectByName
    private LinearLayout ll_group_name_layout;
    @InjectByName
    private TextView tv_group_name;
    @InjectByName
    private EditText et_detail_desc;

    /**
     * The single checked reason box, or null when none is chosen. Only onCheckedChanged changes
     * it, and submit reads it.
     */
    private CheckBox lastCheckBox;

    /**
     * Either id may be null. A non-null mGroupId makes the report a group report.
     */
    String mTargetId;
    String mGroupId;
    private View root;

    public static DDComplaintFragment newInstance(String groupId, String targetId) {
        DDComplaintFragment complaintFragment = new DDComplaintFragment();
        Bundle args = new Bundle(2);
        args.putString("group_id", groupId);
        args.putString("target_id", targetId);
        complaintFragment.setArguments(args);
        return complaintFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetId = getArguments().getString("target_id");
        mGroupId = getArguments().getString("group_id");
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.fragment_ddcomplaint, null, false);
        Injection.init(this, root);
        initUI();
        return root;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_481));
    }

    private void initUI() {
        // With neither id set, the method returns before attaching any listener, so the form can
        // never be submitted.
        if (mGroupId == null && mTargetId == null) {
            return;
        }
        // The group name comes from the local group store. An empty group id hides this row, but
        // submit treats only a null id as "no group".
        if (!TextUtils.isEmpty(mGroupId)) {
            ll_group_name_layout.setVisibility(View.VISIBLE);
            tv_group_name.setText(IMDB.findIMGroup(mGroupId).getName());
        } else {
            ll_group_name_layout.setVisibility(View.GONE);
        }
        tv_submit.setOnClickListener(this);
        cb_type1.setOnCheckedChangeListener(this);
        cb_type2.setOnCheckedChangeListener(this);
        cb_type3.setOnCheckedChangeListener(this);
        cb_type4.setOnCheckedChangeListener(this);
        cb_type5.setOnCheckedChangeListener(this);
        cb_type6.setOnCheckedChangeListener(this);
        cb_type7.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            submit();
        }
    }

    public void submit() {
        if (mGroupId == null && mTargetId == null) {
            return;
        }
        // Checks run in order: a reason first, then a non-empty description. Each failure shows
        // its own toast and sends nothing.
        if (lastCheckBox == null) {
            DDToast.showToast(getActivity(), getString(R.string.alsavo_string_482));
            return;
        }
        if (TextUtils.isEmpty(et_detail_desc.getText())) {
            DDToast.showToast(getString(R.string.alsavo_string_483));
            return;
        }
        // Shown before the request starts and dismissed on both success and error.
        final Dialog dialog = DDAlert.showAlertProgress(getActivity(), getString(R.string.alsavo_string_291), 2);

        IMApiService service = IMApiHolder.get();
        IMApiService.BodyComplaint complaint = new IMApiService.BodyComplaint();
        // The group id takes priority, so when both ids are set the report targets the group.
        complaint.report_type = mGroupId == null ? "user" : "group";
        complaint.reason = lastCheckBox.getText().toString();
        complaint.content = et_detail_desc.getText().toString();
        // When there is no current member, an empty name is sent.
        complaint.memberName = DDMemberManager.getMember() == null ? "" : DDMemberManager.getMember().getUsername();
        complaint.object_id = mGroupId == null ? mTargetId : mGroupId;
        // responseFilter is applied before lifecycle binding and scheduling. The success value
        // itself is not used.
        service.complaint(complaint)
                .compose(DDRxUtils.responseFilter())
                .compose(RxUtil.bindUntilDestroy(this))
                .compose(RxUtil.scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                        DDToast.showToast(getActivity(), getString(R.string.alsavo_string_292));
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // For any other kind of throwable, the dialog is dismissed without a
                        // message.
                        if (throwable instanceof ErrorResponseException) {
                            DDToast.showToast(((ErrorResponseException) throwable).errorMsg);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Tapping a new box checks it and unchecks the previous one. lastCheckBox is reassigned
        // only after unchecking, so the re-entrant callback for the old box sees it equal to
        // lastCheckBox. Unchecking the checked box leaves no reason chosen.
        if (lastCheckBox != buttonView) {
            buttonView.setChecked(true);
            if (lastCheckBox != null) {
                // Trace with box A checked and box B tapped. B's callback reaches this line, and
                // unchecking A fires A's callback. A equals lastCheckBox and is now unchecked, so
                // that callback sets lastCheckBox to null. The next line then sets it to B.
                lastCheckBox.setChecked(false);
            }
            lastCheckBox = (CheckBox) buttonView;
        } else if (!isChecked) {
            lastCheckBox = null;
        }
    }
}
