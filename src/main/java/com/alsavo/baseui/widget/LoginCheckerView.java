/*
 * A tappable text prompt that sends the user to sign in. Both constructors end in the attribute
 * constructor, so the styling and click handler are set however the view is made.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.commons.control.DDController;

/**
 * Shown in place of content that needs a signed-in member; a tap leads to sign-in.
 */
public class LoginCheckerView extends TextView {
    public LoginCheckerView(Context context) {
        this(context, null);
    }

    public LoginCheckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.login_checker_text);
        setGravity(Gravity.CENTER);
        // Size 16 is in sp, but the padding below is in raw pixels, so the padding looks smaller
        // on denser screens.
        setTextSize(16);
        setPadding(40, 40, 40, 40);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DDController.goToLogin(getContext());
            }
        });
    }
}
