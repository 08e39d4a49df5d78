/*
 * Opens the new-friend screen, which takes no extras. move() starts it, and the base class commits
 * a new fragment when it is created.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDFriendNewFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDFriendNewActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		return DDFriendNewFragment.newInstance();
	}

	public static void move(Context context) {
		Intent intent = new Intent(context, DDFriendNewActivity.class);
		context.startActivity(intent);
	}
}
