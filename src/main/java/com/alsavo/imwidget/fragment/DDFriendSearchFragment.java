/*
 * Lets the user type a search term into an edit box in a custom action bar, shows the text in a
 * tappable row, and on tap looks the term up through the IM API. getContentView inflates the body
 * and sets listeners through initUI. initActionBar swaps the action bar's children for the
 * search-bar layout. Both call Injection.init, which fills the annotated fields from the view it
 * is given. Each text change shows or hides the row and its label; tapping the row runs
 * submitSearch, which opens the first returned member's user-info URI or shows a toast.
 */
package com.alsavo.imwidget.fragment;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.R;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DDFriendSearchFragment extends IMActionBarFragment implements View.OnClickListener, TextWatcher {
    /**
     * These fields stay null until Injection.init runs on a view holding them; their names match
     * the view ids that onClick compares against, such as R.id.ll_friend_search_item.
     */
    @InjectByName
    private TextView tv_cancel, tv_friend_search_name;
    @InjectByName
    private EditText et_friend_searchbar_content;
    @InjectByName
    private LinearLayout ll_friend_search_item, ll_friend_search_layout;
    @InjectByName
    private ImageView img_friend_search_icon, img_clear;

    private View root;

    public static DDFriendSearchFragment newInstance() {
        return new DDFriendSearchFragment();

    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflating with a null parent means the layout's root layout params are not applied by
        // the inflater; root is kept for later use by the fragment.
        root = inflater.inflate(R.layout.activity_ddfriend_search, null);
        Injection.init(this, root);

        initUI();
        return root;
    }

    @Override
    protected int getActionBarHeight() {
        // Bar height is 50 dp plus the status bar, e.g. at density 3 with a 72 px status bar: 150
        // + 72 = 222 px.
        return DDScreenUtils.dpToPx(50) + DDScreenUtils.getStatusBarHeight(getContext());
    }

    @Override
    protected void initActionBar() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ddfriend_search_actionbar, null, false);
        Injection.init(this, contentView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.setLayoutParams(params);
        // Everything the base class placed in the bar is removed, so only the search layout
        // remains, centred and full width.
        RelativeLayout actionBar = (RelativeLayout) mBarRoot.findViewById(R.id.dd_im_actionbar);
        actionBar.removeAllViews();
        actionBar.addView(contentView);
    }


    private void initUI() {
        // The search icon follows the avatar style, using the round drawable when
        // IMAvatarStyle.circle() is true and the square one otherwise.
        int resId = IMAvatarStyle.circle() ? R.drawable.dd_im_lookup : R.drawable.dd_im_lookup_square;
        img_friend_search_icon.setImageResource(resId);
        ll_friend_search_item.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        et_friend_searchbar_content.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves three views, told apart by view id; clicks from any other view do
        // nothing.
        if (v.getId() == R.id.ll_friend_search_item) {
            submitSearch();
        } else if (v.getId() == R.id.tv_cancel) {
            getActivity().finish();
        } else if (v.getId() == R.id.img_clear) {
            et_friend_searchbar_content.setText("");
        }
    }

    private void submitSearch() {
        // The raw text is sent untrimmed. The row that triggers this is only visible when the text
        // has a non-space character, so a blank query is not sent from here.
        String mobile = et_friend_searchbar_content.getText().toString();
        // The request is tied to this fragment's lifetime, its response is turned into a
        // DDMemberBean list, and failures go to ErrorRspConsumer instead of the success consumer.
        IMApiHolder.get().searchFriend(mobile)
                .compose(RxUtil.bindUntilDestroy(this))
                .compose(DDRxUtils.res2ModelList(DDMemberBean.class))
                .compose(RxUtil.<List<DDMemberBean>>scheduler())
                .subscribe(new Consumer<List<DDMemberBean>>() {
                    @Override
                    public void accept(@NonNull List<DDMemberBean> members) throws Exception {
                        // Only the first member is used; any further results are ignored, and an
                        // empty list or a null first entry shows the not-found toast.
                        if (members.size() > 0 && members.get(0) != null) {
                            DDMemberBean ddMemberBean = members.get(0);
                            // The user cache is updated with the found member before the profile
                            // screen opens.
                            DDMemberManager.updateUserCache(ddMemberBean);
                            String uri = "alsavo://user/user_info/?user_id=" + ddMemberBean.getId();
                            DDUriController.openUri(getContext(), uri);
                        } else {
                            DDToast.showToast(getContext().getString(R.string.alsavo_string_232));
                        }
                    }
                }, new ErrorRspConsumer());
    }

    public void setSearchContent(String content) {
        // Empty content leaves the label unchanged rather than clearing it.
        if (!TextUtils.isEmpty(content)) {
            tv_friend_search_name.setText(content);
        }
    }

    public void setLayoutVisible(boolean isVisible) {
        // The row uses GONE and takes no space, while the clear button uses INVISIBLE and keeps
        // its space, so the edit box keeps its width.
        ll_friend_search_layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        img_clear.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text such as "   " counts as empty and hides the row; otherwise the
        // untrimmed text is shown in the label.
        if (TextUtils.isEmpty(s) || TextUtils.equals(s.toString().trim(), "")) {
            setLayoutVisible(false);
        } else {
            setLayoutVisible(true);
            setSearchContent(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
