/*
 * Lets the user look up another member by typed text and open the match's profile. Typing shows a
 * result row that echoes the text, and tapping that row or pressing Done sends the text to the
 * friend search API. The first returned member is cached and opened through an app URI, and an
 * empty result shows a toast instead. A progress dialog covers the request and is dismissed on
 * both success and error. On resume, the field regains focus with the keyboard shown.
 */
package com.alsavo.imwidget.fragment;

import android.app.Dialog;
import android.support.annotation.NonNull;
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
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.R;
import com.alsavo.network.RxUtil;
import com.alsavo.widget.v3.DDTextView;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DDFriendAddFragment extends IMActionBarFragment {

    private EditText mEtSearch;
    private View mSearchLayout;
    private DDTextView mTxtSearchInfo;
    private ImageView mImgClear;

    public static DDFriendAddFragment newInstance() {
        return new DDFriendAddFragment();
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_ddfriend_add, null);
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so "   " hides the row while " ab" shows
                // it with the untrimmed text.
                if (TextUtils.isEmpty(s) || TextUtils.equals(s.toString().trim(), "")) {
                    setLayoutVisible(false);
                } else {
                    setLayoutVisible(true);
                    updateSearchContent(s.toString());
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action with some text submits; returning false for other actions
                // leaves default handling in place.
                if (!TextUtils.isEmpty(v.getText())
                        && actionId == EditorInfo.IME_ACTION_DONE) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
        mSearchLayout = view.findViewById(R.id.rl_friend_search_item);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });
        mTxtSearchInfo = (DDTextView) view.findViewById(R.id.tv_friend_search_info);
        mImgClear = (ImageView) view.findViewById(R.id.img_clear);
        mImgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers the watcher above, which hides the result row and
                // the clear icon.
                mEtSearch.setText("");
            }
        });
        return view;
    }

    private void submitSearch() {
        // Created before the request so both callbacks can dismiss it.
        final Dialog alertProgress = DDAlert.showAlertProgress(getContext(), getString(R.string.alsavo_string_231), false);
        String searchString = mEtSearch.getText().toString();
        // The text is sent as typed, without trimming; the chain stops at fragment destroy, turns
        // the raw string response into a list of members, then applies the shared scheduler.
        IMApiHolder.get()
                .searchFriend(searchString)
                .compose(RxUtil.<String>bindUntilDestroy(this))
                .compose(DDRxUtils.<DDMemberBean>res2ModelList(DDMemberBean.class))
                .compose(RxUtil.<List<DDMemberBean>>scheduler())
                .subscribe(new Consumer<List<DDMemberBean>>() {
                    @Override
                    public void accept(@NonNull List<DDMemberBean> userInfoList) throws Exception {
                        alertProgress.dismiss();
                        // Only the first match is used, even when several come back.
                        if (userInfoList.size() > 0) {
                            DDMemberBean userInfo = userInfoList.get(0);
                            // The member cache is updated before the profile URI is opened, so the
                            // opened screen can read this member from it.
                            DDMemberManager.updateUserCache(userInfo);
                            DDUriController.openUri(getContext(), "alsavo://user/user_info/?user_id=" + userInfo.getId());
                        } else {
                            DDToast.showToast(getString(R.string.alsavo_string_232));
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        alertProgress.dismiss();
                        // The dialog is dismissed first, so the parent's error handling runs with
                        // it already gone.
                        super.accept(throwable);
                    }
                });
    }

    public void updateSearchContent(String content) {
        // An empty string leaves the previous text in place.
        if (!TextUtils.isEmpty(content)) {
            mTxtSearchInfo.setText(content);
        }
    }

    public void setLayoutVisible(boolean isVisible) {
        if (isVisible) {
            mSearchLayout.setVisibility(View.VISIBLE);
        } else {
            mSearchLayout.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the result row.
        mImgClear.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_233));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 200 ms after each resume, then puts the cursor after any existing text so the user
        // can keep typing.
        mEtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtSearch.requestFocus();
                mEtSearch.setSelection(mEtSearch.getText().length());
                DDUIUtils.showSoftkeyboard(mEtSearch);
            }
        }, 200);
    }
}
