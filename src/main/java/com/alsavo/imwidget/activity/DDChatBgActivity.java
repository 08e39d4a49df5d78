/*
 * Opens the chat-background screen for a given title. move() puts the title in the "title" extra,
 * and getIMActionBarFragment(), which the base class calls during onCreate, reads it back into the
 * fragment.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDChatBgFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDChatBgActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String title = getIntent().getStringExtra("title");
		return DDChatBgFragment.newInstance(title);
	}

	public static void move(Context context, String title) {
		Intent intent = new Intent(context, DDChatBgActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
