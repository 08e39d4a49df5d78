/*
 * Edits the current user's nickname within one group. initUI loads the user's member record and
 * shows the current nickname, and both the right action and the keyboard's done key call submit
 * with getNickName. submit sends the nickname to the server and, on success, writes it into the
 * local member record before closing the activity. An empty field falls back to the old nickname,
 * so clearing the field and saving resends the existing value.
 */
package com.alsavo.imwidget.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

/**
 * 我的群昵称
 */

public class DDGroupPersonalNameFragment extends IMActionBarFragment implements View.OnClickListener {

    @InjectByName
    private EditText et_group_personal_name;
    @InjectByName
    private ImageView img_group_personal_name_empty;

    private View root;
    private String mGroupId;
    private IMGroup mImGroup;
    /**
     * Nickname shown at start, or "" when the member has none; serves as the fallback value and as
     * the hint.
     */
    private String mOldName;
    private IMGroupMember mMemberInGroup;

    public static DDGroupPersonalNameFragment newInstance(String groupId) {
        DDGroupPersonalNameFragment ddGroupPersonalNameFragment = new DDGroupPersonalNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        ddGroupPersonalNameFragment.setArguments(bundle);
        return ddGroupPersonalNameFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getArguments().getString("group_id");
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.activity_ddgroup_personal_name, null, false);
        Injection.init(this, root);
        initUI();
        return root;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_625));
        addRightText(getString(R.string.alsavo_string_89));
    }

    @Override
    protected void onRightRegionClicked() {
        // No empty check is needed here because getNickName replaces empty text with the old
        // nickname.
        submit(getNickName());
    }


    /**
     * Shows a progress dialog while the nickname is sent; success updates the member record if one
     * was found and closes the activity, and failure dismisses the dialog before ErrorRspConsumer
     * reports.
     */
    private void submit(final String nickName) {
        final Dialog dialog = DDAlert.showAlertProgress(getContext(), getString(R.string.alsavo_string_326), false);
        IMApiService api = IMApiHolder.get();
        IMApiService.BodyModifyGroupNickName body = new IMApiService.BodyModifyGroupNickName();
        body.nick_name = nickName;
        api.modifyMemberGroupNickName(mGroupId, body)
                .compose(DDRxUtils.<String>responseFilter())
                .compose(RxUtil.<String>bindUntilDestroy(this))
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                        if (mMemberInGroup != null) {
                            mMemberInGroup.groupNickName = nickName;
                            IMDB.insertOrReplaceIMGroupMember(mMemberInGroup);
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

    private void initUI() {
        // The stored nickname is only loaded and placed in the field, cursor at its end, when a
        // group id was given.
        if (mGroupId != null) {
            mImGroup = IMDB.findIMGroup(mGroupId);
            // The current user's member record in this group. A missing record or nickname
            // counts as an empty nickname.
            mMemberInGroup = IMDB.findMemberInGroup(DDIMContext.userId(), mGroupId);
            mOldName = mMemberInGroup == null || mMemberInGroup.groupNickName == null ? "" : mMemberInGroup.groupNickName;
            et_group_personal_name.setText(mOldName);
            et_group_personal_name.setSelection(mOldName.length());
        }
        img_group_personal_name_empty.setOnClickListener(this);

        et_group_personal_name.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    // When the field is emptied the hint shows the old nickname, or a default
                    // prompt if there was none, which is the value that would be sent.
                    et_group_personal_name.setHint(TextUtils.equals(mOldName, "") ? getString(R.string.alsavo_string_626) : mOldName);
                }
            }
        });
        et_group_personal_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Empty text is never submitted from the keyboard; only the done action with text
                // present calls submit.
                if (TextUtils.isEmpty(v.getText())) {
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit(getNickName());
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_group_personal_name_empty) {
            et_group_personal_name.setText("");
        }
    }

    public String getNickName() {
        String nickName = et_group_personal_name.getText().toString();
        // For example, with an old nickname "abc" and an empty field this returns "abc"; any typed
        // text is returned as is.
        return TextUtils.isEmpty(nickName) ? mOldName : nickName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 200 ms after resume, then focuses the field, moves the cursor to the end of its
        // text and shows the keyboard.
        et_group_personal_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_group_personal_name.requestFocus();
                et_group_personal_name.setSelection(et_group_personal_name.getText().length());
                DDUIUtils.showSoftkeyboard(et_group_personal_name);
            }
        }, 200);
    }

}
