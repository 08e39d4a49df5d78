/*
 * Sends a friend request with an optional note to one target user. newInstance stores the target
 * id in the arguments, and onCreate reads it back into mTargetId. initActionBar adds a title and
 * right-hand text; tapping that text calls send, which posts the id and the typed note to
 * addFriend. On success it shows a toast and finishes the hosting activity.
 */
package com.alsavo.imwidget.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.imwidget.R;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

public class DDFriendValidateFragment extends IMActionBarFragment {
    @InjectByName
    private EditText et_friend_validate_content;

    private String mTargetId;

    /**
     * The bundle is sized for its single "target_id" entry.
     */
    public static DDFriendValidateFragment newInstance(String friendId) {
        DDFriendValidateFragment fragment = new DDFriendValidateFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("target_id", friendId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments from newInstance; if getArguments() returned null this line
        // would throw, and a missing key leaves mTargetId null.
        mTargetId = getArguments().getString("target_id");
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_ddfriend_validate, null);
        Injection.init(this, view);
        return view;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_318));
        addRightText(getString(R.string.alsavo_string_308));
    }

    @Override
    protected void onRightRegionClicked() {
        // The base handling runs first, then the request is sent.
        super.onRightRegionClicked();
        send();
    }


    private void send() {
        // With no target id nothing is sent and no feedback is shown.
        if (mTargetId == null) return;
        IMApiService.BodyFriendId bodyFriendId = new IMApiService.BodyFriendId(mTargetId);
        String message = et_friend_validate_content.getText().toString();
        // The note is sent exactly as typed, untrimmed, and is an empty string when nothing was
        // entered.
        bodyFriendId.message = message == null ? "" : message;
        IMApiHolder.get().addFriend(bodyFriendId)
                .compose(DDRxUtils.responseFilter())
                .compose(RxUtil.<String>bindUntilDestroy(this))
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        DDToast.showToast(getString(R.string.alsavo_string_319));
                        // Closing the activity ends this screen once the request is accepted;
                        // errors leave it open so the user can retry.
                        getActivity().finish();
                    }
                }, new ErrorRspConsumer());
    }

}
