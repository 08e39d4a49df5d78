package com.alsavo.stub.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.network.RxUtil;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Stand-in for the sign-in service (outside this code): alsavo://<package>/login?user_id=X takes
 * member X and its IM token from the app server and signs it in (without user_id it opens
 * SignInActivity to ask); alsavo://getImToken answers the signed-in member's IM token.
 */
public class SignInUriContext implements DDUriContext {

    public void login(DDContext context, Map<String, Object> params, DDUriCallback callback, Object attach) {
        String userId = params == null ? null : (String) params.get("user_id");
        if (userId == null) {
            Intent intent = new Intent(context.mContext, SignInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.mContext.startActivity(intent);
            return;
        }
        signIn(userId, callback);
    }

    /** Signs the member in: the server gives the member with its token, the modules are told. */
    static void signIn(String userId, final DDUriCallback callback) {
        IMApiHolder.get().login(userId).compose(RxUtil.<String>scheduler())
                .compose(DDRxUtils.res2Model(DDMemberBean.class))
                .subscribe(new Consumer<DDMemberBean>() {
                    @Override
                    public void accept(DDMemberBean member) {
                        DDApplication.getApp().userLogin(member);
                        if (callback != null) {
                            callback.success(member);
                        }
                    }
                }, errorTo(callback));
    }

    /** alsavo://getImToken: the IM token of the signed-in member. */
    @Override
    public Object openUri(DDContext context, Uri uri, final DDUriCallback callback, Object attach) {
        IMApiHolder.get().getImToken().compose(RxUtil.<String>scheduler())
                .compose(DDRxUtils.res2Model(String.class))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) {
                        callback.success(token);
                    }
                }, errorTo(callback));
        return null;
    }

    private static Consumer<Throwable> errorTo(final DDUriCallback callback) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (callback != null) {
                    callback.error(new DDException(String.valueOf(throwable.getMessage())));
                }
            }
        };
    }
}
