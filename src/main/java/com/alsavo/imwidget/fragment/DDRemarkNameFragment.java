/*
 * Remark editor for one user, identified by the id passed through newInstance. getContentView
 * inflates the layout, injects the fields by name, and prefills the field with the cached member's
 * remark. A remark is submitted either from the right action-bar text, which rejects empty input
 * with a toast, or from the keyboard's Done action, which ignores empty input. On success the
 * remark is written to the member cache, to the RongIM user-info cache as the display name, and to
 * the local database, and then the activity closes. onResume focuses the field and opens the
 * keyboard after a short delay.
 */
package com.alsavo.imwidget.fragment;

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
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.imwidget.R;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class DDRemarkNameFragment extends IMActionBarFragment implements View.OnClickListener {

    /**
     * Filled by Injection.init, which matches these fields by name, so renaming a field breaks the
     * lookup.
     */
    @InjectByName
    private EditText et_remark_name;
    @InjectByName
    private ImageView img_modify_name_cancel;

    private View root;
    private String mTargetId;


    public static DDRemarkNameFragment newInstance(String targetId) {
        DDRemarkNameFragment fragment = new DDRemarkNameFragment();

        Bundle args = new Bundle();
        args.putString("target_id", targetId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetId = getArguments().getString("target_id");
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.activity_ddfriend_remark, null, false);
        // Must run before initUI, because initUI uses both injected fields.
        Injection.init(this, root);
        initUI();
        return root;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_108));
        // Adds the right-side text whose clicks reach onRightRegionClicked below.
        addRightText(getString(R.string.alsavo_string_109));
    }

    @Override
    protected void onRightRegionClicked() {
        super.onRightRegionClicked();
        // Empty input shows a toast instead of sending a request.
        if (TextUtils.isEmpty(getRemark())) {
            DDToast.showToast(getString(R.string.alsavo_string_110));
        } else {
            submitRemark();
        }
    }

    private void submitRemark() {
        IMApiService api = IMApiHolder.get();
        final IMApiService.BodyRemark bodyRemark = new IMApiService.BodyRemark();
        // The text is read once, so the success handler stores exactly what was sent even if the
        // field is edited in the meantime.
        final String remark = getRemark();
        bodyRemark.remark = remark;
        api.setRemark(mTargetId, bodyRemark)
                .compose(DDRxUtils.<String>responseFilter())
                .compose(RxUtil.<String>bindUntilDestroy(getActivity()))
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        DDToast.showToast(getString(R.string.alsavo_string_111));
                        //FIXME 命名规则没有遵循规范
                        DDMemberBean member = DDMemberManager.getUserById(mTargetId, false);
                        member.setRemark(remark);
                        DDMemberManager.updateUserCache(member);

                        // TODO: 设置备注是好友和群成员修改的是同一个字段吗，
                        UserInfo user = new UserInfo(mTargetId, remark, Uri.parse(member.getAvatar()));
                        RongIM.getInstance().refreshUserInfoCache(user);

                        // Local database copy is updated last, just before the screen closes.
                        IMDB.updateUserRemark(mTargetId, remark);
                        getActivity().finish();
                    }
                }, new ErrorRspConsumer());
    }

    private void initUI() {
        // TODO: remark 这个为空的时候是什么场景
        if (mTargetId != null) {
            DDMemberBean user = DDMemberManager.getUserById(mTargetId, false);
            if (!TextUtils.isEmpty(user.getRemark())) {
                et_remark_name.setText(user.getRemark());
            }
        }

        img_modify_name_cancel.setOnClickListener(this);

        et_remark_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning false for any other action or for empty text lets the editor's default
                // handling run. Unlike the action-bar path, this shows no toast.
                if (!TextUtils.isEmpty(v.getText()) && actionId == EditorInfo.IME_ACTION_DONE) {
                    submitRemark();
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clear icon empties the field without submitting anything.
        if (v.getId() == R.id.img_modify_name_cancel) {
            et_remark_name.setText("");
        }
    }

    public String getRemark() {
        return et_remark_name.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting with a 200 ms delay lets the field attach before it takes focus. The cursor goes
        // to the end of the text, so a prefilled 5-character remark puts it at index 5.
        et_remark_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_remark_name.requestFocus();
                et_remark_name.setSelection(et_remark_name.getText().length());
                DDUIUtils.showSoftkeyboard(et_remark_name);
            }
        }, 200);
    }
}
