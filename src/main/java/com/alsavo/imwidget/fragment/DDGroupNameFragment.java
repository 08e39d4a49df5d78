/*
 * Lets the user rename a group: the field is prefilled with the locally stored name, and the right
 * action or the keyboard's done key sends the new name to the server. On success the local group
 * record and RongIM's group info cache both take the new name and the activity closes. On failure
 * the progress dialog closes and ErrorRspConsumer reports the error.
 */
package com.alsavo.imwidget.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.imwidget.R;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

public class DDGroupNameFragment extends IMActionBarFragment implements View.OnClickListener {
    /**
     * Bound from the inflated layout by Injection.init in getContentView, so these fields are null
     * until then.
     */
    @InjectByName
    private EditText et_group_name;
    @InjectByName
    private ImageView img_group_name_cancel;
    private View root;
    private String mGroupId;
    private IMGroup mIMGroup;


    public static DDGroupNameFragment newInstance(String groupId) {
        DDGroupNameFragment ddGroupNameFragment = new DDGroupNameFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("group_id", groupId);
        ddGroupNameFragment.setArguments(bundle);
        return ddGroupNameFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getArguments().getString("group_id");
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.activity_ddgroup_name, null, false);
        // Injection must run before initUI, which reads both injected views.
        Injection.init(this, root);
        initUI();
        return root;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_324));
        addRightText(getString(R.string.alsavo_string_109));
    }

    @Override
    protected void onRightRegionClicked() {
        super.onRightRegionClicked();
        // An empty name is refused with a toast instead of being sent.
        if (!TextUtils.isEmpty(getGroupName())) {
            updateGroupName(getGroupName());
        } else {
            DDToast.showToast(getString(R.string.alsavo_string_325));
        }
    }

    private void updateGroupName(final String groupName) {
        final Dialog dialog = DDAlert.showAlertProgress(getContext(), getString(R.string.alsavo_string_326), false);
        IMApiService api = IMApiHolder.get();
        IMApiService.BodyModifyGroup body = new IMApiService.BodyModifyGroup();
        body.name = groupName;
        api.modifyGroupConfig(mGroupId, body)
                .compose(DDRxUtils.<String>responseFilter())
                .compose(RxUtil.<String>bindUntilDestroy(this))
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                        DDToast.showToast(getString(R.string.alsavo_string_27));
                        // The local record exists only if initUI found it; without it the server
                        // change is made but nothing local is updated.
                        if (mIMGroup != null) {
                            mIMGroup.name = groupName;
                            IMDB.insertOrReplaceIMGroup(mIMGroup);
                            // A null icon becomes an empty string so Uri.parse is given a value.
                            RongIM.getInstance().refreshGroupInfoCache(new Group(mIMGroup.groupId, groupName, Uri.parse(mIMGroup.icon == null ? "" : mIMGroup.icon)));
                        }
                        dialog.dismiss();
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

    /**
     * 初始化UI
     */
    private void initUI() {
        // With no group id or no stored group the field starts empty.
        if (!TextUtils.isEmpty(mGroupId)) {
            mIMGroup = IMDB.findIMGroup(mGroupId);
            if (mIMGroup != null) {
                et_group_name.setText(mIMGroup.getName());
                // Puts the cursor after the prefilled name, for example after the fourth character
                // of a four-character name.
                et_group_name.setSelection(mIMGroup.getName().length());
            }
        }
        img_group_name_cancel.setOnClickListener(this);
        et_group_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text is never submitted from the keyboard, and returning false leaves the
                // key to default handling; only the done action submits.
                if (TextUtils.isEmpty(v.getText())) {
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateGroupName(getGroupName());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_group_name_cancel) {
            et_group_name.setText("");
        }
    }

    public String getGroupName() {
        return et_group_name.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 200 ms after resume, then focuses the field, moves the cursor to the end of its
        // text and shows the keyboard.
        et_group_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_group_name.requestFocus();
                et_group_name.setSelection(et_group_name.getText().length());
                DDUIUtils.showSoftkeyboard(et_group_name);
            }
        }, 200);
    }
}
