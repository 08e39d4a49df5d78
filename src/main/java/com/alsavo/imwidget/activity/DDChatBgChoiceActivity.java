/*
 * Opens the chat-background choice screen, which needs no input: move() starts it with a bare
 * intent, and the base class commits a new choice fragment when it is created.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDChatBgChoiceFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDChatBgChoiceActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		return DDChatBgChoiceFragment.newInstance();
	}

	public static void move(Context context) {
		Intent intent = new Intent(context, DDChatBgChoiceActivity.class);
		context.startActivity(intent);
	}
}
