package com.alsavo.stub.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.dduri.callback.DDUriCallback;

/**
 * Stand-in for the sign-in screen of the sign-in service: a member id field and a button.
 */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText userId = new EditText(this);
        userId.setHint("member id");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        root.addView(userId);
        root.addView(signIn);
        setContentView(root);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInUriContext.signIn(userId.getText().toString().trim(), new DDUriCallback() {
                    @Override
                    public void success(Object obj) {
                        finish();
                    }

                    @Override
                    public void error(DDException e) {
                        DDToast.showToast(e.getMessage());
                    }
                });
            }
        });
    }
}
